/*
 * Shows one training camp's plan as a horizontal pager of cards and lets the user start a course
 * or open its details from a card. The camp arrives as a parcelable extra, and when a
 * shared-element transition is requested the pager is built only after the enter transition ends.
 * Plan days are rendered from the local cache first, then fetched from the server, saved back and
 * rendered again; both paths refill the planDays and cardViews lists that the adapter reads.
 * Progress is the train day kept on trainCamp, changed by notifier callbacks, rest-day handling
 * and the restart dialog. Starting a course loads its group data through CourseHelper, whose cache
 * or network callback opens the training screen.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.bumptech.glide.Glide;
import com.cs.bd.utils.ToastUtils;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingDialog;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.billing.BillingProduct;
import com.lannera.workout.exercise.database.TrainingPlanCampDao;
import com.lannera.workout.exercise.event.CustomPlanCloseEvent;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.PlanDay;
import com.lannera.workout.exercise.http.bean.TramCampData;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper;
import com.lannera.workout.exercise.course.CoursePlanNotifier;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.tools.util.StatusBarUtils;
import com.lannera.workout.exercise.ui.adapter.PlanListAdapter;
import com.lannera.workout.exercise.ui.widget.CardViewPage;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.training.CustomInfoPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanTrainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CourseCallback<GroupInfo>, PlanListAdapter.Listener {

  private ImageView bgImage;
  private TextView nameView, dayView;
  private CardViewPage cardViewPager;
  private View moreView;
  private ProgressBar progressBar;

  /**
   * One null placeholder per class across all plan days, so its size is the page count. The
   * adapter holds this same list, which is why it is cleared and refilled in place and never
   * replaced.
   */
  private List<CardView> cardViews = new ArrayList<>();
  /**
   * Shared with the adapter like cardViews; adapter.getDayIndex turns a zero-based page position
   * into an index into this list.
   */
  private List<PlanDay> planDays = new ArrayList<>();

  //记录当前 View 对应 page
  private int currentPage = 1;
  /**
   * Page picked by handleRestDay. It is kept in a field so the delayed scroll runnable reads the
   * final value.
   */
  private int targetPage = -1;

  private TrainCamp trainCamp;

  private CourseHelper courseHelper;
  private CourseInfo courseInfo;
  /**
   * Makes sure only the first of the cache and network callbacks opens the training screen;
   * onStartTraining resets it for each new start.
   */
  private boolean started;
  private MyTrainingNotifier trainingNotifier;
  private CoursePlanNotifier planNotifier;

  private PlanListAdapter adapter;

  private BillingHelper2 billingHelper;
  private String billingSource;
  private BillingProduct billingInfo;
  /**
   * True between onPause and onResume; onStartTraining ignores taps while it is set.
   */
  private boolean paused;

  //是否需要刷新数据
  private boolean needRefresh;

  /**
   * The image and title are paired with the transition names "share_image" and "share_title". The
   * extra is set to true even on the plain-start fallback, so initData and onClick check the SDK
   * level again before relying on it.
   */
  public static void startWithTransition(Activity context, TrainCamp trainCamps, ImageView shareImage, TextView title) {
    Intent intent = new Intent(context, PlanTrainActivity.class);
    intent.putExtra("train_camps", trainCamps);
    intent.putExtra("is_transition_animation", true);
    if (shareImage != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      context.startActivity(intent,
          ActivityOptions.makeSceneTransitionAnimation(context, Pair.create((View) shareImage, "share_image"),
              Pair.create((View) title, "share_title"))
              .toBundle());
    } else {
      context.startActivity(intent);
    }
  }

  /**
   * Plain start with no shared-element animation; the pager is built directly in initData.
   */
  public static void start(Context context, TrainCamp trainCamps) {
    Intent intent = new Intent(context, PlanTrainActivity.class);
    intent.putExtra("is_transition_animation", false);
    intent.putExtra("train_camps", trainCamps);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan_train);
    StatusBarUtils.setLightStatusBar(this, true);
    initViews();
    initData();
  }

  private void initViews() {
    findViewById(R.id.tv_back).setOnClickListener(this);
    moreView = findViewById(R.id.iv_more);
    moreView.setOnClickListener(this);
    bgImage = (ImageView) findViewById(R.id.iv_bg);
    nameView = (TextView) findViewById(R.id.tv_name);
    cardViewPager = (CardViewPage) findViewById(R.id.cvp_course);
    dayView = (TextView) findViewById(R.id.tv_day);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
  }

  @Override
  public void finishAfterTransition() {
    super.finishAfterTransition();

    Logger.i("plan_train", "finishAfterTransition");
    // Hides the pager after the return transition has been started, so the cards are not drawn
    // while the shared elements move back.
    cardViewPager.setVisibility(View.INVISIBLE);
  }

  private void initData() {
    // Registered on every create and unregistered in onDestroy; onFinishEvent closes this screen
    // when a CustomPlanCloseEvent is posted.
    EventBus.getDefault().register(this);
    // Both start methods put this extra, and the code below dereferences it without a null check.
    trainCamp = getIntent().getParcelableExtra("train_camps");
    if (!TextUtils.isEmpty(trainCamp.getTraincampBgInner())) {
      Glide.with(this).load(trainCamp.getTraincampBgInner()).into(bgImage);
    }

    boolean isAnimation = getIntent().getBooleanExtra("is_transition_animation", false);
    // With animation, setupPager waits for the shared-element enter transition to end. The
    // listener then removes itself so that a later transition does not build the pager a second
    // time.
    if (isAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
          setupPager();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().removeListener(this);
          }
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
      });
    } else {
      setupPager();
    }
  }

  private void setupPager() {
    // Billing objects are created only for non-subscribers and otherwise stay null;
    // onActivityResult and onDestroy check billingHelper for null.
    if (!BillingHelper2.isSubscribed()) {
      billingHelper = BillingHelper2.getInstance(this);
      billingSource = BillingHelper2.mapLevelCode("E");
      billingInfo = BillingHelper2.getConfig("E");
    }

    // The adapter gets the same list instances that renderPlanDays mutates, then redraws on
    // notifyDataSetChanged.
    adapter = new PlanListAdapter(this, cardViews, planDays, trainCamp);
    cardViewPager.setAdapter(adapter);
    cardViewPager.addOnPageChangeListener(this);
    // Keeps up to three pages on each side of the current one alive instead of recreating them
    // while swiping.
    cardViewPager.setOffscreenPageLimit(3);

    adapter.setListener(this);

    updatePageMargin();
    // Needs the adapter from above, because renderPlanDays calls notifyDataSetChanged and
    // getDayIndex on it.
    loadPlanDays();
    trainingNotifier = new MyTrainingNotifier();
    trainingNotifier.setTrainCampListener(this, new MyTrainingNotifier.TrainCampListener() {
      @Override
      public void onTrainCampUpdate(String code, boolean enroll, TrainCamp trainCamp) {
        // Updates for other camps, or with a null or empty code, are ignored.
        if (!TextUtils.isEmpty(code) && code.equals(PlanTrainActivity.this.trainCamp.getCode())) {
          PlanTrainActivity.this.trainCamp.setAttend(enroll);
        }
      }
    });

    planNotifier = new CoursePlanNotifier();
    planNotifier.register(this, new CoursePlanNotifier.PlanListener() {
      @Override
      public void onPlanUpdate(String code, int day) {
        if (!TextUtils.isEmpty(code) && code.equals(PlanTrainActivity.this.trainCamp.getCode())) {
          PlanTrainActivity.this.trainCamp.setTrainDay(day);
          PlanTrainActivity.this.adapter.setTrainDay(day);

          // The page is not moved here; onResume sees this flag, redraws and runs handleRestDay
          // with a delayed scroll.
          PlanTrainActivity.this.needRefresh = true;
          // The more button appears only once the train day reaches the page count. Example: with
          // 5 pages, train day 4 hides it and train day 5 shows it.
          if (PlanTrainActivity.this.trainCamp.getTrainDay() < cardViews.size()) {
            PlanTrainActivity.this.moreView.setVisibility(View.GONE);
          } else {
            PlanTrainActivity.this.moreView.setVisibility(View.VISIBLE);
          }
        }
      }
    });

  }

  /**
   * 优先从本地获取训练计划并显示，然后请求服务器获取最新的计划信息
   */
  private void loadPlanDays() {
    nameView.setText(trainCamp.getName());
    // The cache is keyed by the camp code, the same key saveDays uses below.
    List<PlanDay> daysCache = TrainingPlanCampDao.getInstance(HandlerHub.getContext())
        .queryDays(trainCamp.getCode());
    // With no cached days the spinner stays up until the server answers. Otherwise the cache is
    // rendered at once with fromCache true, which also runs the rest-day check.
    if (daysCache == null || daysCache.size() <= 0) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      renderPlanDays(daysCache, true);
    }

    HttpHelper.getTramCampInfo(new IResponse() {
      @Override
      public void onSuccess(Object data) {
        handleCampInfo((TramCampData) data);
      }

      public void handleCampInfo(final TramCampData campData) {
        // The response may arrive off the main thread, so all view work is posted to the UI
        // thread.
        PlanTrainActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progressBar.setVisibility(View.GONE);
            if (campData != null) {
              List<PlanDay> days = campData.getDays();
              if (days != null) {
                // Server days are saved even when they are not rendered, so the next visit starts
                // from them.
                TrainingPlanCampDao.getInstance(HandlerHub.getContext())
                    .saveDays(trainCamp.getCode(), days);
                // Re-rendering is skipped while the adapter is downloading, because renderPlanDays
                // clears and refills the lists the adapter is reading.
                if (!PlanTrainActivity.this.adapter.isDownloading()) {
                  renderPlanDays(days, false);
                }
              }
            }
          }
        });

      }

      @Override
      public void onFail(String msg) {
        // On failure only the spinner is hidden; any cached days already shown stay on screen.
        Log.e("course:", "error:" + msg);
        PlanTrainActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progressBar.setVisibility(View.GONE);
          }
        });
      }
    }, trainCamp.getVersionCode(), trainCamp.getCode());
  }

  /**
   * 显示训练计划包含的课程计划<br>
   *
   * @param inComingPlans 课程计划
   * @param fromCache 是否从本地获取的
   */
  private void renderPlanDays(List<PlanDay> inComingPlans, boolean fromCache) {
    progressBar.setVisibility(View.GONE);

    // Both lists are cleared in place because the adapter holds references to them.
    int size = inComingPlans.size();
    planDays.clear();
    cardViews.clear();

    for (int i = 0; i < size; i++) {
      PlanDay day = inComingPlans.get(i);
      planDays.add(day);

      // A day with a null or empty class list adds no page. Example: class counts [2, 0, 1] give 3
      // pages, while planDays still has 3 days.
      List<CourseInfo> courses = day.getClasses();
      if (!ListUtils.isEmpty(courses)) {
        for (CourseInfo course : courses) {
          cardViews.add(null);
        }
      }
    }

    // The camp's total is the page count, not the day count.
    trainCamp.setTrainToalNum(cardViews.size());

    // The label shows the 1-based day of the current page over the number of days. currentPage is
    // 1-based, so it is shifted back to a zero-based position for getDayIndex.
    int dayIndex = 1;
    if (adapter != null) {
      dayIndex = adapter.getDayIndex(currentPage - 1) + 1;
    }
    dayView.setText(dayIndex + "/" + planDays.size());
    // The adapter is built in setupPager, which is the only path that reaches this method.
    adapter.notifyDataSetChanged();

    // Only the cache render runs the rest-day check, and it scrolls at once without animation; the
    // later server render leaves the page where it is.
    if (fromCache) {
      handleRestDay(false);
    }

    if (trainCamp.getTrainDay() < cardViews.size()) {
      moreView.setVisibility(View.GONE);
    } else {
      moreView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // currentPage is 1-based: position 0 gives currentPage 1.
    currentPage = position + 1;
    int dayIndex = 1;
    if (adapter != null) {
      dayIndex = adapter.getDayIndex(currentPage - 1) + 1;
    }
    dayView.setText(dayIndex + "/" + planDays.size());
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBillingResult(boolean success) {
    // Each time the adapter reports a billing result, the dialog is shown and both the show event
    // and the product feature are reported before the user chooses.
    StatisticsReporter.getInstance()
        .uploadBehaviorImmediately("f000_vip_show_success", "", "",
            billingSource);
    StatisticsReporter.getInstance()
        .uploadFeatureEvent(this, billingInfo.productId, billingSource, billingInfo.productType);
    BillingDialog.show(this, billingInfo, new ConfirmDialog.DialogCallback() {
      @Override
      public void onSure() {
        StatisticsReporter.getInstance()
            .uploadBehaviorImmediately("c000_vip_click_bullet", "", "",
                billingSource, "",
                billingInfo.reportPrefix + billingSource + "-" + billingInfo.reportSuffix);
        // Product type "1" is bought as "inapp", any other type as "subs".
        billingHelper.purchase("1".equals(billingInfo.productType) ? "inapp" : "subs", PlanTrainActivity.this, billingInfo.productId, billingSource,
            new IabHelper.OnPurchaseFinishedListener() {
              @Override
              public void onPurchaseFinished(IabResult result, Purchase purchase) {
                if (result == null || result.isFailure()) {
                  // Failures with these response codes get no toast, every other failure shows the
                  // default error. The failure event is reported in all failure cases.
                  if (result != null && (result.getResponse() == 1
                      || result.getResponse() == 7
                      || result.getResponse() == -1005)) {
                  } else {
                    ToastUtils.makeEventToast(PlanTrainActivity.this,
                        getString(R.string.billing_purchase_error_billing_default), true);
                  }
                  StatisticsReporter.getInstance()
                      .uploadBehavior("t000_vip_buy_fail", "", "",
                          billingSource);
                  return;
                }

                // Redraws the cards so they reflect the new purchase.
                adapter.notifyDataSetChanged();

                StatisticsReporter.getInstance()
                    .uploadBehaviorImmediately("t000_vip_buy_success", "", "",
                        billingSource);
              }
            });
      }

      @Override
      public void onCancel() {
        StatisticsReporter.getInstance()
            .uploadBehaviorImmediately("c000_vip_close_bullet", "", "",
                billingSource);
        // The adapter click is replayed only when the first page is current. A bare view tagged 0
        // stands for position 0, and its id says which branch the adapter takes: sure when billing
        // succeeded, tv_show when it did not.
        int position = currentPage;
        if (position == 1) {
          View view = new View(getApplicationContext());
          view.setTag(0);
          if (success) {
            view.setId(R.id.sure);
          } else {
            view.setId(R.id.tv_show);
          }

          adapter.onClick(view);
        }
      }
    });
  }

  @Override
  public void onStartTraining(int position) {
    // The checks run in order: a day with no classes, a page beyond the current train day, then a
    // paused screen. Pages 0 to trainDay are allowed, so with train day 2 positions 0, 1 and 2 can
    // start and position 3 cannot.
    int dayIndex = adapter.getDayIndex(position);
    if (planDays.get(dayIndex).getClasses() == null || planDays.get(dayIndex).getClasses().size() <= 0) {
      Toast.makeText(this, getString(R.string.class_data_null), Toast.LENGTH_SHORT).show();
      return;
    }

    if (position > trainCamp.getTrainDay()) {
      Toast.makeText(this, getString(R.string.train_day_beyond), Toast.LENGTH_SHORT).show();
      return;
    }

    if (paused || adapter == null) {
      return;
    }

    // Cleared before loading so the first loaded callback for this course launches training.
    started = false;
    courseInfo = adapter.getCourseAt(position);
    if (courseInfo == null) {
      return;
    }

    courseInfo.setCourseName(planDays.get(dayIndex).getCode());
    courseInfo.setTrainCamp(true);
    courseInfo.setTrainCamp(trainCamp);
    // Train day is the 1-based page number, while real train day is the 1-based day that holds the
    // page.
    courseInfo.setTrainDay(position + 1);
    courseInfo.setRealTrainDay(getRealTrainDay(position));
    courseInfo.setAttend(trainCamp.isAttend());
    // Course number is the index within its day when the day has several courses, otherwise 0.
    if (adapter.hasMultipleCourses(position)) {
      courseInfo.setCourseNum(adapter.getCourseIndexInDay(position));
    } else {
      courseInfo.setCourseNum(0);
    }

    // This activity is the callback, so loading ends in onCacheLoaded or onNetworkLoaded, or in
    // onNoNetwork or onError.
    courseHelper = new CourseHelper(this, this, courseInfo.getId());
    courseHelper.loadCourse();
  }

  @Override
  public void onShowDetail(int position, String entry) {
    if (adapter == null) {
      return;
    }

    // Fills courseInfo the same way onStartTraining does but skips the progress and pause checks,
    // since it only opens the course's detail list.
    int dayIndex = adapter.getDayIndex(position);
    if (planDays.get(dayIndex).getClasses() == null || planDays.get(dayIndex).getClasses().size() <= 0) {
      Toast.makeText(this, getString(R.string.class_data_null), Toast.LENGTH_SHORT).show();
      return;
    }

    courseInfo = adapter.getCourseAt(position);
    courseInfo.setCourseName(planDays.get(dayIndex).getCode());
    courseInfo.setTrainCamp(true);
    courseInfo.setTrainCamp(trainCamp);
    courseInfo.setTrainDay(position + 1);
    courseInfo.setRealTrainDay(getRealTrainDay(position));
    courseInfo.setAttend(trainCamp.isAttend());
    if (adapter.hasMultipleCourses(position)) {
      courseInfo.setCourseNum(adapter.getCourseIndexInDay(position));
    } else {
      courseInfo.setCourseNum(0);
    }
    ListLevelActivity.start(this, courseInfo, trainCamp != null ? trainCamp.getName() : "", entry);

    // Custom plans report the camp name and course name; course plans report the course id.
    if (trainCamp.isFromCustomPlanTrain()) {
      StatisticsReporter.getInstance()
          .uploadBehavior("c000_myplan_view_traininglist", "", "", "", "",
              trainCamp.getName() + "/" + courseInfo.getCourseName());
    } else {
      StatisticsReporter.getInstance()
          .uploadBehaviorImmediately("c000_courseplan_view_traininglist",
              "", "", "", "", courseInfo.getId());
    }
  }

  /**
   * 计算实际训练日天数<br>
   *
   * 同一天包含多个课程时会占用多个页面，需扣除多出的页数
   *
   * @param position 滑动位置
   * @return 实际训练日
   */
  private int getRealTrainDay(int position) {
    int realDay = 1;
    // Page 0 is always day 1, so the adapter is not asked for it.
    if (position == 0) {
      return 1;
    }

    // The real day is the 1-based index of the day that holds this page. Example: class counts
    // [2, 1], position 2 is on day 2.
    realDay = adapter.getDayIndex(position) + 1;

    return realDay;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_back:
        // The animated exit is used only when the screen was opened with a shared-element
        // transition on Lollipop or later, matching startWithTransition.
        if (getIntent().getBooleanExtra("is_transition_animation", false)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          finishAfterTransition();
        } else {
          finish();
        }
        break;
      case R.id.iv_more:
        // The popup offers one menu entry, which opens the restart dialog.
        CustomInfoPopupWindow popup = new CustomInfoPopupWindow(view.getContext());
        popup.setMenuListener(new CustomInfoPopupWindow.OnMenuClickListener() {
          @Override
          public void onMenuClick() {
            showMoreMenu();
          }
        });
        popup.showAboveRight(view);
        break;
    }
  }

  /**
   * 显示重新计划弹框<br>
   */
  private void showMoreMenu() {
    ConfirmDialog dialog = new ConfirmDialog(this,
        R.layout.dialog_train_plan_notice);
    dialog.setCallback(new ConfirmDialog.DialogCallback() {
      @Override
      public void onSure() {
        // Restarting broadcasts train day 0 for this camp, saves 0 as the progress, resets the
        // local copy and returns the pager and label to the first page.
        CoursePlanNotifier.sendPlanUpdate(PlanTrainActivity.this, trainCamp.getCode(), 0);
        TrainingPlanHelper.saveProgress(trainCamp, 0);
        trainCamp.setTrainDay(0);
        dayView.setText("1/" + planDays.size());
        cardViewPager.setCurrentItem(0);
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onCancel() {

      }
    });
    dialog.show();
  }

  @Override
  public void onCacheLoaded(GroupInfo object) {
    // Group info is attached only when it has actions; courseInfo is the one set by the last
    // onStartTraining.
    if (object != null && object.getActions() != null) {
      courseInfo.setGroupInfo(object);
    }

    // Whichever of the cache or network callbacks comes first opens the training screen; a later
    // one only updates the group info.
    if (!started) {
      started = true;
      StatisticsReporter.getInstance()
          .uploadBehaviorImmediately("c000_courseplan_start_training",
              "", "", "", "", courseInfo.getId());

      // The adapter's selected label is passed on, or an empty string when there is no adapter.
      String selectedLabel = adapter == null ? "" : adapter.getSelectedLabel();
      TrainActivity.startCustom(this, 0, courseInfo, trainCamp.getName(),
          trainCamp.isFromCustomPlanTrain(), selectedLabel);
    }
  }

  @Override
  public void onNoNetwork() {
    Toast.makeText(this, getString(R.string.net_work_tip), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onLoading2() {

  }

  @Override
  public void onNetworkLoaded(GroupInfo object) {
    // Same flow as onCacheLoaded, but the start event reported depends on whether the camp comes
    // from a custom plan.
    if (object != null && object.getActions() != null) {
      courseInfo.setGroupInfo(object);
    }

    if (!started) {
      started = true;
      if (trainCamp.isFromCustomPlanTrain()) {
        StatisticsReporter.getInstance()
            .uploadBehavior("c000_myplan_start_training", "", "", "", "",
                trainCamp.getName() + "/" + courseInfo.getCourseName());
      } else {
        StatisticsReporter.getInstance()
            .uploadBehaviorImmediately("c000_courseplan_start_training",
                "", "", "", "", courseInfo.getId());
      }

      String selectedLabel = adapter == null ? "" : adapter.getSelectedLabel();
      TrainActivity.startCustom(this, 0, courseInfo, trainCamp.getName(),
          trainCamp.isFromCustomPlanTrain(), selectedLabel);
    }
  }

  @Override
  public void onError(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The billing helper gets the first chance at the result; only results it does not handle
    // reach super.
    if (billingHelper == null || !billingHelper.onActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    paused = false;

    // needRefresh is set by plan updates received while this screen was away. It is cleared first,
    // then the cards are redrawn and the page is scrolled, with a delay, to the next training
    // page.
    if (needRefresh) {
      needRefresh = false;
      adapter.notifyDataSetChanged();
      handleRestDay(true);
    }
  }

  /**
   * 处理休息日<br>
   */
  private void handleRestDay(boolean restBy) {
    //休息日处理, 比目前计划里面存的多1
    int dayIndex = trainCamp.getTrainDay();

    // The train day is used as the page index of the next page to train. If that page belongs to a
    // rest day, progress moves one page past it, is saved, and today's day of year is stored.
    if (dayIndex < cardViews.size() && planDays.get(adapter.getDayIndex(dayIndex)).isRestDay()) {
      dayIndex = dayIndex + 1;
      trainCamp.setTrainDay(dayIndex);
      TrainingPlanHelper.saveProgress(trainCamp, dayIndex);
      adapter.notifyDataSetChanged();

      PreferenceHelper.of("").putInt("plan_course_rest_day", DateUtils.getDayOfYear());
    }

    //目前显示的
    targetPage = dayIndex;
    // If a rest day was stored today, the target steps back one so the rest page stays shown
    // today; on a later day the key is removed. Example: train day 3 on a rest page becomes 4,
    // today is stored and targetPage ends at 3; the next day it is 4.
    int preDay = PreferenceHelper.of("").getIntWithDefault("plan_course_rest_day", -1);
    if (preDay != -1) {
      if (DateUtils.getDayOfYear() - preDay > 0) {
        PreferenceHelper.of("").removeKeys(new String[]{"plan_course_rest_day"});
      } else {
        targetPage = targetPage - 1;
      }
    }

    // Only a resume refresh with progress above 0 scrolls with animation, after 1000 ms. The
    // runnable checks isDestroyed where the API allows it, because the screen may close during the
    // delay; every other case jumps at once without animation.
    if (trainCamp.getTrainDay() != 0 && restBy) {
      HandlerHub.runOnUiDelayed(new Runnable() {
        @Override
        public void run() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
              cardViewPager.setCurrentItem(targetPage);
            }
          } else {
            cardViewPager.setCurrentItem(targetPage);
          }
        }
      }, 1000);
    } else {
      cardViewPager.setCurrentItem(targetPage, false);
    }
  }

  private void updatePageMargin() {
    int screenWidth = DeviceUtils.getScreenWidth(this);
    float screenDensity = DeviceUtils.getScreenDensity(this);

    TypedValue outValue = new TypedValue();
    getResources().getValue(R.dimen.cardview_defult_scale_size, outValue, true);
    // The card scale is stored as a float resource, so it is read through TypedValue rather than
    // as a dimension.
    float scale = outValue.getFloat();

    float cardMargin = getResources().getDimension(R.dimen.train_plan_card_margin);
    //negative page margin: the space freed on each side by the card scale
    float marginPx = screenWidth - screenDensity * cardMargin;
    // Half of the width that the scale frees is taken from each page's margin. Example: width
    // 1080, density 3, card margin 20 gives 1080 - 60 = 1020; with scale 0.9 that is 1020 * 0.05 =
    // 51, so the page margin is -51.
    double marginPx2 = marginPx * ((1 - scale) / 2);
    cardViewPager.setPageMargin(-(int) marginPx2);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The notifiers and billing helper are checked for null because setupPager, which creates
    // them, may not have run if the screen closed before the enter transition ended.
    EventBus.getDefault().unregister(this);
    if (trainingNotifier != null) {
      trainingNotifier.unregister(this);
      trainingNotifier = null;
    }
    if (planNotifier != null) {
      planNotifier.unregister(this);
      planNotifier = null;
    }

    if (adapter != null) {
      // Stops any downloads the adapter started for its cards.
      adapter.cancelDownload();
    }

    if (billingHelper != null) {
      billingHelper.destroy();
      billingHelper = null;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFinishEvent(final CustomPlanCloseEvent event) {
    // Delivered on the main thread, so the screen can finish directly.
    finish();
  }
}
