/*
 * Builds the list below a news detail page: related news rows loaded through SecureInfoLoader,
 * plus ad rows taken from the shared AdPoolManager, with at most one tracked ad at a time. The
 * enclosing NestedScrollView drives the timing. Each scroll marks the list as moving and re-checks
 * ad visibility, and a delayed ScrollIdleHandler message later calls onScrollIdle, which offers
 * pooled ads to consume, requests more and uploads visibility stats. consume decides whether and
 * where an ad row goes, and keeps placed fetchers in adViews so refreshAdSwitch, onFocusChanged
 * and release can switch their refresh or destroy them. Visibility everywhere is measured by
 * getVisiblePct against the scroll view's window coordinates.
 */
package com.cs.bd.infoflow.sdk.core.view.news;

import android.content.Context;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.NestedScrollView;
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
import com.cs.bd.infoflow.sdk.core.ad.AdServerConfig;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.SecureInfoLoader;
import com.cs.bd.infoflow.sdk.core.loader.ResultCallback;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.WeakRefHandler;
import com.cs.bd.infoflow.sdk.core.widget.DividerDrawable;
import com.cs.bd.infoflow.sdk.core.widget.adapter.AdHolderStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ItemViewHolder;
import com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailAdapter extends MultiItemAdapter implements NestedScrollView.OnScrollChangeListener, AdPool.AdPoolListener {
    /**
     * Constructor context, kept as the fallback that getContext returns when the superclass has
     * none.
     */
    private Context context2;
    /**
     * Request item handed to SecureInfoLoader.create on every loadMore call.
     */
    private InfoItem newsRequest;
    /**
     * Page type; it is the news delegate's source and, through getCacheLoader().getId(), supplies
     * the channel id sent with every firehose upload made here.
     */
    private InfoPageType config;

    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private final NewsSingleImgStrategy newsDelegate;
    private final AdHolderStrategy adDelegate;

    /**
     * Row delegates registered with setItems: the single-image news strategy first, then the ad
     * strategy; onBindItemHolder recognises ad rows by identity with adDelegate.
     */
    private final List<ItemViewDelegate> items3 = new ArrayList<>();
    private final ScrollIdleHandler scrollHandler;
    /**
     * True from a scroll event until the idle callback; consume declines every ad while it is set.
     */
    private boolean isScrolling;
    /**
     * Optional; consulted only by consume, where a null checker counts as not stable.
     */
    private StableChecker stableChecker;

    /**
     * Fetchers placed in the list, keyed by the adapter position they were inserted at; consume
     * refuses new ads once this holds one entry.
     */
    private final SparseArrayCompat<AdFetcher> adViews = new SparseArrayCompat<>();

    // 上一个广告位置
    private int lastAdPosition = -1;

    /**
     * Delegates are set up before setItems, the scroll listener is hooked, the adapter registers
     * with the ad pool before asking it for an ad so a delivered ad can reach consume, and only
     * then does the first news load start.
     */
    public NewsDetailAdapter(Context context, InfoItem newsRequest, InfoPageType config, RecyclerView recyclerView, NestedScrollView scrollView) {
        this.context2 = context;
        this.newsRequest = newsRequest;
        this.config = config;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;

        newsDelegate = new NewsSingleImgStrategy(2);
        newsDelegate.setSource(this.config);
        newsDelegate.setAdapter(this);
        items3.add(newsDelegate);

        adDelegate = new AdHolderStrategy();
        items3.add(adDelegate);

        setItems(items3);

        scrollHandler = new ScrollIdleHandler(this);
        scrollView.setOnScrollChangeListener(this);

        // addListener returns the manager, so tryConsume immediately offers any ad already pooled.
        AdPoolManager.getInstance(context).addListener(this).tryConsume(this);
        AdPoolManager.getInstance(context).requestAd();

        loadMore();
    }

    /**
     * Issues one request with argument 0 and appends whatever arrives; a failed request or failed
     * parse is ignored and leaves the list as it was.
     */
    public void loadMore() {
        InfoFlowLog.debug("NewsDetailAdapter", "loadMore: ");
        SecureInfoLoader.create(newsRequest)
                .requestInfo(context2, 0, new ResultCallback<InfoItem>() {
                    @Override
                    public void onResult(List<InfoItem> items, boolean isRequestSuccess, boolean isParseSuccess) {
                        int size = DataUtil.sizeOf(items);
                        InfoFlowLog.debug("NewsDetailAdapter", "loadMore:onLoadFinish: size=", size, " req:", isRequestSuccess, " parse:", isParseSuccess);
                        if (isRequestSuccess && isParseSuccess) {
                            addAllItems(items);

                            // 统计正常加载出来的个数
                            if (items.size() > 0) {
                                StatisticReporter.reportNews2RecShow(getContext());
                                // Offers pooled ads again now that rows exist, since consume
                                // declines while the list is empty and no stable checker reports
                                // stable.
                                AdPoolManager.getInstance(getContext()).tryConsume(NewsDetailAdapter.this);

                                // firehose 统计前两个 item 的展示
                                for (int i = 0; i < 2; i++) {
                                    // Positions 0 and 1 of the whole list are uploaded, not
                                    // necessarily the newly appended rows; the instanceof test
                                    // skips anything that is not an InfoItem, such as an ad row.
                                    Object obj = getItemSafe(i);
                                    if (obj instanceof InfoItem) {
                                        InfoItem infoItem = (InfoItem) obj;
                                        String firehoseModuleId = InfoFlowConfig.getInstance(context2).getFirehoseModuleId();
                                        String firehoseChannelId = config.getCacheLoader().getId();
                                        int action = 1;
                                        int location = 1;
                                        int from = 2;
                                        AwsRecorder.uploadActionStat(infoItem.getId(), firehoseModuleId, firehoseChannelId, action, location, from);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Every scroll event re-marks the list as moving, re-evaluates ad refresh by visibility and
     * hands the handler a 200 ms delay; onScrollIdle runs only when the handler's message is
     * delivered.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        isScrolling = true;
        refreshAdSwitch();
        scrollHandler.sendCounted(200L);
    }

    /**
     * Runs from ScrollIdleHandler; isScrolling is cleared first because consume rejects every ad
     * while it is true.
     */
    void onScrollIdle() {
        isScrolling = false;
        InfoFlowLog.debug("NewsDetailAdapter", "onScrollIdle: \u505c\u6b62\u6eda\u52a8");
        AdPoolManager.getInstance(getContext()).tryConsume(this);
        AdPoolManager.getInstance(getContext()).requestAd();

        reportVisibleItems();
    }

    /**
     * Finds the first fully visible position, then the last fully visible one after it, and
     * reports every news item between them inclusive. Example: first = 3, 4 only partly visible, 5
     * fully visible gives positions 3 to 5. With only one fully visible row, only that row is
     * reported; with none, nothing is.
     */
    private void reportVisibleItems() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstContentItem = -1;
        int lastContentItem = -1;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // findViewByPosition returns null for rows that are not laid out, so only attached
            // rows can count as visible.
            View contentItem = layoutManager.findViewByPosition(i);
            if (contentItem != null && getVisiblePct(contentItem) >= 1) {
                firstContentItem = i;
                break;
            }
        }
        if (firstContentItem == -1) {
            return;
        }

        // 获取最后一个完全显示的 item
        for (int i = count - 1; i > firstContentItem; i--) {
            View contentItem = layoutManager.findViewByPosition(i);
            if (contentItem != null && getVisiblePct(contentItem) >= 1) {
                lastContentItem = i;
                break;
            }
        }

        if (lastContentItem != -1) {
            // 统计当前范围内的全部新闻 item
            for (int i = firstContentItem; i <= lastContentItem; i++) {
                Object obj = getItemSafe(i);
                if (obj instanceof InfoItem) {
                    InfoItem infoItem = (InfoItem) obj;
                    String firehoseModuleId = InfoFlowConfig.getInstance(getContext()).getFirehoseModuleId();
                    String firehoseChannelId = config.getCacheLoader().getId();
                    int action = 1;
                    int location = 1;
                    int from = 2;
                    AwsRecorder.uploadActionStat(infoItem.getId(), firehoseModuleId, firehoseChannelId, action, location, from);
                }
            }
        } else {
            Object obj = getItemSafe(firstContentItem);
            if (obj instanceof InfoItem) {
                InfoItem infoItem = (InfoItem) obj;
                String firehoseModuleId = InfoFlowConfig.getInstance(getContext()).getFirehoseModuleId();
                String firehoseChannelId = config.getCacheLoader().getId();
                int action = 1;
                int location = 1;
                int from = 2;
                AwsRecorder.uploadActionStat(infoItem.getId(), firehoseModuleId, firehoseChannelId, action, location, from);
            }
        }
    }

    /**
     * Falls back to the constructor's context when the superclass returns null, so pool and
     * reporter calls still get a context.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            context = context2;
        }
        return context;
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.onCreateItemHolder(inflater, parent, viewType);
        // Every row, news or ad, gets the same divider background.
        holder.getItemView().setBackgroundDrawable(new DividerDrawable(DrawUtils.dip2px(1), 0x1a000000, 0, 1));
        return holder;
    }

    @Override
    protected void onBindItemHolder(ItemViewHolder holder, int position, final Object item, int itemType) {
        super.onBindItemHolder(holder, position, item, itemType);
        ItemViewDelegate multiItemDelegate = getItemDelegate(itemType);
        // For ad rows only, the check is posted so visibility is measured after the view is laid
        // out at its new position; at 50% or more of its height inside the scroll view the ad may
        // refresh, otherwise refresh is turned off.
        if (adDelegate == multiItemDelegate) {
            StatisticReporter.reportNews2AdShow(getContext());
            final View itemView = holder.getItemView();
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Ad rows hold the AdFetcher that consume inserted, so the cast follows from
                    // the delegate match above.
                    AdFetcher adFetcher = (AdFetcher) item;
                    float visiblePct = getVisiblePct(itemView);
                    if (visiblePct >= 0.5f) {
                        InfoFlowLog.debug("NewsDetailAdapter", "bindViewData: \u6dfb\u52a0\u5e7f\u544a" + adFetcher + "\u5230\u754c\u9762\uff0c\u8bbe\u7f6e\u6210\u53ef\u5237\u65b0");
                        adFetcher.setRefreshEnabled(true);
                    } else {
                        InfoFlowLog.debug("NewsDetailAdapter", "bindViewData: \u6dfb\u52a0\u5e7f\u544a" + adFetcher + "\u5230\u754c\u9762\uff0c\u8bbe\u7f6e\u6210\u4e0d\u5237\u65b0");
                        adFetcher.setRefreshEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onItemClick(ItemViewDelegate delegate, View v, int position, Object item) {
        super.onItemClick(delegate, v, position, item);
        // Clicks are reported only for news InfoItems; other items get just the superclass
        // handling.
        if (item instanceof InfoItem) {
            InfoItem newsDetailItemReq = (InfoItem) item;
            if (newsDetailItemReq.isNews()) {
                StatisticReporter.reportNews2RecAction(getContext());
            }
        }
    }

    /**
     * Unregisters from the pool before destroying each tracked fetcher and emptying adViews;
     * lastAdPosition keeps its value.
     */
    public void release() {
        AdPoolManager.getInstance(getContext()).removeListener(this);

        int size = adViews.size();
        for (int i = 0; i < size; i++) {
            AdRequester adRequester = adViews.valueAt(i);
            if (adRequester != null) {
                adRequester.destroy();
            }
        }
        adViews.clear();
    }

    /**
     * Losing focus turns refresh off for every tracked ad regardless of visibility; regaining it
     * restores the per-ad 50% visibility rule through refreshAdSwitch.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            InfoFlowLog.debug("NewsDetailAdapter", "onFocusChanged: \u5f53\u524d\u754c\u9762\u5931\u53bb\u7126\u70b9\uff0c\u8bbe\u5b9a\u5e7f\u544a\u4e0d\u5237\u65b0");
            int size = adViews.size();
            for (int i = 0; i < size; i++) {
                AdFetcher adFetcher = adViews.valueAt(i);
                if (adFetcher != null) {
                    adFetcher.setRefreshEnabled(false);
                }
            }
        } else {
            InfoFlowLog.debug("NewsDetailAdapter", "onFocusChanged: \u83b7\u53d6\u754c\u9762\u7126\u70b9\uff0c\u6309\u7167\u5e7f\u544a\u4f4d\u7f6e\u8bbe\u7f6e\u5237\u65b0\u88c5\u586b");
            refreshAdSwitch();
        }
    }

    /**
     * Lets the owner report that the page is ready, which allows consume to place an ad in a
     * still-empty list.
     */
    public interface StableChecker {
        boolean isStable();
    }

    /**
     * Returns this for chaining; because it can only be called after construction, the
     * constructor's first tryConsume always runs without a checker.
     */
    public NewsDetailAdapter setStableChecker(StableChecker stableChecker) {
        this.stableChecker = stableChecker;
        return this;
    }

    /**
     * Pool callback deciding whether to take an ad: false declines it for now, true means it was
     * either inserted or destroyed. Checks run in this order: not scrolling, a LinearLayoutManager
     * present, a stable page or a non-empty list, no ad already placed, enough distance from the
     * last ad, and finally a view that can be built.
     */
    @Override
    public boolean consume(AdFetcher adFetcher) {
        if (isScrolling) {
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210\u4f46\u662f\u6b64\u65f6\u5217\u8868\u672a\u5904\u4e8e\u7a33\u5b9a\u72b6\u6001\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
            StatisticReporter.reportAdFail(getContext(), "4");
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5f53\u524d\u5217\u8868\u7684 LayoutManager \u4e0d\u662f\u7ebf\u6027\u5217\u8868\u6216\u8005\u4e3a null\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
            return false;
        }

        int count = getItemCount();
        // Example: no checker with count 0 declines; a stable checker with count 0 continues, and
        // the ad becomes the only row.
        boolean isStable = stableChecker != null && stableChecker.isStable();
        if (!isStable && count == 0) {
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5f53\u524d\u7f51\u9875\u672a\u52a0\u8f7d\u5b8c\u6bd5\uff0c\u4e14\u65b0\u95fb\u5185\u5bb9\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u52a0\u8f7d");
            return false;
        }

        int contentItem = -1;
        // First fully visible row, or -1 if none.
        for (int i = 0; i < count; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view != null && getVisiblePct(view) >= 1) {
                contentItem = i;
                break;
            }
        }

        if (adViews.size() >= 1) {
            // 新闻详情页只能插入一个广告
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u65b0\u95fb\u8be6\u60c5\u9875\u53ea\u80fd\u5c55\u793a\u4e00\u4e2a\u5e7f\u544a");
            return false;
        }

        // Past the single-ad check adViews is empty, so contentItem becomes -1 here and the ad
        // targets position 0.
        if (adViews.size() == 0) {
            // 第一个广告的位置
            contentItem = -1;
        } else if (contentItem == -1) {
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5f53\u524d\u5217\u8868\u4e0d\u5b58\u5728\u5b8c\u5168\u53ef\u89c1\u7684 item\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
            return false;
        }
        // Requires more than three rows between the last ad and contentItem: lastAdPosition 2 with
        // contentItem 5 gives 3 and is declined, while 6 would pass; -1 means no ad has been
        // placed yet.
        if (lastAdPosition > -1 && contentItem - lastAdPosition <= 3) {
            InfoFlowLog.debug("NewsDetailAdapter", "insertAd: \u4e0a\u4e00\u4e2a\u5e7f\u544a\u4f4d\u7f6e=" + lastAdPosition +
                    "\uff0c\u800c\u5f53\u524d\u7b2c\u4e00\u4e2a\u5b8c\u5168\u5c55\u793a\u7684\u7d22\u5f15 = " + contentItem + "\uff0c\u95f4\u9694\u672a\u8d85\u8fc7 4 \u4e2a\uff0c\u7b49\u5f85\u4e0b\u6b21\u5c55\u793a\u673a\u4f1a");
            return false;
        }

        if (!(adFetcher instanceof AdFetcher)) {
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5f53\u524d\u5e7f\u544a\u7c7b\u578b\u5f02\u5e38\uff0c\u76f4\u63a5\u6d88\u8017");
            adFetcher.destroy();
            return true;
        }
        AdFetcher realFectcher = (AdFetcher) adFetcher;
        // 制造布局
        if (!realFectcher.makeAdView(AdServerConfig.adOpts)) {
            InfoFlowLog.debug("NewsDetailAdapter", "insertAd: \u5f53\u524d\u5e7f\u544a\u65e0\u6cd5\u5b9e\u4f8b\u5316\u6210\u89c6\u56fe\u5e03\u5c40\uff0c\u76f4\u63a5\u6d88\u8017\u6389\u6b64\u6761\u5e7f\u544a");
            // A fetcher that cannot build its view is destroyed and true is returned, the same
            // outcome as the type check above.
            realFectcher.destroy();
            return true;
        }

        // The target is one past contentItem. Example: adPol 0 with count 0 appends, and with
        // count 5 inserts at 0; adPol 2 with count 5 (latest 4) inserts at 2; adPol 4 with count 5
        // appends at index 5.
        int realIndex = -1;
        int adPol = contentItem + 1; // 广告插入的位置
        int latest = count - 1;
        if (adPol == 0) {
            if (count == 0) {
                addItems(realFectcher);
            } else {
                insertItem(adPol, realFectcher);
            }
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5e7f\u544a\u63d2\u5165\u5230\u9996\u4f4d");
            realIndex = adPol;
        } else if (latest > 0 && adPol < latest) {
            insertItem(adPol, realFectcher);
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5e7f\u544a\u690d\u5165\u4f4d\u7f6e\uff1a" + adPol);
            realIndex = adPol;
        } else {
            addItems(realFectcher);
            InfoFlowLog.debug("NewsDetailAdapter", "onAdLoaded: \u5e7f\u544a\u63d2\u5165\u5230\u672b\u5c3e: " + count);
            realIndex = count;
        }
        // Serves both the spacing rule and the adViews key, which refreshAdSwitch uses to find the
        // row.
        lastAdPosition = realIndex;


        // 成功消耗
        adViews.put(realIndex, realFectcher);
        // One ad is now placed, so the pool is asked to load another.
        AdPoolManager.getInstance(getContext()).requestAd();
        return true;
    }

    @Override
    public void onAdShown(AdFetcher adFetcher) {
        StatisticReporter.reportNews2AdAction(getContext());
    }

    /**
     * Static, so it holds no implicit reference to the adapter; the adapter goes to
     * WeakRefHandler, and each delivered message calls onScrollIdle.
     */
    private static final class ScrollIdleHandler extends WeakRefHandler<NewsDetailAdapter> {

        public ScrollIdleHandler(NewsDetailAdapter newsDetailAdapter) {
            super(newsDetailAdapter);
        }

        @Override
        protected void handleRefMessage(NewsDetailAdapter newsDetailAdapter, Message msg) {
            newsDetailAdapter.onScrollIdle();
        }
    }

    /**
     * Turns refresh on for each placed ad whose row is at least half visible and off otherwise; an
     * ad whose row is not laid out keeps its current setting.
     */
    private void refreshAdSwitch() {
        InfoFlowLog.debug("NewsDetailAdapter", "refreshAdSwitch: ");
        int size = adViews.size();
        for (int i = 0; i < size; i++) {
            int adPosition = adViews.keyAt(i);
            View view = recyclerView.getLayoutManager().findViewByPosition(adPosition);
            ItemViewHolder holder = null;
            if (view != null) {
                // Item views carry their ItemViewHolder as tag.
                holder = (ItemViewHolder) view.getTag();
            }

            if (holder != null) {
                AdFetcher adFetcher = adViews.valueAt(i);
                // Acts only when the holder still shows this fetcher, since a recycled view at
                // that position may now hold another item.
                if (holder.getTag() == adFetcher) {
                    float visiblePct = getVisiblePct(view);
                    if (visiblePct >= 0.5f) {
                        InfoFlowLog.debug("NewsDetailAdapter", "refreshAdSwitch: \u5e7f\u544a\u5c55\u793a\u9762\u79ef>50%\u8bbe\u7f6e\u5e7f\u544a\u5237\u65b0");
                        adFetcher.setRefreshEnabled(true);
                    } else {
                        InfoFlowLog.debug("NewsDetailAdapter", "refreshAdSwitch: \u5e7f\u544a\u5c55\u793a\u9762\u79ef<50%\u7981\u6b62\u5e7f\u544a\u5237\u65b0");
                        adFetcher.setRefreshEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Used two ways: on the first call it captures the scroll view's window position, and
     * afterwards it is scratch space for each measured view.
     */
    private int[] containerLocation;
    /**
     * Window y bounds of the scroll view, computed once on the first getVisiblePct call and not
     * refreshed afterwards.
     */
    private int containerTop;
    private int containerBottom;

    /**
     * Returns the share of the view's height that lies inside the scroll view's vertical bounds.
     * Example: with the container from 100 to 900, a view with top 850 and height 100 gives (900 -
     * 850) / 100 = 0.5, and one with top 950 gives -0.5, which the callers' thresholds of 0.5 and
     * 1 treat as hidden. A view taller than the container can never reach 1.
     */
    private float getVisiblePct(View view) {
        if (containerLocation == null) {
            containerLocation = new int[2];
            scrollView.getLocationInWindow(containerLocation);
            containerTop = containerLocation[1];
            containerBottom = containerTop + scrollView.getHeight();
            InfoFlowLog.debug("NewsDetailAdapter", "getVisiblePct: containerTop:", containerTop);
            InfoFlowLog.debug("NewsDetailAdapter", "getVisiblePct: containerBottom:", containerBottom);
        }

        view.getLocationInWindow(containerLocation);
        int viewTop = containerLocation[1];
        int viewBottom = viewTop + view.getHeight();
        InfoFlowLog.debug("NewsDetailAdapter", "getVisiblePct: top:", viewTop);
        InfoFlowLog.debug("NewsDetailAdapter", "getVisiblePct: bottom:", viewBottom);
        InfoFlowLog.debug("NewsDetailAdapter", "getVisiblePct: view=", view);
        if (viewTop > containerBottom && viewBottom < containerTop) {
            return 0;
        } else {
            int realTop = Math.max(containerTop, viewTop);
            int realBottom = Math.min(containerBottom, viewBottom);
            float realHeight = realBottom - realTop;
            float pct = realHeight / (float) view.getHeight();
            return pct;
        }
    }

    /**
     * Public retry hook: offers pooled ads to consume and requests another, the same pair of calls
     * onScrollIdle makes.
     */
    public void tryShowAd() {
        InfoFlowLog.debug("NewsDetailAdapter", "tryShowAd: \u7f51\u9875\u505c\u6b62\u52a0\u8f7d\uff0c\u5c1d\u8bd5\u5904\u7406\u5e7f\u544a");
        AdPoolManager.getInstance(getContext()).tryConsume(this);
        AdPoolManager.getInstance(getContext()).requestAd();
    }
}
