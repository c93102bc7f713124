/*
 * Adapter for a second-level video list in a RecyclerView that mixes paged InfoItem entries with
 * ads taken from a shared AdPoolManager. The constructor registers a video delegate and an ad
 * delegate, adds the opening item, subscribes to the ad pool, attaches a scroll listener and
 * requests page zero. Loaded ads come in through consume, which acts only when the list is idle
 * and then lets tryInsertAd place the ad after the first fully visible row, more than three
 * positions past the previous ad. Placed ads are tracked by position in adViews, so focus changes,
 * binds and scrolling can turn an ad's refresh on only while the screen is focused and the ad's
 * center lies inside the list. destroy reports the collected counters and unregisters from the
 * pool.
 */
package com.cs.bd.infoflow.sdk.core.view.video;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.ad.AdFetcher;
import com.cs.bd.infoflow.sdk.core.ad.AdPool;
import com.cs.bd.infoflow.sdk.core.ad.AdPoolManager;
import com.cs.bd.infoflow.sdk.core.ad.AdRequester;
import com.cs.bd.infoflow.sdk.core.ad.AdViewMaker;
import com.cs.bd.infoflow.sdk.core.ad.AdmobBannerAdOpt;
import com.cs.bd.infoflow.sdk.core.ad.MopubBannerAdOpt;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.ResultCallback;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.loader.SecureInfoLoader;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.ad.AdmobContentAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.ad.AdmobInstallAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.ad.FbNativeAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.ad.MopubNativeAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.player.VideoPlayerManager;
import com.cs.bd.infoflow.sdk.core.widget.DividerDrawable;
import com.cs.bd.infoflow.sdk.core.widget.adapter.AdHolderStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.BaseCountStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ItemViewHolder;
import com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseCountStrategy, whose bind and click counts destroy reports, and acts as an
 * AdPool.AdPoolListener so the pool can hand it loaded ads through consume and report shows
 * through onAdShown.
 */
public class SecondVideoAdapter extends BaseCountStrategy implements AdPool.AdPoolListener {
    private final static String TAG = "SecondVideoAdapter";
    /**
     * Passed to AdFetcher.makeAdView when an ad is placed; if that call returns false, tryInsertAd
     * destroys the ad instead of inserting it. The last entry groups four native view makers in
     * one DkNativeViewMaker.
     */
    private final static AdViewMaker[] AD_OPTIONS = {
            AdmobBannerAdOpt.INSTANCE,
            MopubBannerAdOpt.INSTANCE,
            new DkNativeViewMaker(
                    AdmobContentAdViewMaker.INSTANCE,
                    AdmobInstallAdViewMaker.INSTANCE,
                    MopubNativeAdViewMaker.INSTANCE,
                    FbNativeAdViewMaker.INSTANCE
            )
    };

    private final VideoDetailStrategy videoItem;
    private AdHolderStrategy adPlaceholder;
    private final RecyclerView recyclerView;
    private final Context context;
    /**
     * The item the screen opened with; it becomes list position 0 and also seeds SecureInfoLoader
     * for every page request.
     */
    private InfoItem dataSource;
    /**
     * Next page to request; starts at 0 and advances only after a page has been added.
     */
    private int pageIndex = 0;
    private VideoLoadListener listener;
    /**
     * True while a page request is in flight; canRefresh and isLoading read it.
     */
    private boolean loading;
    private boolean refreshDisabled;

    private VisibleAdScrollListener scrollListener;
    /**
     * Starts false, so ads bound before the first onFocusChanged(true) get refresh turned off.
     */
    private boolean focused;
    /**
     * Stays -1 until the first ad is placed, which switches off the spacing check.
     */
    private int lastAdPosition = -1;
    /**
     * Maps the adapter position an ad was inserted at to its fetcher; the key is fixed at insert
     * time.
     */
    private final SparseArrayCompat<AdFetcher> adViews = new SparseArrayCompat<>();
    private InfoPageType config;

    private final List<MultiItemAdapter.ItemViewDelegate> delegates = new ArrayList<>();

    public SecondVideoAdapter(Context context, InfoItem dataSource, VideoLoadListener listener, RecyclerView recyclerView, InfoPageType config) {
        super(TAG);
        this.context = context;
        this.dataSource = dataSource;
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.config = config;

        // The video delegate gets the load listener and the page type, and keeps a reference back
        // to this adapter.
        videoItem = new VideoDetailStrategy(listener);
        videoItem.setSource(this.config);
        videoItem.setAdapter(this);
        delegates.add(videoItem);
        adPlaceholder = new AdHolderStrategy();
        delegates.add(adPlaceholder);

        setItems(delegates);
        // The opening item sits at position 0 before any loaded page is appended.
        addItems(dataSource);
        if(this.listener != null) {
            // Fires once, before page 0 is requested.
            this.listener.onLoadBefore();
        }

        InfoFlowLog.debug(TAG, "SecondVideoAdapter: \u5c1d\u8bd5\u6d88\u8017\u5e7f\u544a");
        // Registers this adapter as a pool listener and then calls tryConsume with it; requestAd
        // below asks the pool for another ad.
        AdPoolManager.getInstance(this.context).addListener(this).tryConsume(this);
        AdPoolManager.getInstance(this.context).requestAd();

        // The same listener is used by onFocusChanged to recheck visible ads.
        scrollListener = new VisibleAdScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        loadNextPage();
    }

    public void stop() {
        videoItem.rebindPending();
    }

    /**
     * loading is set before the request so canRefresh reports busy until the callback clears it.
     * Items are added and pageIndex advanced only when succeed and loadLocal are both true;
     * otherwise onLoadFailed runs and pageIndex stays, so the next call asks for the same page.
     * Example: after pages 0 and 1 load, pageIndex is 2, and a failed page 2 leaves it at 2.
     */
    public void loadNextPage() {
        loading = true;
        InfoFlowLog.info(TAG, "\u5f53\u524d\u8981\u8bf7\u6c42\u7684pages: " + pageIndex);
        SecureInfoLoader.create(dataSource).requestInfo(context, pageIndex, new ResultCallback<InfoItem>() {
                    @Override
                    public void onResult(List<InfoItem> items, boolean succeed, boolean loadLocal) {
                        if(succeed && loadLocal) {
                            addAllItems(items);
                            listener.onLoadSucceed();
                            pageIndex++;
                        } else {
                            listener.onLoadFailed();
                        }

                        // Cleared on both branches, so a failed load does not block later
                        // requests.
                        loading = false;
                    }
                });
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        ItemViewHolder onCreateItemHolder = super.onCreateItemHolder(layoutInflater, viewGroup, viewType);
        // Each new row gets a 1dp divider background in 0xff999999; dip2px turns the dp size into
        // pixels.
        onCreateItemHolder.getItemView().setBackgroundDrawable(new DividerDrawable(DrawUtils.dip2px(1.0F), 0xff999999, 0, 1));
        return onCreateItemHolder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void onFocusChanged(boolean focused) {
        this.focused = focused;

        // Losing focus turns off refresh on every tracked ad, visible or not; gaining focus lets
        // checkVisibleAds turn it back on only for ads whose center is on screen.
        if(!focused) {
            InfoFlowLog.debug(TAG, "onFocusChanged: \u5f53\u524d\u754c\u9762\u5931\u53bb\u7126\u70b9\uff0c\u8bbe\u5b9a\u5e7f\u544a\u4e0d\u5237\u65b0");

            int size = adViews.size();
            for (int i = 0; i < size; i++) {
                AdFetcher adFetcher = adViews.valueAt(i);
                if (adFetcher != null) {
                    adFetcher.setRefreshEnabled(false);
                }
            }
        } else {
            InfoFlowLog.debug(TAG, "onFocusChanged: \u83b7\u53d6\u754c\u9762\u7126\u70b9\uff0c\u6309\u7167\u5e7f\u544a\u4f4d\u7f6e\u8bbe\u7f6e\u5237\u65b0\u88c5\u586b");
            scrollListener.checkVisibleAds();
        }
    }

    @Override
    protected void onItemClicked(MultiItemAdapter.ItemViewDelegate delegate, View view, int position, Object data) {
        super.onItemClicked(delegate, view, position, data);
        // After the base click handling, any click stops all players.
        VideoPlayerManager.getInstance().stopAll();
    }

    @Override
    protected boolean matches(MultiItemAdapter.ItemViewDelegate delegate, int position, Object data) {
        // True only for the video delegate, whatever the position or data.
        return delegate == videoItem;
    }

    @Override
    protected boolean canRefresh() {
        return !loading;
    }

    /**
     * 尝试插入广告，当前列表第一个完全可见的内容与上一个广告的位置相差超过 3 个时才插入
     */
    private boolean tryInsertAd(AdRequester adRequester) {
        // The result is true once the ad has been used up, either inserted or destroyed; false
        // means it was neither.
        boolean consumed = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A null or non-linear layout manager returns false without touching the ad.
        if(!(layoutManager instanceof LinearLayoutManager)) {
            InfoFlowLog.debug(TAG, "onAdLoaded: \u5f53\u524d\u5217\u8868\u7684 LayoutManager \u4e0d\u662f\u7ebf\u6027\u5217\u8868\u6216\u8005\u4e3a null\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
        } else {
            // Counts the ad rows now in the list by testing each item with the ad delegate.
            int adCount = 0;
            int itemCount = getItemCount();
            for(int i = 0; i < itemCount; i++) {
                if(adPlaceholder.isForViewType(getItemSafe(i))) {
                    adCount++;
                }
            }

            int firstVisible = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            // With only the opening item or no ad yet, the anchor is forced to 0, so the first ad
            // can land at position 1 even when no row is fully visible; otherwise a -1 anchor
            // means waiting for a later chance.
            if(getItemCount() == 1 || adCount == 0) {
                firstVisible = 0;
            } else {
                if(firstVisible == -1) {
                    InfoFlowLog.debug(TAG, "onAdLoaded: \u5f53\u524d\u5217\u8868\u4e0d\u5b58\u5728\u5b8c\u5168\u53ef\u89c1\u7684 item\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
                    return consumed;
                }
            }
            // Spacing rule: with lastAdPosition 5, anchors 6 to 8 give a gap of at most 3 and are
            // refused, while anchor 9 (gap 4) is accepted and places the ad at 10.
            if(lastAdPosition > -1 && (firstVisible - lastAdPosition) <= 3) {
                InfoFlowLog.debug(TAG, "insertAd: \u4e0a\u4e00\u4e2a\u5e7f\u544a\u4f4d\u7f6e=" + lastAdPosition + "\uff0c\u800c\u5f53\u524d\u7b2c\u4e00\u4e2a\u5b8c\u5168\u5c55\u793a\u7684\u7d22\u5f15 = " + firstVisible + "\uff0c\u95f4\u9694\u672a\u8d85\u8fc7 4 \u4e2a\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
            } else {
                // A requester that is not an AdFetcher cannot be built into a view, so it is
                // destroyed and counted as consumed.
                if (!(adRequester instanceof AdFetcher)) {
                    InfoFlowLog.debug(TAG, "onAdLoaded: \u5f53\u524d\u5e7f\u544a\u7c7b\u578b\u5f02\u5e38\uff0c\u76f4\u63a5\u6d88\u8017");
                    adRequester.destroy();
                    consumed = true;
                } else {
                    AdFetcher adFetcher = (AdFetcher) adRequester;
                    boolean adOrderAvailable = adFetcher.makeAdView(AD_OPTIONS);
                    if(adOrderAvailable == false) {
                        InfoFlowLog.debug(TAG, "insertAd: \u5f53\u524d\u5e7f\u544a\u65e0\u6cd5\u5b9e\u4f8b\u5316\u6210\u89c6\u56fe\u5e03\u5c40\uff0c\u8df3\u8fc7\u6b64\u6761\u5e7f\u544a");
                        adRequester.destroy();
                        consumed = true;
                    } else {
                        // Insert just below the anchor when that index comes before the last row,
                        // otherwise append. Example: 10 items, anchor 3 inserts at 4 since 4 < 9;
                        // anchor 8 gives 9, which is not below 9, so the ad goes to index 10. With
                        // a single item, count - 1 is 0 and the ad is appended at 1.
                        int insertPosition = firstVisible + 1;
                        int count = getItemCount();
                        if (count - 1 > 0 && insertPosition < (count - 1)) {
                            insertItem(insertPosition, adRequester);
                            InfoFlowLog.debug(TAG, "onAdLoaded: \u5e7f\u544a\u690d\u5165\u4f4d\u7f6e\uff1a" + insertPosition);
                        } else {
                            insertPosition = count;
                            addItems(adRequester);
                            InfoFlowLog.debug(TAG, "onAdLoaded: \u5e7f\u544a\u63d2\u5165\u5230\u672b\u5c3e: " + insertPosition);
                        }
                        // The recorded position drives both the spacing rule and refresh tracking;
                        // a new ad is then requested to refill the pool.
                        lastAdPosition = insertPosition;
                        adViews.put(insertPosition, adFetcher);
                        AdPoolManager.getInstance(context).requestAd();
                        consumed = true;
                    }
                }
            }
        }
        return consumed;
    }

    @Override
    protected void onBindItemHolder(ItemViewHolder holder, int position, Object data, int viewType) {
        // Ad rows report a show and decide their refresh state; video rows upload a view stat
        // unless refreshDisabled is set.
        super.onBindItemHolder(holder, position, data, viewType);
        MultiItemAdapter.ItemViewDelegate itemDelegate = getItemDelegate(viewType);
        if (adPlaceholder == itemDelegate) {
            final AdFetcher adFetcher = (AdFetcher) data;
            StatisticReporter.reportVideo2AdShow(context, adFetcher.getAdUnitId(), adFetcher.getAdSource());
            // 是一个广告item的bind

            final View itemView = holder.getItemView();
            // Posting reads the geometry on a later pass of the UI thread, after the bound view
            // has been placed.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    final int top = itemView.getTop();
                    final int height = itemView.getHeight();
                    final int containerHeight = recyclerView.getHeight();
                    final int halfHeight = height >> 1;
                    // Example: top 900 and height 300 give a center of 1050, which in a 1000-pixel
                    // list falls outside, so refresh stays off.
                    final int centerLine = halfHeight + top;
                    InfoFlowLog.debug(TAG, "bindViewData: \u5f53\u524d\u7ed1\u5b9a\u5230\u754c\u9762\u4e0a\u7684\u5bf9\u8c61\u4e3a\u5e7f\u544a\uff0c\u5237\u65b0\u5c55\u793a\u72b6\u6001: top = " + top + ", height = " + height + "\uff0c\u4e2d\u4f4d\u7ebf\uff1a" + centerLine + ", \u5bb9\u5668\u9ad8\u5ea6 = " + containerHeight);

                    // An unfocused screen turns refresh off whatever the position.
                    if (focused == false) {
                        InfoFlowLog.debug(TAG, "bindViewData: \u6dfb\u52a0\u5e7f\u544a" + adFetcher + "\u5230\u754c\u9762\uff0c\u6b64\u65f6\u754c\u9762\u672a\u83b7\u53d6\u5230\u7126\u70b9\uff0c\u8bbe\u7f6e\u6210\u4e0d\u5237\u65b0");
                        adFetcher.setRefreshEnabled(false);
                    } else {
                        if (centerLine > 0 && centerLine < containerHeight) {
                            InfoFlowLog.debug(TAG, "bindViewData: \u6dfb\u52a0\u5e7f\u544a" + adFetcher + "\u5230\u754c\u9762\uff0c\u8bbe\u7f6e\u6210\u53ef\u5237\u65b0");
                            adFetcher.setRefreshEnabled(true);
                        } else {
                            InfoFlowLog.debug(TAG, "bindViewData: \u6dfb\u52a0\u5e7f\u544a" + adFetcher + "\u5230\u754c\u9762\uff0c\u8bbe\u7f6e\u6210\u4e0d\u5237\u65b0");
                            adFetcher.setRefreshEnabled(false);
                        }
                    }
                }
            });
        } else if(videoItem == itemDelegate) {
            // Only the stat upload is skipped; base binding has already run.
            if(refreshDisabled) {
                return;
            }
            InfoItem infoItem = (InfoItem) data;
            final String itemId = infoItem.getItemId();
            // Sends the item id together with the module id from InfoFlowConfig and the page
            // type's cache loader id.
            AwsRecorder.uploadActionStat(itemId, InfoFlowConfig.getInstance(context).getFirehoseModuleId(), config.getCacheLoader().getId(), 1, 1, 2);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setRefreshDisabled(boolean refreshDisabled) {
        this.refreshDisabled = refreshDisabled;
    }

    @Override
    public void onAdShown(AdFetcher adFetcher) {
        // Pool callback when an ad is shown; reports an ad action with the fetcher's ad id and
        // source.
        StatisticReporter.reportVideo2AdAction(context, adFetcher.getAdId(), adFetcher.getAdSource());
    }

    @Override
    public boolean consume(AdFetcher adFetcher) {
        boolean consumed = false;
        AdRequester adRequester = adFetcher;
        // While the list is scrolling the ad is refused and a failure is reported; once idle,
        // tryInsertAd decides.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            InfoFlowLog.debug(TAG, "onAdLoaded: \u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210\u4f46\u662f\u6b64\u65f6\u5217\u8868\u672a\u5904\u4e8e\u7a33\u5b9a\u72b6\u6001\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
            StatisticReporter.reportAdFail(context, "4");
        } else {
            consumed = tryInsertAd(adRequester);
        }
        return consumed;
    }

    public void destroy(){
        // Reports bind and click counts and the player's auto-play and click-play counts for the
        // channel, passing 0 with the auto count and 1 with the click count, then unregisters so
        // the pool stops delivering ads.
        StatisticReporter.reportVideo2Show(config.getChannelId(), context, getBindCount());
        StatisticReporter.reportVideo2Action(config.getChannelId(), context, getClickCount());
        StatisticReporter.reportVideo2Watch(config.getChannelId(), context, VideoPlayerManager.getInstance().getAutoPlayCount(), 0);
        InfoFlowLog.info(TAG, "\u81ea\u52a8\u64ad\u653e\u4e2a\u6570\u4e3a: " + VideoPlayerManager.getInstance().getAutoPlayCount());
        StatisticReporter.reportVideo2Watch(config.getChannelId(), context, VideoPlayerManager.getInstance().getClickPlayCount(), 1);
        InfoFlowLog.info(TAG, "\u70b9\u51fb\u64ad\u653e\u4e2a\u6570\u4e3a: " + VideoPlayerManager.getInstance().getClickPlayCount());

        AdPoolManager.getInstance(context).removeListener(this);
    }

    /**
     * onLoadBefore is called from the constructor; onLoadSucceed or onLoadFailed is called from
     * each page result.
     */
    public interface VideoLoadListener {
        void onLoadBefore();
        void onLoadSucceed();
        void onLoadFailed();
        void showNetWorkTipDialog(boolean isShowNetWorkTipDialog);
    }
    private class VisibleAdScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Reaching idle offers pooled ads again, since consume refuses them while
                    // scrolling, and asks for more.
                    AdPoolManager.getInstance(context).tryConsume(SecondVideoAdapter.this);
                    AdPoolManager.getInstance(context).requestAd();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only active scrolling triggers the check; the idle case is handled in
            // onScrollStateChanged.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            checkVisibleAds();
        }

        /**
         * Turns an ad's refresh on only when its position is in the visible range, its row's
         * holder still holds that same fetcher, and its center is inside the list height; ads
         * outside the range are turned off.
         */
        private void checkVisibleAds() {
            if(focused == false) {
                // 非 focused 的界面不启用广告刷新功能
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // When first is not below last, as with a single visible row, no ad state is changed.
            if (firstVisibleItem == -1 || lastVisibleItem == -1 || firstVisibleItem >= lastVisibleItem) {
            } else {
                final int size = adViews.size();
                for (int i = 0; i < size; i++) {
                    // 可见的广告数据刷新可见，隐藏的广告数据刷新关闭
                    int key = adViews.keyAt(i);
                    AdFetcher value = adViews.valueAt(i);
                    if (key >= firstVisibleItem && key <= lastVisibleItem) {
                        View itemView = layoutManager.findViewByPosition(key);
                        ItemViewHolder vh = itemView != null ? (ItemViewHolder) itemView.getTag() : null;
                        // Skips ads whose view is not laid out or whose recycled holder now shows
                        // another item; their refresh flag is left as it was.
                        if (vh == null || vh.getTag() != value) {
                            continue;
                        }
                        int top = itemView.getTop();
                        // Center is top plus half the height; e.g. top -200 and height 300 give
                        // -50, which counts as off screen.
                        int itemHeight = itemView.getBottom() - top;
                        final int halfHeight = itemHeight >> 1;
                        int body = top + halfHeight;
                        int bodyHeight = recyclerView.getHeight();
                        if (body > 0 && body < bodyHeight) {
                            value.setRefreshEnabled(true);
                        } else {
                            value.setRefreshEnabled(false);
                        }
                    } else {
                        value.setRefreshEnabled(false);
                    }
                }
            }
        }
    }
}
