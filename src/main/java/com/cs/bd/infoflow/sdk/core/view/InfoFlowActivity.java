/*
 * Hosts the information-flow main page and moves its per-channel usage counts through
 * InfoFlowConfig. onPause copies each active page's video and news slide and click counts into the
 * config. onDestroy reads those stored counts, reports the non-null ones through StatisticReporter
 * and clears them, and the next onCreate does the same as a fallback. onCreate also reports how
 * the page was entered and, for a notification launch, parses the NotiBean extra and opens the
 * matching detail page. A back press either shows a leave dialog or needs a second press within
 * one second, and both exit paths set the static sFinishExit flag.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.config.MainPageStayCounter;
import com.cs.bd.infoflow.sdk.core.config.StayTimeCounter;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.noti.NotiBean;
import com.cs.bd.infoflow.sdk.core.noti.NotiManager;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ToastUtil;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.InfoFlowExistListener;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import org.json.JSONException;

/**
 * 信息流主页
 */
public class InfoFlowActivity extends BaseInfoflowActivity {

    public static final String TAG = "InfoFlowActivity";
    /**
     * Static and exposed through isFinishExit; this class assigns it only true, on a double back
     * press or on the dialog's leave button.
     */
    private static boolean sFinishExit = false; // 表示通过二次点击或关闭按钮
    /**
     * Compared with <=, so two presses exactly 1000 ms apart still exit.
     */
    private static final long EXIT_INTERVAL = 1000; // 双击退出间隔
    private static final String KEY_NOTI_BEAN = "noti_bean"; // 启动Activity 传入 NotiBean 的 key.
    private InfoFlowMainView mInfoFlowView;
    /**
     * Starts at 0, so the first back press always falls outside the window, because the current
     * time minus 0 is far above 1000.
     */
    private long mLastBackTime = 0;

    public static boolean isFinishExit() {
        return sFinishExit;
    }

    /**
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TASK replaces any existing
     * task, so this page becomes the root. The bean travels as its toString text, which
     * processIntent parses back with NotiBean.fromJsonString, and open_from is 2 here against 1 or
     * 0 from startActivity.
     */
    public static Intent newNotiIntent(Context context, NotiBean bean) {
        Intent intent = newIntent(context, InfoFlowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_NOTI_BEAN, bean.toString());
        intent.putExtra("open_from", 2);
        return intent;
    }

    public static void startActivity(Context context, boolean fromOutside) {
        Intent intent = newIntent(context, InfoFlowActivity.class);
        // open_from is 1 for outside launches and 0 otherwise.
        intent.putExtra("open_from", fromOutside ? 1 : 0);
        startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoFlowLog.info(TAG, "InfoFlowActivity onCreate，是否是从客户端启动的=" + isFromClient());
        // 加载主布局
        mInfoFlowView = (InfoFlowMainView) getLayoutInflater().inflate(InfoflowResources.LayoutRes.cl_infoflow_main, null, false);
        setContentView(mInfoFlowView);

        // 结束上次未完成的统计
        for (InfoPageType infoPageType : InfoPageType.values()) {
            // Counts saved by onPause are normally reported and cleared in onDestroy; any still
            // present here, for example if the process died after onPause, are reported now. A
            // null read means nothing is pending for that channel. The last reporter argument is 0
            // for video counts and 1 for news counts.
            int videoSlideCount;
            Integer tempSlide = InfoFlowConfig.getInstance(getActivity()).getVideoSlideCount(infoPageType.getChannelId());
            if (tempSlide != null) {
                videoSlideCount = tempSlide;
                InfoFlowLog.debug(TAG, "realOnCreate-> 检测到未统计的滑动，上传");
                StatisticReporter.reportNewsSlide(getActivity(), videoSlideCount, infoPageType.getChannelId(), 0);
            }
            int videoClickCount;
            Integer tempClick = InfoFlowConfig.getInstance(getActivity()).getVideoClickCount(infoPageType.getChannelId());
            if (tempClick != null) {
                videoClickCount = tempClick;
                InfoFlowLog.debug(TAG, "realOnCreate-> 检测到未统计的点击，上传");
                StatisticReporter.reportNewsClick(getActivity(), videoClickCount, infoPageType.getChannelId(), 0);
            }
            int newsSlideCount;
            tempSlide = InfoFlowConfig.getInstance(getActivity()).getNewsSlideCount(infoPageType.getChannelId());
            if (tempSlide != null) {
                newsSlideCount = tempSlide;
                InfoFlowLog.debug(TAG, "realOnCreate-> 检测到未统计的滑动，上传");
                StatisticReporter.reportNewsSlide(getActivity(), newsSlideCount, infoPageType.getChannelId(), 1);
            }
            int newsClickCount;
            tempClick = InfoFlowConfig.getInstance(getActivity()).getNewsClickCount(infoPageType.getChannelId());
            if (tempClick != null) {
                newsClickCount = tempClick;
                InfoFlowLog.debug(TAG, "realOnCreate-> 检测到未统计的点击，上传");
                StatisticReporter.reportNewsClick(getActivity(), newsClickCount, infoPageType.getChannelId(), 1);
            }
        }
        // Clearing all four stores after the loop keeps the same counts from being reported again
        // by onDestroy or the next onCreate.
        InfoFlowConfig.getInstance(getActivity()).clearVideoSlideCounts();
        InfoFlowConfig.getInstance(getActivity()).clearVideoClickCounts();
        InfoFlowConfig.getInstance(getActivity()).clearNewsSlideCounts();
        InfoFlowConfig.getInstance(getActivity()).clearNewsClickCounts();

        StatisticReporter.reportFirstInterfaceShow(getActivity());
        StatisticReporter.reportSyPushSwitchState(getActivity(), InfoFlowConfig.getInstance(getActivity()).isUserPushSwitchOn());
        // Source code passed to reportEnterNewsfeed: 3 when opened from the client, 2 from a
        // notification, 1 otherwise. The client check wins if both hold.
        if (isFromClient()) {
            StatisticReporter.reportEnterNewsfeed(getActivity(), 3);
        } else if (isFromNoti()) {
            StatisticReporter.reportEnterNewsfeed(getActivity(), 2);
        } else {
            StatisticReporter.reportEnterNewsfeed(getActivity(), 1);
        }

        // Runs last, so the main layout and the entry statistics are in place before a
        // notification may open a detail page on top.
        processIntent();
    }

    private void processIntent() {
        Intent intent = getIntent();
        // 接收解析来自深度提醒的intent
        if (null != intent && isFromNoti()) {
            try {
                // The extra holds the text newNotiIntent stored from bean.toString(). A null bean,
                // or a bean with no parsed info, ends processing before any push statistic is
                // sent.
                NotiBean bean = NotiBean.fromJsonString(intent.getStringExtra(KEY_NOTI_BEAN));
                InfoItem info = null;
                if(bean != null) {
                    info = bean.getParsedInfo();
                }
                if (info == null) {
                    InfoFlowLog.debug(TAG, "processIntent: 传入的 info 参数异常");
                    return;
                }
                // The bean's stored id is converted with NotiManager.hourAtToNotiId before it is
                // reported along with the banner style and the user switch state.
                int shouldShowNotiId = NotiManager.hourAtToNotiId(bean.getNotiId());
                boolean isUserSwitchOn = InfoFlowConfig.getInstance(getResContext()).isUserSwitchOn();
                StatisticReporter.reportSyPushAction(getResContext(), shouldShowNotiId, bean.isBigBannerStyle(), isUserSwitchOn);

                // Only video and news items open a detail page, always under the FOR_YOU page
                // type; other types are only logged, and the main page stays shown.
                if (info.isVideo()) {
                    VideoDetailActivity.startActivity(getResContext(), InfoPageType.FOR_YOU, info.toString(), getOpenFrom(intent));
                } else if (info.isNews()) {
                    NewsDetailActivity.startActivity(getResContext(), InfoPageType.FOR_YOU, info.toString(), getOpenFrom(intent));
                } else {
                    InfoFlowLog.debug(TAG, "processIntent: 解析的Info数据类型不支持", info.getType());
                }
            } catch (JSONException e) {
                // A malformed extra is only logged, and the main page stays open.
                InfoFlowLog.debugWithThrowable(TAG, "processIntent: 解析传入的 Intent 时抛出异常", e);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mInfoFlowView.getViewPager().resumeCurrentPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        InfoFlowViewPager viewPager = mInfoFlowView.getViewPager();
        viewPager.pauseCurrentPage();
        // Saving here, not only in onDestroy, keeps the counts if the activity never reaches
        // onDestroy; onCreate reports them on the next launch. Pages that are missing or inactive
        // save nothing.
        for (InfoPageType infoPageType : InfoPageType.values()) {
            InfoFlowPageView pageView = viewPager.getPageView(infoPageType);
            if (null != pageView && pageView.isActive()) {
                InfoFlowConfig.getInstance(getActivity()).setVideoSlideCount(infoPageType.getChannelId(), pageView.getAdapter().getVideoSlideCount());
                InfoFlowConfig.getInstance(getActivity()).setVideoClickCount(infoPageType.getChannelId(), pageView.getAdapter().getVideoClickCount());
                InfoFlowConfig.getInstance(getActivity()).setNewsSlideCount(infoPageType.getChannelId(), pageView.getAdapter().getNewsSlideCount());
                InfoFlowConfig.getInstance(getActivity()).setNewsClickCount(infoPageType.getChannelId(), pageView.getAdapter().getNewsClickCount());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InfoFlowLog.info(TAG, "InfoFlowActivity onDestroy");
        // mInfoFlowView is set to null at the end of this block, so the flush and clear run at
        // most once per instance.
        if (null != mInfoFlowView) {
            for (InfoPageType infoPageType : InfoPageType.values()) {

                // Same flush as in onCreate, now of the counts onPause just stored; the last
                // argument is 0 for video and 1 for news.
                int videoSlideCount;
                Integer tempSlide = InfoFlowConfig.getInstance(getActivity()).getVideoSlideCount(infoPageType.getChannelId());
                if (tempSlide != null) {
                    videoSlideCount = tempSlide;
                    StatisticReporter.reportNewsSlide(getActivity(), videoSlideCount, infoPageType.getChannelId(), 0);
                }

                int videoClickCount;
                Integer tempClick = InfoFlowConfig.getInstance(getActivity()).getVideoClickCount(infoPageType.getChannelId());
                if (tempClick != null) {
                    videoClickCount = tempClick;
                    StatisticReporter.reportNewsClick(getActivity(), videoClickCount, infoPageType.getChannelId(), 0);
                }

                int newsSlideCount;
                tempSlide = InfoFlowConfig.getInstance(getActivity()).getNewsSlideCount(infoPageType.getChannelId());
                if (tempSlide != null) {
                    newsSlideCount = tempSlide;
                    StatisticReporter.reportNewsSlide(getActivity(), newsSlideCount, infoPageType.getChannelId(), 1);
                }

                int newsClickCount;
                tempClick = InfoFlowConfig.getInstance(getActivity()).getNewsClickCount(infoPageType.getChannelId());
                if (tempClick != null) {
                    newsClickCount = tempClick;
                    StatisticReporter.reportNewsClick(getActivity(), newsClickCount, infoPageType.getChannelId(), 1);
                }
            }
            InfoFlowConfig.getInstance(getActivity()).clearVideoSlideCounts();
            InfoFlowConfig.getInstance(getActivity()).clearVideoClickCounts();
            InfoFlowConfig.getInstance(getActivity()).clearNewsSlideCounts();
            InfoFlowConfig.getInstance(getActivity()).clearNewsClickCounts();

            mInfoFlowView = null;
        }

        // The host's exit listener is called only when the page was not opened from the client and
        // the config asks to return control; if no listener is found, the callback is skipped.
        if (!isFromClient() && InfoFlowConfig.getInstance(getActivity()).isReturnControl()) {
            InfoFlowExistListener mListener = Wrappers.getSafe(InfoFlowExistListener.class);
            if (mListener != null) {
                mListener.onExit(getActivity());
                InfoFlowLog.info(TAG, "callback client page");
            }
        }

        // 上传停留一
        StayTimeCounter.getInstance(getResContext()).uploadStayTime();
        // 上传停留二
        MainPageStayCounter.getInstance(getResContext()).checkAndUpload();
    }

    @Override
    public boolean onBackPressed() {
        // 查看是否优先询问是否离开
        if (InfoFlowConfig.getInstance(getActivity()).needShowLeaveAlert()) {
            // Returning true consumes the press, and finishing is left to the dialog's leave
            // button.
            showAskLeaveDialog();
            return true;
        } else {
            // Example: a first press at 5000 ms gives 5000-0 > 1000, so a toast shows,
            // mLastBackTime becomes 5000 and true is returned. A second press at 5600 gives 600 <=
            // 1000, so sFinishExit is set, the exit is reported and false is returned, leaving the
            // press unhandled here. A press at 6500 instead restarts the window.
            long time = System.currentTimeMillis();
            boolean handled = false;
            if (time - mLastBackTime <= EXIT_INTERVAL) {
                sFinishExit = true;
                // 用户主动退出信息流
                StatisticReporter.reportOut(getActivity());
            } else {
                handled = true;
                mLastBackTime = time;
                ToastUtil.show(getActivity(), InfoflowResources.StringRes.cl_infoflow_click_twice_to_exit);
            }
            return handled;
        }
    }

    private void showAskLeaveDialog() {
        // The translucent theme without a title bar lets the inflated layout supply the whole
        // look, and FLAG_SHOW_WHEN_LOCKED lets the dialog appear over the lock screen.
        final Dialog dialog = new Dialog(ContextHelper.asActivity(getActivity()), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            // 允许在锁屏之上显示
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        final View contentView = getLayoutInflater().inflate(InfoflowResources.LayoutRes.cl_infoflow_exit_alert, null, false);
        final View noMoreRemindedContainer = contentView.findViewById(InfoflowResources.IdRes.cl_inflfow_exit_no_more_reminded_container);
        final View noMoreRemindedCheck = contentView.findViewById(InfoflowResources.IdRes.cl_inflflow_exit_no_more_reminded_check);
        final View stayButton = contentView.findViewById(InfoflowResources.IdRes.cl_infoflow_dlg_btn_stay);
        final View leaveButton = contentView.findViewById(InfoflowResources.IdRes.cl_infoflow_dlg_btn_leave);

        // One listener serves all four views. A tap on the backdrop or on stay dismisses, the
        // container toggles the check, and leave repeats the double-press exit before finishing
        // the activity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == contentView || v == stayButton) {
                    dialog.dismiss();
                    return;
                } else if (v == noMoreRemindedContainer) {
                    noMoreRemindedCheck.setSelected(!noMoreRemindedCheck.isSelected());
                    // Saved on every toggle, so a tick takes effect even if the user then taps
                    // stay. A selected check means no more reminders, hence false is stored.
                    InfoFlowConfig.getInstance(getActivity()).setNeedShowLeaveAlert(noMoreRemindedCheck.isSelected() == false);
                } else if (v == leaveButton) {
                    dialog.dismiss();
                    // Same exit bookkeeping as a double back press, then an explicit finish,
                    // because the back press itself was consumed.
                    sFinishExit = true;
                    StatisticReporter.reportOut(getActivity());
                    InfoFlowActivity.this.finish();
                }
            }
        };

        contentView.setOnClickListener(listener);
        noMoreRemindedContainer.setOnClickListener(listener);
        stayButton.setOnClickListener(listener);
        leaveButton.setOnClickListener(listener);

        dialog.setContentView(contentView);

        // A failure to show is printed and swallowed; the back press was still consumed, so the
        // page stays open.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
