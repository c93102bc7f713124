/*
 * Shows a vertical list of videos that starts from an item and page category passed in the intent.
 * It auto-plays a fully visible video through the single shared player view from
 * VideoPlayerManager, and loads more items when fewer than five videos remain below the screen.
 * Scroll idle, the first window focus change and the end of a video all lead to autoPlay, which
 * moves the player view into the target row and loads that video, but only on Wi-Fi and when the
 * user has not paused by hand. A connectivity receiver pauses playback and shows a tip dialog on
 * mobile data, and resumes on Wi-Fi. Viewing statistics go to AwsRecorder, and a reopen dialog can
 * be tried once, on back press or after deep paging.
 */
package com.cs.bd.infoflow.sdk.core.view.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.connectivity.ConnectivityReceiver;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.noti.NotiManager;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PermissionUtil;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;
import com.cs.bd.infoflow.sdk.core.util.VideoUrlUtil;
import com.cs.bd.infoflow.sdk.core.view.player.PlayerContract;
import com.cs.bd.infoflow.sdk.core.view.player.VideoPlayerManager;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInterstitialActivity;
import com.cs.bd.infoflow.sdk.core.view.base.ContextDialog;

/**
 * The adapter and the player report back into this activity through the three implemented
 * interfaces: load state, video end, watch statistics and the network tip request.
 */
public class VideoDetailActivity extends BaseInterstitialActivity implements
        PlayerContract.PlayListener, PlayerContract.PlayCallback, SecondVideoAdapter.VideoLoadListener {

    private static final String TAG = "VideoDetailActivity";
    private static final String BEAN_JSON = "bean_json";
    private static final String BEAN_CATEGORY = "bean_category";

    /**
     * Threshold that playedTime in sendAwsMsg must reach before the extra action statistic with
     * code 3 is uploaded.
     */
    private static final long TIME_SWITCH = 7000;

    // 开启 VideoDetailActivity 页面
    public static void startActivity(Context context, InfoPageType category,
                                     String json, int openFrom) {
        // The category travels as its enum ordinal and initData maps it back through
        // InfoPageType.values(), so the enum's declaration order fixes the mapping.
        Intent intent = newIntent(context, VideoDetailActivity.class);
        intent.putExtra(BEAN_JSON, json);
        intent.putExtra(BEAN_CATEGORY, category.ordinal());
        intent.putExtra("open_from", openFrom);
        startActivity(context, intent);
    }

    private RecyclerView mRecyclerView;
    private SecondVideoAdapter mAdapter;
    private InfoItem mInfo;
    private InfoPageType mInfoPage;

    /**
     * Visible-range positions from the layout manager; -1 (RecyclerView.NO_POSITION) means nothing
     * has been measured yet or nothing is visible.
     */
    private int mStartPos = -1;
    private int mEndPos = -1;
    private int mFirstCVPos = -1;
    private int mEndCVPos = -1;
    private Dialog mNetWorkTipDialog;

    private Dialog mReopenDlg;
    /**
     * Set on the first call to prepareReopenInfoDlg whether or not the dialog is shown, so the
     * dialog is tried at most once per activity instance.
     */
    private boolean mOnceTried; // 是否调用了启用dlg;

    LinearLayoutManager mLinearLayoutManager;
    private ConnectivityReceiver mReceiver;

    private View mRetryView;
    private View mRefreshingView;

    @Override
    public void onAttach(Activity activity, Context resContext) {
        super.onAttach(activity, resContext);
        StatisticReporter.reportNewsVideoBuild(getResContext(), true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(InfoflowResources.LayoutRes.cl_infoflow_second_video);
        initWidget();
        // initData can finish the activity and return before the adapter exists; the receiver is
        // still registered, and onDestroy and onWindowFocusChanged guard against a null mAdapter.
        initData();
        registerBroadcast();
        InfoFlowLog.debug(TAG, "onCreate: 视频详情页面启动，是否来自通知栏：", isFromNoti());
    }

    private void registerBroadcast() {
        mReceiver = new ConnectivityReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // On Wi-Fi, action is taken only if the user has not paused by hand and the tip
                // dialog is showing. Player state 2 resumes playback, and any other state stops
                // the adapter instead.
                if (NetUtil.isWifiEnable(context)) {
                    InfoFlowLog.debug(TAG, "onWifi");
                    if (!VideoPlayerManager.getInstance().getPlayerView().getManualPause()) {
                        if (isNetWorkDlgShowing()) {
                            closeNetWorkDialog();
                            if (VideoPlayerManager.getInstance().getPlayerView().getPlayState() == 2) {
                                VideoPlayerManager.getInstance().getPlayerView().play();
                            } else {
                                mAdapter.stop();
                            }
                            StatisticReporter.reportNetworkChange(context, true);
                        }
                    }
                } else {
                    // On mobile data, a player in state 1 or 3 with auto-play enabled is paused
                    // behind the tip dialog. Passing false means the dialog's continue button
                    // resumes the player rather than stopping the adapter.
                    if (NetUtil.isNetWorkAvailable(context)) {
                        InfoFlowLog.debug(TAG, "onMobile");
                        if (VideoPlayerManager.getInstance().getPlayerView().getPlayState() == 1 ||
                                VideoPlayerManager.getInstance().getPlayerView().getPlayState() == 3) {
                            if (!VideoPlayerManager.getInstance().isAutoPlayDisabled()) {
                                if (!isNetWorkDlgShowing()) {
                                    showNetWorkTipDialog(false);
                                    VideoPlayerManager.getInstance().getPlayerView().pause();
                                    StatisticReporter.reportNetworkChange(context, false);
                                }
                            }
                        }
                    } else {
                        InfoFlowLog.debug(TAG, "onNoNetwork");
                    }
                }
            }
        }.register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only while playing leaves an already paused or stopped player untouched when the
        // page goes to the background.
        if (VideoPlayerManager.getInstance().getPlayerView().isPlaying()) {
            VideoPlayerManager.getInstance().getPlayerView().pause();
        }
    }

    private void initWidget() {
        mRecyclerView = (RecyclerView) findViewById(InfoflowResources.IdRes.video_info);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The shared player must be initialised here, before initData builds the adapter, and its
        // callback points at this activity so playback events reach onFinish and sendAwsMsg.
        VideoPlayerManager.getInstance().init();
        VideoPlayerManager.getInstance().getPlayerView().setCallback(this);
    }

    private void initData() {
        // Parsing is wrapped so that a bad payload leaves mInfo or mInfoPage null, and the checks
        // below then finish the page.
        try {
            mInfo = InfoItem.fromJson(getIntent().getStringExtra(BEAN_JSON));
            int ordinal = getIntent().getIntExtra(BEAN_CATEGORY, 0);
            mInfoPage = DataUtil.getOrNull(InfoPageType.values(), ordinal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mInfo == null) {
            InfoFlowLog.info(TAG, "初始视频数据为空");
            finish();
            return;
        }

        if (mInfoPage == null) {
            InfoFlowLog.info(TAG, "初始infoPage数据为空");
            finish();
            return;
        }

        StatisticReporter.reportVideo2InterfaceShow(getActivity(), mInfoPage.getChannelId());
        mAdapter = new SecondVideoAdapter(getResContext(), mInfo,
                this, mRecyclerView, mInfoPage);
        mRecyclerView.setAdapter(mAdapter);
        // Every scroll state change disables adapter refresh and tops up data. Only on idle does
        // it recompute the visible range and possibly switch videos.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mAdapter.setRefreshDisabled(true);
                checkDataEnough();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager
                            = (LinearLayoutManager) recyclerView.getLayoutManager();
                    mStartPos = linearLayoutManager.findFirstVisibleItemPosition();
                    mEndPos = linearLayoutManager.findLastVisibleItemPosition();
                    mFirstCVPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mEndCVPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (mStartPos == -1 || mEndPos == -1) {
                        return;
                    }
                    int currentPos = VideoPlayerManager.getInstance().getCurrentPos();
                    // Example: the player is at row 3 and playing while rows 2 to 4 are fully
                    // visible, so nothing happens. If row 3 is paused and rows 3 to 4 are fully
                    // visible, the first fully visible row equals the current row and is not 0, so
                    // autoPlay is skipped but statistics still upload.
                    if (!(currentPos >= mFirstCVPos && currentPos <= mEndCVPos
                            && VideoPlayerManager.getInstance().getPlayerView().isPlaying())) {
                        if (mFirstCVPos == 0 ||
                                currentPos != mFirstCVPos) {
                            autoPlay(recyclerView, mStartPos, mFirstCVPos);
                        }
                        todoAwsStatics();
                        // From the ninth page onward, the reopen dialog is tried with finishAfter
                        // false, so closing it keeps the page open.
                        if (mAdapter.getPageIndex() >= 9) {
                            prepareReopenInfoDlg(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuiting means prepareReopenInfoDlg is only tried when no reopen dialog is
        // showing. If the dialog is showing or has just been shown, the back press is consumed.
        // Once mOnceTried is set, later presses fall through to the normal back handling.
        if (isReopenDlgShowing() || prepareReopenInfoDlg(true)) {
            onSubBlockBackPressed();
            return true;
        }
        return super.onBackPressed();
    }

    private boolean isReopenDlgShowing() {
        return mReopenDlg != null && mReopenDlg.isShowing();
    }

    public void showRefreshingView() {
        InfoFlowLog.debug(TAG, "showRefreshingView: ");
        // The view is looked up only on first use and then reused. Showing it hides the retry view
        // so that only one state view is visible.
        if (mRefreshingView == null) {
            mRefreshingView = findViewById(InfoflowResources.IdRes.cl_infoflow_view_refreshing_stub);
        }
        if (mRetryView != null) {
            mRetryView.setVisibility(View.GONE);
        }
        mRefreshingView.setVisibility(View.VISIBLE);
    }

    public void showRetryView() {
        InfoFlowLog.debug(TAG, "showRetryView: ");
        // The retry click listener is attached only on the first lookup. A click switches to the
        // refreshing view and requests the next page again.
        if (mRetryView == null) {
            mRetryView = findViewById(InfoflowResources.IdRes.cl_infoflow_view_retry_stub);
            mRetryView.findViewById(InfoflowResources.IdRes.cl_retry_buttom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRefreshingView();
                    mAdapter.loadNextPage();
                }
            });
        }
        mRetryView.setVisibility(View.VISIBLE);
        if (mRefreshingView != null) {
            mRefreshingView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the InfoItem rows after the last visible row and requests the next page when fewer
     * than five remain and no load is running. Example: last visible row 10, 14 items, rows 11 to
     * 13 all videos, so 3 is less than 5 and a load starts.
     */
    private void checkDataEnough() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (mRecyclerView.getLayoutManager());
        mEndPos = linearLayoutManager.findLastVisibleItemPosition();
        int itemCount = mAdapter.getItemCount();
        int left_video = 0;
        for (int i = mEndPos + 1; i < itemCount; i++) {
            if (i >= 0 && mAdapter.getItem(i) instanceof InfoItem) {
                left_video++;
            }
        }

        if (left_video < 5 && !mAdapter.isLoading()) {
            InfoFlowLog.info(TAG, "last_pos:" + mEndPos + "\t" +
                    " item_Count:" + itemCount + "\t" + " left_Video:" + left_video);
            InfoFlowLog.info(TAG, "VideoFlow less than 5 & now not requesting,load more");
            mAdapter.loadNextPage();
        }
    }

    @Override
    public void onLoadBefore() {
        showRefreshingView();
    }

    @Override
    public void onLoadSucceed() {
        if(mRefreshingView != null) {
            mRefreshingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed() {
        showRetryView();
    }

    /**
     * Uploads one exposure statistic for each video row in the visible range, and skips rows that
     * are not InfoItem.
     */
    private void todoAwsStatics() {
        mStartPos = mLinearLayoutManager.findFirstVisibleItemPosition();
        mEndPos = mLinearLayoutManager.findLastVisibleItemPosition();
        if (mStartPos == -1 && mEndPos == -1) {
            return;
        }
        for (int i = mStartPos; i <= mEndPos; ++i) {
            Object item = mAdapter.getItem(i);
            if (item instanceof InfoItem) {
                AwsRecorder.uploadActionStat(((InfoItem) item).getId(),
                        InfoFlowConfig.getInstance(getActivity()).getFirehoseModuleId(),
                        mInfoPage.getCacheLoader().getId(), 1, 1, 2);
            }
        }
    }

    /**
     * Only the first focus change reads the initial visible range and starts the first autoPlay.
     * Later changes are only forwarded to the adapter.
     */
    boolean isFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirst) {
            mStartPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            mEndPos = mLinearLayoutManager.findLastVisibleItemPosition();
            mFirstCVPos = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            mEndCVPos = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            autoPlay(mRecyclerView, mStartPos, mFirstCVPos);
            isFirst = false;
        }
        if (mAdapter != null) {
            mAdapter.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void onFinish() {
        // When a video ends, the next row plays only if it is within the last recorded visible
        // range. Example: current row 4 and mEndPos 6, so row 5 is tried.
        int nextPos = VideoPlayerManager.getInstance().getCurrentPos() + 1;
        if (nextPos <= mEndPos) {
            autoPlay(mRecyclerView, mStartPos, nextPos);
        }
    }

    /**
     * Returns early when a position is unknown, when Wi-Fi is off, or when the user paused by
     * hand. A row that is not a video passes on to continuePlay, which tries the following row.
     */
    private void autoPlay(RecyclerView recyclerView, int firstPos, int firstCVPos) {
        InfoFlowLog.debug(TAG, "enter auto play");
        if (firstPos == -1 || firstCVPos == -1) {
            return;
        }
        if (!NetUtil.isWifiEnable(getActivity())) {
            InfoFlowLog.debug(TAG, "wifi not able, return.");
            return;
        }
        if (VideoPlayerManager.getInstance().getPlayerView().getManualPause()) {
            InfoFlowLog.debug(TAG, "user had manual pause, return.");
            return;
        }
        Object item = mAdapter.getItem(firstCVPos);
        if (!(item instanceof InfoItem)) {
            InfoFlowLog.debug(TAG, "none VideoFlow");
            continuePlay(firstCVPos);
            return;
        }
        InfoItem infoItem = (InfoItem) item;
        // getChildAt indexes attached children from the first visible row, so the offset is the
        // difference. Example: firstPos 3 and firstCVPos 4 give child index 1.
        View child = recyclerView.getChildAt(firstCVPos - firstPos);
        if (child == null) {
            return;
        }
        InfoFlowLog.debug(TAG, "start auto play firstPos =  " + firstPos + ", firstCVPos = "
                + firstCVPos);
        ViewGroup webContainer = (ViewGroup) child.findViewById(InfoflowResources.IdRes.webView_container);
        ViewGroup v = (ViewGroup) VideoPlayerManager.getInstance().getPlayerView().getParent();
        // A View can have only one parent, so the shared player is removed from its previous row
        // before it is added to the new container.
        if (v != null && v != webContainer) {
            InfoFlowLog.debug(TAG, "删除webView");
            v.removeView(VideoPlayerManager.getInstance().getPlayerView());
        }
        if (v != webContainer && webContainer != null) {
            InfoFlowLog.debug(TAG, "添加webView");
            webContainer.addView(VideoPlayerManager.getInstance().getPlayerView());
        }
        mRecyclerView.scrollToPosition(firstCVPos);
        // Example: a duration of 30 gives (30 - 1) * 1000 = 29000.
        TimeUtils.setDuration((infoItem.getDuration() - 1L) * 1000L);
        VideoPlayerManager.getInstance().getPlayerView().reset();
        VideoPlayerManager.getInstance().getPlayerView().load(VideoUrlUtil.getVideoId(infoItem.getVideoUrl()),
                infoItem.getTitle(), infoItem.getId(), infoItem.getChannel());
        VideoPlayerManager.getInstance().getPlayerView().setListener(this);
        StatisticReporter.reportNetwork(getActivity(), false);
        VideoPlayerManager.getInstance().pause();
        // The recorded position is what the scroll listener and onFinish compare against to pick
        // the next row.
        VideoPlayerManager.getInstance().setCurrentPos(firstCVPos);
    }

    /**
     * 播放下一个
     *
     * @param pos 当前item的pos
     */
    private void continuePlay(int pos) {
        // The mutual recursion with autoPlay stops once nextPos passes mEndPos, so a run of
        // non-video rows at the bottom of the screen ends without playing.
        int nextPos = pos + 1;
        if (nextPos <= mEndPos) {
            autoPlay(mRecyclerView, mStartPos, nextPos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown dismisses both dialogs, destroys the adapter if it was built, unregisters the
        // receiver and releases the shared player.
        if (mNetWorkTipDialog != null) {
            mNetWorkTipDialog.dismiss();
            mNetWorkTipDialog = null;
        }
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        if (mReceiver != null) {
            mReceiver.unregister(getActivity());
            mReceiver = null;
        }
        VideoPlayerManager.getInstance().release();
        if (mReopenDlg != null) {
            mReopenDlg.dismiss();
        }
        mReopenDlg = null;
    }

    @Override
    public void sendAwsMsg(String videoId, long videoDuration, long currentPosition,
                           long sumPlayedTime) {
        // Example: currentPosition 20000, videoDuration 5000 and sumPlayedTime 3000 give 20000 -
        // 5000 - 3000 = 12000. That passes TIME_SWITCH, so the action statistic with code 3 is
        // sent as well as the watch statistic.
        long playedTime;
        if (sumPlayedTime > 0) {
            playedTime = currentPosition - videoDuration - sumPlayedTime;
        } else {
            playedTime = currentPosition - videoDuration;
        }
        AwsRecorder.uploadWatchStat(videoId, InfoFlowConfig.getInstance(getActivity())
                        .getFirehoseModuleId(), mInfoPage.getCacheLoader().getId(),
                String.valueOf(videoDuration), String.valueOf(currentPosition),
                String.valueOf(playedTime), 2);
        if (playedTime >= TIME_SWITCH) {
            AwsRecorder.uploadActionStat(videoId, InfoFlowConfig.getInstance(getActivity())
                            .getFirehoseModuleId(),
                    mInfoPage.getCacheLoader().getId(), 3, 1, 2);
        }
    }

    public boolean isNetWorkDlgShowing() {
        return mNetWorkTipDialog != null && mNetWorkTipDialog.isShowing();
    }

    @Override
    public void showNetWorkTipDialog(final boolean refreshAdapter) {
        // A new dialog replaces the field on each call. The isNetWorkDlgShowing checks in the
        // receiver keep a second one from stacking during a network change.
        mNetWorkTipDialog = new ContextDialog(getActivity(), getResContext(), android.R.style
                .Theme_Translucent_NoTitleBar);
        Window window = mNetWorkTipDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        mNetWorkTipDialog.setContentView(InfoflowResources.LayoutRes.cl_infoflow_network_tip_dialog);

        final View continueBtn = mNetWorkTipDialog.findViewById(InfoflowResources.IdRes.network_tip_dialog_continue);
        final View cancelBtn = mNetWorkTipDialog.findViewById(InfoflowResources.IdRes.network_tip_dialog_cancel);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == cancelBtn) {
                    mNetWorkTipDialog.dismiss();
                    StatisticReporter.reportNetworkNotiClick(getResContext(), true);
                } else if (view == continueBtn) {
                    mNetWorkTipDialog.dismiss();
                    // Setting manual pause makes autoPlay and the Wi-Fi branch of the receiver
                    // skip from then on.
                    VideoPlayerManager.getInstance().setManualPause(true);
                    StatisticReporter.reportNetworkNotiClick(getResContext(), false);
                    if (refreshAdapter) {
                        mAdapter.stop();
                    } else {
                        VideoPlayerManager.getInstance().getPlayerView().play();
                    }
                }
            }
        };
        continueBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        // Any exception thrown by show is caught, and in that case the show statistic is not
        // reported.
        try {
            mNetWorkTipDialog.show();
            StatisticReporter.reportNetworkNoti(getResContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeNetWorkDialog() {
        if (mNetWorkTipDialog != null && mNetWorkTipDialog.isShowing()) {
            mNetWorkTipDialog.dismiss();
        }
    }

    private boolean canShowReopenDlg() {
        // Each check that fails returns false: the page was not opened from a notification, the
        // user switch is already on, there is no float window permission, a dialog was already
        // shown today, or a refusal happened less than 7 days ago.
        if (!isFromNoti()) {
            InfoFlowLog.debug(TAG, "needShowReopenDlg: 当前并非从通知栏进入的，无需展示重开对话框");
            return false;
        }
        if (InfoFlowConfig.getInstance(getResContext()).isUserSwitchOn()) {
            InfoFlowLog.debug(TAG, "needShowReopenDlg: 当前用户已开启信息流，无需展示重开启对话框");
            return false;
        }
        if (!PermissionUtil.hasFloatWindowPermission(getResContext())) {
            InfoFlowLog.debug(TAG, "needShowReopenDlg: 当前应用没有悬浮窗权限，无需展示重开启对话框");
            return false;
        }
        long nowTime = System.currentTimeMillis();
        if (TimeUtils.isSameDay(nowTime, NotiManager.getInstance(getResContext())
                .getLastShowReopenDlgTimestamp())) {
            InfoFlowLog.debug(TAG, "needShowReopenDlg: 上次展示重开启对话框在本日期之内，无需展示");
            return false;
        }
        long lastDenyReopenTimestamp = NotiManager.getInstance(getResContext())
                .getLastDenyReopenTimestamp();
        if (lastDenyReopenTimestamp > 0) {
            // The absolute difference of the two toDayNumber values is divided by 86400000. A
            // quotient below 7 blocks the dialog.
            long day = Math.abs(TimeUtils.toDayNumber(nowTime) - TimeUtils.toDayNumber(lastDenyReopenTimestamp))
                    / 86400000L;
            if (day < 7) {
                if (InfoFlowLog.isDebug()) {
                    InfoFlowLog.debug(TAG, "needShowReopenDlg: 上次拒绝重新开启对话框的时间为：",
                            TimeUtils.formatTime(lastDenyReopenTimestamp), "，与当前日期未间隔7天，无需展示");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 在满足条件下展示重启对话框
     *
     * @param finishAfter 取消或者确定后是否将当前页面finish掉
     * @return 是否展示了重启对话框
     */
    private boolean prepareReopenInfoDlg(final boolean finishAfter) {
        // mOnceTried is set before any condition is checked, so a failed check also uses up this
        // instance's single try.
        if (mOnceTried) {
            return false;
        } else {
            mOnceTried = true;
        }
        if (!canShowReopenDlg()) {
            InfoFlowLog.debug(TAG, "prepareReopenInfoDlg: 当前不允许启用重开启对话框");
            return false;
        }
        // 初始化dialog
        mReopenDlg = new ContextDialog(getActivity(), getResContext(),
                android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog cannot be cancelled by back press or by touching outside, so only the confirm
        // or cancel button dismisses it.
        mReopenDlg.setCancelable(false);
        mReopenDlg.setCanceledOnTouchOutside(false);
        Window window = mReopenDlg.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        mReopenDlg.setContentView(InfoflowResources.LayoutRes.cl_infoflow_reopen_dialog);
        final View confirmBtn = mReopenDlg.findViewById(InfoflowResources.IdRes.reopen_tip_btn_confirm);
        final View cancelBtn = mReopenDlg.findViewById(InfoflowResources.IdRes.reopen_tip_btn_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm turns the user switch on. Cancel stores the refusal time that feeds the
                // 7-day check. Statistic code 1 marks the back-press path and code 2 marks the
                // paging path.
                mReopenDlg.dismiss();
                if (v == confirmBtn) {
                    // 重新启用信息流
                    InfoFlowConfig.getInstance(getResContext()).setUserSwitch(true);
                    if (finishAfter) {
                        StatisticReporter.reportBarWidAction(getActivity(), 1);
                    } else {
                        StatisticReporter.reportBarWidAction(getActivity(), 2);
                    }
                } else if (v == cancelBtn) {
                    // 记录本次取消时间
                    NotiManager.getInstance(getResContext()).setLastDenyReopenTimestamp(System
                            .currentTimeMillis());
                    if (finishAfter) {
                        StatisticReporter.reportBarWidCancel(getActivity(), 1);
                    } else {
                        StatisticReporter.reportBarWidCancel(getActivity(), 2);
                    }
                }
                // Only the back-press path finishes the page after either button is pressed.
                if (finishAfter) {
                    finish();
                }
            }
        };
        confirmBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        mReopenDlg.show();
        if (finishAfter) {
            StatisticReporter.reportBarWidShow(getActivity(), 1);
        } else {
            StatisticReporter.reportBarWidShow(getActivity(), 2);
        }
        // The show time is stored for the same-day check in canShowReopenDlg.
        NotiManager.getInstance(getResContext()).setLastShowReopenDlgTimestamp(System
                .currentTimeMillis());
        return true;
    }
}
