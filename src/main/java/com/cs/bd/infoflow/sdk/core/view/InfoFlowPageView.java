/*
 * Shows one channel of the news feed as a pull-to-refresh list, switching between the list, a
 * loading view and a retry view. create inflates the layout, whose onFinishInflate finds the tip
 * text and NestedRecyclerLayout; setup then builds the adapter for the page type and wires the
 * scroll, refresh and load-more listeners, so setup depends on that order. Pull-to-refresh calls
 * onShow, which refreshes all data, and onHide, which loads more; both toast and report the
 * outcome through the same result code. Each time the list stops scrolling, the visible news items
 * are uploaded as exposure stats. On the FOR_YOU page an amount strategy is created on attach,
 * shown or hidden as the list scrolls, and destroyed on detach.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources.DimenRes;
import com.cs.bd.infoflow.sdk.core.InfoflowResources.IdRes;
import com.cs.bd.infoflow.sdk.core.InfoflowResources.LayoutRes;
import com.cs.bd.infoflow.sdk.core.InfoflowResources.StringRes;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.config.MainPageStayCounter;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;
import com.cs.bd.infoflow.sdk.core.util.ToastUtil;
import com.cs.bd.infoflow.sdk.core.view.ad.InfoFlowAdAdapter;
import com.cs.bd.infoflow.sdk.core.view.amount.AmountManager;
import com.cs.bd.infoflow.sdk.core.view.amount.AmountManager.AmountStrategy;
import com.cs.bd.infoflow.sdk.core.view.amount.BannerStrategy;
import com.cs.bd.infoflow.sdk.core.widget.NestedRecyclerLayout;
import com.cs.bd.infoflow.sdk.core.widget.ScrollVisibilityListener;
import com.cs.bd.infoflow.sdk.core.widget.adapter.InfoFlowAdapter;

public class InfoFlowPageView extends FrameLayout implements NestedRecyclerLayout.ScrollListener, ScrollVisibilityListener {

    private InfoPageType infoPage;
    private NestedRecyclerLayout recyclerLayout;
    private TextView updateTipView;
    private InfoFlowAdapter adapter;
    /**
     * Set true by the first setPageFocused(true) and not cleared by setPageFocused(false), so the
     * cache check and refresh in setPageFocused run only on the first focus.
     */
    private boolean focused;
    /**
     * Shared by all instances and read from the dimension resource on the first getTipHeight call.
     */
    private static int tipHeight;
    private View retryView, refreshingView;
    /**
     * Created on attach only for FOR_YOU and stays null on other pages, which the null and
     * instanceof checks below rely on.
     */
    private AmountStrategy autoRequestController;
    private String logTag = "InfoFlowPageView";

    public static InfoFlowPageView create(InfoPageType infoPage, Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating runs onFinishInflate, which sets recyclerLayout, so setup has to come after it
        // because setup reads that field.
        InfoFlowPageView layout = (InfoFlowPageView) inflater.inflate(LayoutRes.cl_infoflow_page, null, false);
        layout.setup(infoPage);
        return layout;
    }

    public InfoFlowPageView(Context context) {
        this(context, null);
    }

    public InfoFlowPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoFlowPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A cached value of zero means it has not been loaded yet, so the pixel size is read once and
     * reused by every page.
     */
    public int getTipHeight() {
        if (tipHeight == 0) {
            tipHeight = getResources().getDimensionPixelSize(DimenRes.cl_infoflow_updated_news_count_tip_h);
        }
        return tipHeight;
    }

    @Override
    public void onScrollTo(int dy, boolean visible) {
        if (visible) {
            // The dy value from the scroll listener fills the argument of the format string.
            String text = getResources().getString(StringRes.cl_infoflow_news_updated_format, dy);
            updateTipView.setVisibility(VISIBLE);
            updateTipView.setText(text);
        } else {
            // INVISIBLE rather than GONE keeps the tip's space in the layout.
            updateTipView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateTipView = (TextView) findViewById(IdRes.cl_infoflow_updateTip);
        recyclerLayout = (NestedRecyclerLayout) findViewById(IdRes.cl_infoflow_nestedRecyclerLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds a new AmountManager and shows its strategy, and onDetachedFromWindow
        // destroys it, so a reattached page starts with a fresh strategy.
        if (infoPage == InfoPageType.FOR_YOU) {
            AmountManager auto = new AmountManager(this);
            autoRequestController = auto.getStrategy();
            autoRequestController.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoRequestController != null) {
            autoRequestController.destroy();
        }
        if (adapter != null) {
            adapter.onDataChanged();
        }
    }

    public InfoPageType getInfoPage() {
        return infoPage;
    }

    public InfoFlowAdapter getAdapter() {
        return adapter;
    }

    private void setup(InfoPageType infoPage) {
        this.infoPage = infoPage;

        // The tag carries the page type, for example InfoFlowPageView/FOR_YOU, in the focus and
        // view-switch logs.
        logTag = "InfoFlowPageView" + "/" + infoPage;

        final RecyclerView recyclerView = recyclerLayout.getRecyclerView();

        // When the adapter calls back, this loads more through onHide with source 4, and that
        // source goes into the refresh report.
        final ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                onHide(4);
            }
        };
        // Pinned page types get InfoFlowAdAdapter and the others get the plain InfoFlowAdapter.
        // Both receive the same arguments.
        adapter = this.infoPage.isPinned() ? new InfoFlowAdAdapter(getContext(), infoPage, 5, callback)
                : new InfoFlowAdapter(getContext(), infoPage, 5, callback);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is recorded only once scrolling stops, so items passed during a fling
                // are not reported. The range is inclusive: positions 3 to 6 report four items if
                // all of them are news items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    InfoFlowLog.debug(
                            "InfoFlowPageView", "startPos =  " + firstVisiblePos + ", endPos = " + lastVisiblePos);
                    // A position of -1 means nothing is visible, for example in an empty list, so
                    // nothing is reported.
                    if (firstVisiblePos != -1 && lastVisiblePos != -1) {
                        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                            // Any item that is not an InfoItem is skipped.
                            Object item = adapter.getItemSafe(i);
                            if (item instanceof InfoItem) {
                                AwsRecorder.uploadActionStat(((InfoItem) item).getStatInfo(),
                                        InfoFlowConfig.getInstance(getContext()).getFirehoseModuleId(),
                                        getInfoPage().getCacheLoader().getId(), 1, 1, 1);
                            }
                        }
                        // For FOR_YOU with a BannerStrategy, the banner is shown when the list is
                        // idle and hidden while it is dragged or settling.
                        if (infoPage == InfoPageType.FOR_YOU &&
                                autoRequestController instanceof BannerStrategy) {
                            autoRequestController.show();
                        }
                    }
                } else {
                    if (infoPage == InfoPageType.FOR_YOU &&
                            autoRequestController instanceof BannerStrategy) {
                        autoRequestController.hide();
                    }
                }
            }
        });

        // The adapter gets both this page and the list. After this, the layout sends scroll-tip
        // callbacks and refresh callbacks (onShow, onHide) to this page.
        adapter.bindViews(this, recyclerView);
        recyclerLayout.setScrollListener(this);
        recyclerLayout.setRefreshListener(this);
    }


    private int firstVisiblePos;
    private int lastVisiblePos;

    /**
     * Uploads the same exposure stats as the idle-scroll listener for the items visible right now,
     * without waiting for a scroll to stop.
     */
    public void reportVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerLayout.getRecyclerView().getLayoutManager();
        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        InfoFlowLog.debug(
                "requestWhenPageChanged", "startPos =  " + firstVisiblePos + ", endPos = " + lastVisiblePos);
        if (firstVisiblePos != -1 && lastVisiblePos != -1) {
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                Object item = adapter.getItemSafe(i);
                if (item instanceof InfoItem) {
                    AwsRecorder.uploadActionStat(((InfoItem) item).getStatInfo(),
                            InfoFlowConfig.getInstance(getContext()).getFirehoseModuleId(),
                            getInfoPage().getCacheLoader().getId(), 1, 1, 1);
                }
            }
        }
    }

    public void scrollToTopAndRefresh() {
        // Scrolling is skipped on an empty list, but the refresh animation starts either way.
        if (!adapter.isEmpty()) {
            recyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
        recyclerLayout.animateToState(NestedRecyclerLayout.State.DRAG_REFRESHING, true);
    }

    @Override
    public void onShow(int argFrom) {
        // A data request is reported before every refresh.
        StatisticReporter.reportDataRequest(getContext(), infoPage.getChannelId());
        adapter.refreshAll(new InfoFlowAdapter.LoadCallback() {
            @Override
            public void onLoaded(boolean successful, boolean hasResult, int newCount, int remoteTotal) {
                // hasNewData needs all three conditions: success, a result and a positive count.
                boolean hasNewData = successful && hasResult && newCount > 0;
                // failedTimes is a result code, not a count. It is 0 when the request failed, 1
                // when there is no result, 2 for a negative count, 3 when nothing is new, and null
                // when newCount is above 0. Codes 0 and 1 toast a network error, 3 toasts
                // already-latest, and 2 and null show nothing. For example, a successful call with
                // a result and newCount 0 gives 3.
                Integer failedTimes = null;
                if (!successful) {
                    failedTimes = 0;
                } else if (!hasResult) {
                    failedTimes = 1;
                } else if (newCount < 0) {
                    failedTimes = 2;
                } else if (newCount == 0) {
                    failedTimes = 3;
                }

                if (failedTimes != null && failedTimes <= 1) ToastUtil.show(getContext(),
                        StringRes.cl_infoflow_net_err);
                else if (failedTimes != null && failedTimes == 3) ToastUtil.show(getContext(),
                        StringRes.cl_infoflow_already_the_latest);
                // The layout reset gets newCount for every outcome, including failures.
                recyclerLayout.resetAfterDelay(newCount);

                // Source 0, which setPageFocused uses for its automatic refresh, skips the refresh
                // report. Other sources, such as 3 from retry and 4 from the adapter callback, are
                // reported.
                if (argFrom != 0) {
                    StatisticReporter.reportNewsDataRefresh(
                            getContext(), hasNewData, failedTimes, infoPage.getChannelId(), argFrom);
                }
            }
        });
    }

    @Override
    public void onHide(int argFrom) {
        // Handles the result the same way as onShow, but appends through loadMore instead of
        // replacing through refreshAll.
        StatisticReporter.reportDataRequest(getContext(), infoPage.getChannelId());
        adapter.loadMore(new InfoFlowAdapter.LoadCallback() {
            @Override
            public void onLoaded(boolean successful, boolean hasResult, int newCount, int remoteTotal) {
                boolean hasNewData = successful && hasResult && newCount > 0;
                Integer failedTimes = null;
                if (!successful) {
                    failedTimes = 0;
                } else if (!hasResult) {
                    failedTimes = 1;
                } else if (newCount < 0) {
                    failedTimes = 2;
                } else if (newCount == 0) {
                    failedTimes = 3;
                }

                if (failedTimes != null && failedTimes <= 1) ToastUtil.show(getContext(),
                        StringRes.cl_infoflow_net_err);
                else if (failedTimes != null && failedTimes == 3) ToastUtil.show(getContext(),
                        StringRes.cl_infoflow_already_the_latest);
                recyclerLayout.resetAfterDelay(newCount);

                if (argFrom != 0) {
                    StatisticReporter.reportNewsDataRefresh(
                            getContext(), hasNewData, failedTimes, infoPage.getChannelId(), argFrom);
                }
            }
        });
    }

    public boolean isActive() {
        return focused;
    }

    public void setPageFocused(boolean focused) {
        // Only a change from unfocused to focused shows the loading view and checks the cache. If
        // the cache is missing or expired, onShow(0) runs; if it is valid, nothing more happens
        // here.
        if (!this.focused && focused) {
            showRefreshingView();
            if (!adapter.prepareCache()) { // 缓存数据不存在或者已经过期, 重新获取
                InfoFlowLog.debug(logTag, "onPageFocusChanged-> " + "缓存数据不存在或者已经过期，发起新的请求");
                onShow(0);
            } else {
                // 仅作提示
                InfoFlowLog.debug(logTag, "onPageFocusChanged-> " + "未过期的数据存在，无需发起新的请求");
            }
        }
        if (focused) this.focused = true;

        // Stay time is counted per page: enter on focus and exit on any unfocus call. The adapter
        // hears the visibility on every call, including repeated ones.
        if (focused) {
            MainPageStayCounter.getInstance(getContext()).onEnter(infoPage);
        } else {
            MainPageStayCounter.getInstance(getContext()).onExit(infoPage);
        }
        adapter.onVisibilityChanged(focused);
    }

    public void showRetryView() {
        InfoFlowLog.debug(logTag, "showRetryView: ");
        // The stub is inflated only once. Later calls reuse retryView, and its button is wired
        // only once.
        if (retryView == null) {
            retryView = ((ViewStub) findViewById(IdRes.cl_infoflow_view_retry_stub)).inflate();
            View button = retryView.findViewById(IdRes.cl_infoflow_err_retry_btn);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRetryView();
                    // A retry click refreshes with source 3, which is reported.
                    onShow(3);
                }
            });
        }
        // Only one of the list, retry and refreshing views is left visible and the other two
        // become INVISIBLE. The null checks cover stubs that have not been inflated yet.
        recyclerLayout.setVisibility(INVISIBLE);
        retryView.setVisibility(VISIBLE);
        if (refreshingView != null)
            refreshingView.setVisibility(INVISIBLE);
    }

    public void showRefreshingView() {
        InfoFlowLog.debug(logTag, "showRefreshingView: ");
        // Inflated lazily on the first call, like the retry view.
        if (refreshingView == null) {
            refreshingView = ((ViewStub) findViewById(IdRes.cl_infoflow_view_refreshing_stub)).inflate();
        }
        recyclerLayout.setVisibility(INVISIBLE);
        if (retryView != null)
            retryView.setVisibility(INVISIBLE);
        refreshingView.setVisibility(VISIBLE);
    }

    public void showRecyclerView() {
        InfoFlowLog.debug(logTag, "showRecyclerView: ");
        recyclerLayout.setVisibility(VISIBLE);
        if (retryView != null)
            retryView.setVisibility(INVISIBLE);
        if (refreshingView != null)
            refreshingView.setVisibility(INVISIBLE);
    }
}
