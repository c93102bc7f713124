/*
 * Extends the feed adapter so that ads offered by the shared ad pool are spliced into the list,
 * and each ad's auto-refresh is on only while its row sits mid-screen on a focused page. The
 * constructor registers with the pool manager. The pool then offers ads through consume, which
 * checks that the list is idle, linear and far enough past the previous ad before inserting one
 * below the first fully visible row. Inserted fetchers are kept in adsByPosition, which the bind
 * hook, the visibility handler and the scroll watcher read to toggle refresh, and which the reset
 * and teardown paths destroy.
 */
package com.cs.bd.infoflow.sdk.core.view.ad;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cs.bd.infoflow.sdk.core.ad.AdFetcher;
import com.cs.bd.infoflow.sdk.core.ad.AdPool;
import com.cs.bd.infoflow.sdk.core.ad.AdPoolManager;
import com.cs.bd.infoflow.sdk.core.ad.AdServerConfig;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowPageView;
import com.cs.bd.infoflow.sdk.core.widget.adapter.AdHolderStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.InfoFlowAdapter;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ItemViewHolder;
import com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter;

import java.util.List;

public class InfoFlowAdAdapter extends InfoFlowAdapter implements AdPool.AdPoolListener {

    private static final String TAG = "InfoFlowAdAdapter";

    /**
     * Maps the adapter position where each ad was inserted to its fetcher. Keys are written only
     * at insertion and are never shifted when later inserts move rows, so updateAdVisibility
     * checks the bound holder's tag before trusting a key.
     */
    private final SparseArrayCompat<AdFetcher> adsByPosition = new SparseArrayCompat<>();

    private AdHolderStrategy placeholder;
    /**
     * Index of the most recent insert, or -1 when there has been none since the last reset.
     * consume requires the first fully visible row to be more than three positions past it.
     */
    private int lastAdPosition = -1;
    /**
     * Holds the last visibility callback value and starts false. While it is false, the bind hook
     * and updateAdVisibility never enable refresh.
     */
    private boolean hasFocus;
    /**
     * Set only after a successful insert. It is read by the failure report in onDataChanged.
     */
    private boolean adInserted = false;
    /**
     * Set as soon as the pool offers any ad, even one that is then declined.
     */
    private boolean adLoaded = false;
    private final ScrollWatcher scrollListener = new ScrollWatcher();

    public InfoFlowAdAdapter(Context context, InfoPageType source, int feedType, ResultCallback<Void> repository) {
        super(context, source, feedType, repository);
        // Registered here and removed again in onDataChanged.
        AdPoolManager.getInstance(getContext()).addListener(this);
    }

    @Override
    public InfoFlowAdapter bindViews(InfoFlowPageView pageView, RecyclerView recyclerView) {
        // Removing before adding keeps a single watcher attached when bindViews is called again on
        // the same RecyclerView.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        return super.bindViews(pageView, recyclerView);
    }

    @Override
    protected void addDelegates(List<MultiItemAdapter.ItemViewDelegate> items) {
        super.addDelegates(items);

        // 廣告位置
        this.placeholder = new AdHolderStrategy();
        // Rows whose item is an AdFetcher resolve to this delegate. onBindItemHolder recognises
        // them by comparing identity with this exact instance.
        this.items2.add(this.placeholder);
    }

    @Override
    protected void onBindItemHolder(ItemViewHolder holder, int position, Object header, int itemType) {
        super.onBindItemHolder(holder, position, header, itemType);
        final MultiItemAdapter.ItemViewDelegate delegate = this.getItemDelegate(itemType);
        if (this.placeholder == delegate) {
            // For ad rows the bound item is the fetcher that consume inserted.
            final AdFetcher fetcher = (AdFetcher) header;
            // 记录曝光
            StatisticReporter.reportNewsAdShow(getContext(), fetcher.getModuleId(), fetcher.getAdId());

            final View view = holder.getItemView();
            // Posting defers the measurement until the row has been laid out, so getTop and
            // getHeight describe its real place in the list.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int top = view.getTop();
                    int height = view.getHeight();

                    int containerHeight = recyclerView2.getHeight();
                    // The ad counts as on screen only when its midpoint lies strictly inside the
                    // container. Example: top 900 and height 300 give centerY 1050, so refresh is
                    // enabled in a 1920-pixel container and disabled in a 1000-pixel one.
                    int centerY = top + (height >> 1);

                    InfoFlowLog.debug(TAG, "bindViewData: 当前绑定到界面上的对象为广告，刷新展示状态: top = " + top + ", height = " + height
                            + "，中位线：" + centerY + ", 容器高度 = " + containerHeight);
                    if (!hasFocus) {
                        InfoFlowLog.debug(TAG, "bindViewData: 添加广告" + fetcher + "到界面，此时界面未获取到焦点，设置成不刷新");
                        fetcher.setRefreshEnabled(false);
                    } else {
                        if (centerY > 0 && centerY < containerHeight) {
                            InfoFlowLog.debug(TAG, "bindViewData: 添加广告" + fetcher + "到界面，设置成可刷新");
                            fetcher.setRefreshEnabled(true);
                        } else {
                            InfoFlowLog.debug(TAG, "bindViewData: 添加广告" + fetcher + "到界面，设置成不刷新");
                            fetcher.setRefreshEnabled(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDataReset() {
        super.onDataReset();
        InfoFlowLog.debug(TAG, "beforeDisplayNewList: 清空广告数据");
        // Clears the spacing anchor so the next consume does not measure distance from an ad in
        // the previous list.
        lastAdPosition = -1;
        recycleAds();
    }

    @Override
    protected void preloadAdImpressions() {
        super.preloadAdImpressions();
        // Offers any pooled ad for insertion first, then asks for another to refill the pool.
        AdPoolManager.getInstance(getContext()).tryConsume(this);
        AdPoolManager.getInstance(getContext()).requestAd();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        InfoFlowLog.debug(TAG, "destroy: 销毁广告数据");
        // Teardown destroys every inserted ad, unregisters from the pool and empties it.
        recycleAds();
        AdPoolManager.getInstance(getContext()).removeListener(this);
        AdPoolManager.getInstance(getContext()).clear();

        // Reports at most one failure code, taking the first that applies: ads disabled, adapter
        // empty, no ad ever offered, or an ad offered but never inserted. Nothing is reported once
        // an ad was inserted.
        if (!InfoFlowConfig.getInstance(getContext()).isAdEnabled()) {
            StatisticReporter.reportAdFail(getContext(), "5");
        } else if (isEmpty()) {
            StatisticReporter.reportAdFail(getContext(), "1");
        } else if (!this.adLoaded) {
            StatisticReporter.reportAdFail(getContext(), "2");
        } else if (!this.adInserted) {
            StatisticReporter.reportAdFail(getContext(), "3");
        }
    }

    @Override
    public boolean consume(AdFetcher fetcher) {
        this.adLoaded = true;

        // Ads are placed only while the list is at rest. A declined ad gets another chance when
        // the scroll watcher sees the list go idle.
        if (this.recyclerView2.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            InfoFlowLog.debug(TAG, "onAdLoaded: 广告加载完成但是此时列表未处于稳定状态，等待下次展示机会");
            StatisticReporter.reportAdFail(getContext(), "4");
            return false;
        }
        final RecyclerView.LayoutManager layoutManager = this.recyclerView2.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            InfoFlowLog.debug(TAG, "onAdLoaded: 当前列表的 LayoutManager 不是线性列表或者为 null，等待下次展示机会");
            return false;
        }
        // Uses a completely visible row so the insert lands just below content the user can fully
        // see.
        int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            InfoFlowLog.debug(TAG, "onAdLoaded: 当前列表不存在完全可见的 item，等待下次展示机会");
            return false;
        }
        // Example: with the last ad at 5, a first fully visible row of 8 gives a gap of 3 and is
        // declined, while 9 gives 4 and is allowed.
        if (lastAdPosition > -1 && firstVisiblePosition - lastAdPosition <= 3) {
            InfoFlowLog.debug(TAG, "insertAd: 上一个广告位置=" + lastAdPosition + "，而当前第一个完全展示的索引 = " + firstVisiblePosition
                    + "，间隔未超过 4 个，等待下次展示机会");
            return false;
        }
        
        if (!(fetcher instanceof AdFetcher)) {
            InfoFlowLog.debug(TAG, "onAdLoaded: 当前广告类型异常，直接消耗");
            fetcher.destroy();
            return true;
        }

        // Returning true after destroy tells the pool this offer is handled even though nothing
        // was inserted.
        if (!fetcher.makeAdView(AdServerConfig.adOpts)) {
            InfoFlowLog.debug(TAG, "insertAd: 当前广告无法实例化成视图布局，直接消耗掉此条广告");
            fetcher.destroy();
            return true;
        }
        // 插入数据，并通知更新
        firstVisiblePosition++;
        int itemCount = getItemCount();
        int lastIndex = itemCount - 1;
        // 下一次插入的位置若大于最后一个位置，则插入到结尾
        if (lastIndex > 0 && firstVisiblePosition < lastIndex) {
            insertItem(firstVisiblePosition, fetcher);
            InfoFlowLog.debug(TAG, "onAdLoaded: 广告植入位置：" + firstVisiblePosition);
        } else {
            addItems(fetcher);
            InfoFlowLog.debug(TAG, "onAdLoaded: 广告插入到末尾: " + itemCount);
            // itemCount was read before the append, so it equals the new row's index.
            firstVisiblePosition = itemCount;
        }

        this.lastAdPosition = firstVisiblePosition;
        adsByPosition.put(firstVisiblePosition, fetcher);
        this.adInserted = true;

        // 再请求一个广告
        AdPoolManager.getInstance(getContext()).requestAd();

        return true;
    }

    /**
     * Destroys every tracked fetcher, skipping null values, then empties the map so later
     * visibility passes touch nothing stale.
     */
    private void recycleAds() {
        int size = adsByPosition.size();
        for (int i = 0; i < size; i++) {
            final AdFetcher fetcher = adsByPosition.valueAt(i);
            if (fetcher != null) {
                fetcher.destroy();
            }
        }
        adsByPosition.clear();
    }

    @Override
    public void onAdShown(AdFetcher fetcher) {
        // Bind reports the impression. This callback reports a separate action event with the same
        // module and ad ids.
        StatisticReporter.reportNewsAdAction(getContext(), fetcher.getModuleId(), fetcher.getAdId());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        InfoFlowLog.debug(TAG, "onFocusChanged: " + visible + getSource());
        // Stored before branching so that updateAdVisibility, called below, sees the new focus
        // state.
        this.hasFocus = visible;
        if (!visible) {
            InfoFlowLog.debug(TAG, "onFocusChanged: 当前界面失去焦点，设定广告不刷新");
            // Losing focus switches refresh off for every tracked ad, whether or not it is on
            // screen.
            int size = adsByPosition.size();
            for (int i = 0; i < size; i++) {
                final AdFetcher fetcher = adsByPosition.valueAt(i);
                if (fetcher != null) {
                    fetcher.setRefreshEnabled(false);
                }
            }
        } else {
            InfoFlowLog.debug(TAG, "onFocusChanged: 获取界面焦点，按照广告位置设置刷新装填");
            // On regaining focus, refresh is recomputed from the current layout rather than
            // restored from earlier state.
            scrollListener.updateAdVisibility();
        }
    }

    /**
     * Keeps ad refresh in step with scrolling and uses scroll-idle moments as the trigger for
     * trying insertion.
     */
    private class ScrollWatcher extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 停止滚动消耗广告
                    AdPoolManager.getInstance(getContext()).tryConsume(InfoFlowAdAdapter.this);
                    AdPoolManager.getInstance(getContext()).requestAd();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recomputes visibility only while a drag or fling is in progress.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                updateAdVisibility();
            }
        }

        private void updateAdVisibility() {
            if (!hasFocus) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) InfoFlowAdAdapter.this.recyclerView2.getLayoutManager();
            // 获取正在显示的列表
            int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();

            // Returns when layout has no visible rows or fewer than two, leaving every refresh
            // flag as it was.
            if (firstVisibleIndex == RecyclerView.NO_POSITION || lastVisibleIndex == RecyclerView.NO_POSITION
                    || firstVisibleIndex >= lastVisibleIndex) {
                return;
            }
            //广告view可见，开启自动刷新，相反，则停止自动刷新
            int adCount = adsByPosition.size();
            for (int i = 0; i < adCount; i++) {
                int adIndex = adsByPosition.keyAt(i);
                AdFetcher ad = adsByPosition.valueAt(i);
                // Ads whose recorded position is outside the visible range are switched off.
                // Inside the range, refresh is decided by the same strict midpoint rule used at
                // bind time.
                if (firstVisibleIndex <= adIndex && adIndex <= lastVisibleIndex) {
                    // 广告位在可见条目中时
                    View itemView = layoutManager.findViewByPosition(adIndex);
                    // 若可见的广告位对应界面上放置的就是对应的广告，开启刷新
                    ItemViewHolder holder = null;
                    if (itemView != null) {
                        holder = (ItemViewHolder) itemView.getTag();
                    }
                    if (holder != null) {
                        // Identity check, because the recorded key may now point at a different
                        // row after later inserts shifted the list. A mismatched row leaves that
                        // ad's flag unchanged.
                        if (holder.getTag() == ad) {   // 用广告标识判断
                            int top = itemView.getTop();
                            int height = itemView.getBottom() - top;
                            int centerY = top + (height >> 1);
                            int parentHeight = recyclerView2.getHeight();
                            if (centerY > 0 && centerY < parentHeight) {
                                ad.setRefreshEnabled(true);
                            } else {
                                ad.setRefreshEnabled(false);
                            }
                        }
                    }
                } else {
                    ad.setRefreshEnabled(false);
                }
            }
        }
    }
}
