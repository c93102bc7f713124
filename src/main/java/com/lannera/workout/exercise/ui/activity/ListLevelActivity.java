/*
 * Shows one course's detail screen: its info header, the list of moves, and a start button
 * labelled with the next session number. CourseHelper loads the course's action group into the
 * list through the CourseCallback methods. An error widget, inflated from a ViewStub, appears on
 * failure only while no data has loaded. Pressing start opens a VIP purchase dialog, downloads
 * resources that are not current, or launches TrainActivity. DownloadPresenter drives the download
 * layout through the DownloadView callbacks. MyTrainingNotifier keeps the course's attend flag in
 * sync, and onDestroy releases the download receiver, the notifier registration and the billing
 * helper.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.cs.bd.utils.ToastUtils;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.assets.DownloadPresenter;
import com.lannera.workout.exercise.billing.BillingDialog;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.billing.BillingProduct;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper;
import com.lannera.workout.exercise.course.CourseResourceManager;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.model.CountRecordManager;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.StringUtils2;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.ListLevelRecycleView;
import com.lannera.workout.exercise.ui.widget.progress.DownloadProgress;
import com.lannera.workout.exercise.ui.widget.training.CourseInfoWidget;

/**
 * The activity is itself the listener for clicks, course loading, download progress and error
 * retry, so every callback below runs on this instance and shares its fields.
 */
public class ListLevelActivity extends BaseActivity implements View.OnClickListener, CourseCallback<GroupInfo>, DownloadPresenter.DownloadView, ErrorWidget.RetryListener {

    /**
     * Inflated on the first load failure only; errorWidget stays null until then, which is why
     * every path checks it before use.
     */
    private ViewStub errorStub;
    private View downloadLayout;

    private CourseInfoWidget courseInfoWidget;
    private TextView movesText;
    private ListLevelRecycleView recyclerView;
    private TextView downloadSizeText;
    private DownloadProgress downloadProgress;
    private TextView startButton;

    private CourseHelper courseLoader;
    private DownloadPresenter downloadManager;
    private ErrorWidget errorWidget;

    /**
     * True only between onResume and onPause; onDownloadComplete checks it so a download that
     * finishes while the screen is hidden does not launch training.
     */
    private boolean resumed;

    /**
     * Set once either load callback delivers a non-null action list; until then the start button
     * does nothing, and afterwards load errors no longer show the error widget.
     */
    private boolean dataLoaded;
    /**
     * Keeps the download-failure statistic to at most one upload per activity instance, however
     * many times the download reports an error.
     */
    private boolean downloadFailReported;
    private CourseInfo courseInfo;

    private String trainName;
    private String titleName;
    /**
     * These three billing fields are assigned only when the user is not subscribed at creation;
     * for subscribers they stay null.
     */
    private BillingHelper2 purchaseManager;
    private BillingProduct vipProduct;
    private String payCode;

    private MyTrainingNotifier trainCampManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_level);

        // The "data" extra is dereferenced without a null check, so callers must go through
        // start(), which always puts it.
        courseInfo = getIntent().getParcelableExtra("data");
        trainName = getIntent().getStringExtra("train_name");
        titleName = getIntent().getStringExtra("key_train_title_name");
        // Records this course id in a static field of CacheDirs, so it holds whichever course
        // screen was created last.
        CacheDirs.currentCourseId = courseInfo.getId();
        initViews();
        initData();
    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.app_toolbar_title);
        // Falls back to the course's own title when no title name was passed, as with the
        // two-argument start().
        tv.setText(StringUtils2.isEmpty(titleName) ? courseInfo.getTitle() : titleName);
        findViewById(R.id.btn_back).setOnClickListener(this);
        courseInfoWidget = (CourseInfoWidget) findViewById(R.id.course_info);
        movesText = (TextView) findViewById(R.id.course_moves);
        recyclerView = (ListLevelRecycleView) findViewById(R.id.recycle_view);
        startButton = (TextView) findViewById(R.id.btn_start);
        // 训练营
        if (courseInfo.isTrainCamp()) {
            startButton.setText(getString(R.string.start));
        } else {
            // The label shows the session after the last recorded one: a stored count of 2 gives
            // 3, formatted with StringUtils2.toSimpleOrdinal when the device language is "en" and
            // as the plain number otherwise.
            int count = CountRecordManager.getInstance().getCount(courseInfo.getId()) + 1;
            startButton.setText(String.format(getResources().getString(R.string.list_btn_start),
                    DeviceUtils.getLanguage2(HandlerHub.getContext()).equals("en") ? StringUtils2.toSimpleOrdinal(count) : count + ""));
        }
        startButton.setOnClickListener(this);
        downloadLayout = findViewById(R.id.download_layout);
        errorStub = (ViewStub) findViewById(R.id.net_error);
        downloadSizeText = (TextView) findViewById(R.id.tv_download_size);
        downloadProgress = (DownloadProgress) findViewById(R.id.download_progresss);
    }

    private void initData() {
        courseInfoWidget.setCourseInfo(courseInfo);
        // Passes this activity as both context and callback, so loadCourse answers through
        // onCacheLoaded, onNetworkLoaded, onLoading2, onNoNetwork or onError.
        courseLoader = new CourseHelper(this, this, courseInfo.getId());
        courseLoader.loadCourse();
        downloadManager = new DownloadPresenter(courseInfo, this, this);

        // showVipPurchase depends on these fields; startLearning only calls it when isSubscribed()
        // is false, which matches the case in which they were set here.
        if (!BillingHelper2.isSubscribed()) {
            purchaseManager = BillingHelper2.getInstance(this);
            payCode = BillingHelper2.mapLevelCode("E");
            vipProduct = BillingHelper2.getConfig("E");
        }
        registerTrainCampListener();
    }

    /**
     * 单个计划的监听
     */
    private void registerTrainCampListener() {
        // Created unconditionally so onDestroy can unregister it without a null check.
        trainCampManager = new MyTrainingNotifier();
        //训练营
        if (courseInfo.isTrainCamp()) {
            trainCampManager.setTrainCampListener(this, new MyTrainingNotifier.TrainCampListener() {

                @Override
                public void onTrainCampUpdate(String code, boolean isAttend, TrainCamp camp) {
                    // Camp updates are matched by camp code, so events for other camps leave this
                    // course's attend flag untouched.
                    if (!TextUtils.isEmpty(code) && code.equals(courseInfo.getTrainCamp().getCode())) {
                        courseInfo.setAttend(isAttend);
                    }
                }
            });
        } else {
            trainCampManager.setCourseListener(this, new MyTrainingNotifier.CourseListener() {
                @Override
                public void onCourseUpdate(String id, boolean isAttend, CourseInfo info) {
                    // Course updates are matched by course id; an empty id is ignored.
                    if (!TextUtils.isEmpty(id) && id.equals(courseInfo.getId())) {
                        courseInfo.setAttend(isAttend);
                    }
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_list_show_page", "", "", "", "", courseInfo.getId());
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_start:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_list_click_start_button", "", "", "", "", courseInfo.getId());
                startLearning();
                break;
        }
    }

    private void startLearning() {
        // A paid training camp past day 1 needs a subscription: with trainDay 1 the check fails
        // and the flow goes on to download or training, while with trainDay 2 and no subscription
        // the purchase dialog appears instead.
        if (courseInfo.getTrainCamp() != null && courseInfo.getTrainCamp().isPay() && !BillingHelper2.isSubscribed() && courseInfo.getTrainDay() > 1) {
            showVipPurchase();
        } else if (dataLoaded) {
            // Missing or outdated resources are downloaded first when a network is connected;
            // without one, the dialog's confirm button opens the wireless settings.
            if (!CourseResourceManager.isUpToDate(courseInfo)) {
                if (NetworkUtils.isNetworkConnected(HandlerHub.getContext())) {
                    // The start button stays hidden during the download and is shown again by
                    // onDownloadComplete or onDialogCancel.
                    startButton.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadManager.startDownload();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_net_error);
                    dialog.setCallback(new ConfirmDialog.DialogCallback() {
                        @Override
                        public void onSure() {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                }
            } else {
                enterTraining();
            }
        }
    }

    /**
     * 开始训练
     */
    private void enterTraining() {
        // Finishing before TrainActivity starts keeps this list off the back stack, so leaving
        // training does not return here.
        finish();
        TrainActivity.start(ListLevelActivity.this, 0, courseInfo, trainName, titleName);
        if (!courseInfo.isTrainCamp()) {
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_course_start_training", "", "", "", "", courseInfo.getId());
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Passes empty train and title names, so the toolbar falls back to the course title.
     */
    public static void start(Context context, CourseInfo courseInfo) {
        start(context, courseInfo, "", "");
    }

    public static void start(Context context, CourseInfo courseInfo, String trainName, String titleName) {
        // The extra keys must match the ones read in onCreate.
        context.startActivity(new Intent(context, ListLevelActivity.class).putExtra("data", courseInfo).putExtra("train_name", trainName).putExtra("key_train_title_name", titleName));
        // The slide-in transition is applied only when the caller is an Activity; other contexts
        // start the screen with the default animation.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    public void onCacheLoaded(GroupInfo data) {
        // The cached and network paths apply the same update; storing the group on courseInfo
        // makes it travel to TrainActivity with the course.
        if (data != null && data.getActions() != null) {
            movesText.setText(getString(R.string.course_moves, data.getActions().size()));
            recyclerView.setData(data.getActions());
            dataLoaded = true;
            courseInfo.setGroupInfo(data);
        }
        // The error widget is hidden even when the cached data is null.
        if (errorWidget != null)
            errorWidget.setVisibility(View.GONE);

    }

    @Override
    public void onNoNetwork() {
        // Network loss is shown only while nothing has been displayed; once data exists the user
        // keeps the loaded list.
        if (!dataLoaded) {
            if (errorWidget == null) {
                // A ViewStub can be inflated only once, so later failures reuse the stored widget
                // by making it visible.
                errorStub.inflate();
                errorWidget = (ErrorWidget) findViewById(R.id.net_error_layout);
            } else {
                errorWidget.setVisibility(View.VISIBLE);
            }
            errorWidget.showError();
        }
    }


    @Override
    public void onLoading2() {
        if (errorWidget != null)
            errorWidget.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkLoaded(GroupInfo data) {
        if (errorWidget != null)
            errorWidget.setVisibility(View.GONE);
        if (data != null && data.getActions() != null) {
            movesText.setText(getString(R.string.course_moves, data.getActions().size()));
            recyclerView.setData(data.getActions());
            dataLoaded = true;
            courseInfo.setGroupInfo(data);

        }
    }

    @Override
    public void onError(String error) {
        if (!dataLoaded) {
            if (errorWidget == null) {
                errorStub.inflate();
                errorWidget = (ErrorWidget) findViewById(R.id.net_error_layout);
            } else {
                errorWidget.setVisibility(View.VISIBLE);
            }
            // A retry from the widget calls onRetry, which asks courseLoader to refresh and so
            // re-enters the load callbacks.
            errorWidget.setRetryListener(this);
        }

    }

    @Override
    public void onRetry() {
        courseLoader.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadManager and trainCampManager are always created in initData, while
        // purchaseManager exists only for non-subscribers, hence the null check.
        downloadManager.unregisterNetworkReceiver();
        trainCampManager.unregister(this);
        if (purchaseManager != null) {
            purchaseManager.destroy();
            purchaseManager = null;
        }
    }

/*----------------------------------下载回调----------------------------------*/

    @Override
    public void onDownloadComplete() {
        startButton.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        // The success event carries the SIM country in its last field.
        StatisticsReporter.getInstance().uploadBehavior("t000_download_trainingclass_success", "", "", "", "", DeviceUtils.getSimCountry(this));
        // Outside the resumed state the user sees the start button again and has to press it to
        // begin.
        if (resumed) {
            enterTraining();
        }
    }

    @Override
    public void onProgressUpdate(float[] progresses) {
        // The first two values print with two decimals as "downloaded/total"; the third is a
        // fraction scaled to a whole percent, so 0.427 becomes 42.
        downloadSizeText.setText(String.format("%.2f", progresses[0]) + "MB/" + String.format("%.2f", progresses[1]) + "MB");
        downloadProgress.setProgress((int) (progresses[2] * 100));
    }

    @Override
    public void onDownloadError(String error) {
        Logger.log("ListLevelActivity", "onDownloadFailed:" + error);
        // Every failure is logged, but only the first one per instance is sent to statistics.
        if (!downloadFailReported) {
            downloadFailReported = true;
            StatisticsReporter.getInstance().uploadBehavior("t000_download_trainingclass_fail", "", "", "", "", error);
        }
    }

    @Override
    public void onDialogCancel() {
        // Cancelling the download dialog restores the start button so the user can try again.
        startButton.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
    }

//---------------------------------------------------付费-----------------------------------//

    private void showVipPurchase() {
        // Reached only for non-subscribers, so vipProduct and purchaseManager are non-null here.
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_vip_show_success", "", "", payCode);
        StatisticsReporter.getInstance().uploadFeatureEvent(this, vipProduct.productId, payCode, vipProduct.productType);
        BillingDialog.show(this, vipProduct, new ConfirmDialog.DialogCallback() {

            @Override
            public void onSure() {
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_bullet", "", "", payCode, "", vipProduct.statisticPrefix + payCode + "-" + vipProduct.statisticSuffix);
                // Product type "1" is bought as an in-app item; any other type is bought as a
                // subscription.
                purchaseManager.purchase("1".equals(vipProduct.productType) ? "inapp" : "subs", ListLevelActivity.this, vipProduct.productId, payCode, new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(IabResult result, Purchase info) {
                        // A null result counts as a failure; the listed response codes suppress
                        // only the toast, and the fail event is uploaded in every failure case.
                        if (result == null || result.isFailure()) {
                            if (result != null && (result.getResponse() == 1
                                    || result.getResponse() == 7
                                    || result.getResponse() == -1005)) {
                                // 用户取消或已拥有，不提示错误
                            } else {
                                ToastUtils.makeEventToast(ListLevelActivity.this
                                        , getString(R.string.billing_purchase_error_billing_default)
                                        , true);
                            }

                            StatisticsReporter.getInstance().uploadBehavior("t000_vip_buy_fail", "", "", payCode);

                        } else {
                            // After a successful purchase the whole start flow runs again, so the
                            // paywall condition is re-checked before any download or training.
                            startLearning();
                            StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_vip_buy_success", "", "", payCode);

                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_close_bullet", "", "", payCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 999) && (resultCode == 0)) {
            finish();
        }
        // Billing results are consumed by the helper; anything it does not handle, or every result
        // when no helper exists, goes to the superclass.
        if (!(purchaseManager != null && purchaseManager.onActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
