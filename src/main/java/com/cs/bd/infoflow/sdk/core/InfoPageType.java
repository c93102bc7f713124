/*
 * Lists the feed pages, each binding a title resource, a channel id, a cache loader, the item
 * delegate classes that render it and a pinned flag. getCacheLoader attaches the page to its
 * loader as config provider on each call, and the static helpers walk every page to check for a
 * cache or to request one. createModules builds new delegate instances by reflection on each call,
 * so every adapter gets its own set.
 */
package com.cs.bd.infoflow.sdk.core;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.loader.CacheableLoader;
import com.cs.bd.infoflow.sdk.core.loader.RecommendInfoLoader;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.news.NewsMultiImgStrategy;
import com.cs.bd.infoflow.sdk.core.view.news.NewsSingleImgStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ConfigurableHolderStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter;
import com.cs.bd.infoflow.sdk.core.widget.adapter.VideoItemDelegate;

import java.util.concurrent.TimeUnit;

public enum InfoPageType {
    // 页面的显示顺序,取决于枚举的顺序
    FOR_YOU(InfoflowResources.string.cl_infoflow_for_you, "1", RecommendInfoLoader.FOR_YOU,
            new Class[]{
                    VideoItemDelegate.class, NewsSingleImgStrategy.class, NewsMultiImgStrategy.class
            },
            true),
    FUNNY(InfoflowResources.string.cl_infoflow_funny, "2", RecommendInfoLoader.FUNNY,
            VideoItemDelegate.class, false),
    ENTERTAINMENT(InfoflowResources.string.cl_infoflow_entertainment, "3",
            RecommendInfoLoader.ENTER, VideoItemDelegate.class, false),
    LIFESTYLE(InfoflowResources.string.cl_infoflow_lifestyle, "4",
            RecommendInfoLoader.LIFESTYLE, VideoItemDelegate.class, false),;
    public static final String TAG = "InfoPage";
    /**
     * One hour, 3,600,000 ms: the wait after a loader's last failed request before requestAllCache
     * asks that loader again.
     */
    private static final long CACHE_RETRY_INTERVAL = TimeUnit.HOURS.toMillis(1);
    private final int titleRes;
    private final String channelId;
    private final CacheableLoader cacheLoader;
    private final Class[] pageClasses;
    private final boolean pinned;

    public int getTitleRes() {
        return titleRes;
    }

    public CacheableLoader getCacheLoader() {
        // The provider is set on every call, not once, so whoever calls this gets the loader tied
        // to this page right before use.
        return this.cacheLoader.setConfigProvider(this);
    }

    public MultiItemAdapter.ItemViewDelegate[] createModules() {
        try {
            int lLen = DataUtil.lengthOf(pageClasses);
            MultiItemAdapter.ItemViewDelegate[] lAdapterDelegates
                    = new MultiItemAdapter.ItemViewDelegate[lLen];
            for (int i = 0; i < lLen; i++) {
                // Each class needs an accessible no-argument constructor; any reflective or cast
                // failure is rethrown below as IllegalStateException, so a bad delegate class
                // fails at adapter setup rather than later.
                lAdapterDelegates[i] = (MultiItemAdapter.ItemViewDelegate) pageClasses[i].newInstance();
                if (lAdapterDelegates[i] instanceof ConfigurableHolderStrategy) {
                    ((ConfigurableHolderStrategy) lAdapterDelegates[i]).setSource(this);
                }
            }
            return lAdapterDelegates;
        } catch (Throwable expt) {
            throw new IllegalStateException(expt);
        }
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getChannelId() {
        return channelId;
    }

    InfoPageType(int titleRes, String channelId, CacheableLoader cacheLoader,
                 Class pageClass, boolean pinned) {
        // A single delegate class is wrapped in a one-element array, so both constructors store
        // the same shape.
        this(titleRes, channelId, cacheLoader, new Class[]{pageClass}, pinned);
    }

    InfoPageType(int titleRes, String channelId, CacheableLoader cacheLoader,
                 Class[] pageClasses, boolean pinned) {
        this.titleRes = titleRes;
        this.channelId = channelId;
        this.cacheLoader = cacheLoader;
        this.pageClasses = pageClasses;
        this.pinned = pinned;
    }

    public static boolean hasAnyCache(Context context) {
        boolean no = false;
        for (InfoPageType infoPageType : InfoPageType.values()) {
            // Stops at the first page whose loader reports a valid cache; the result is false only
            // when no page does.
            if (infoPageType.getCacheLoader().isCacheValid(context)) {
                no = true;
                break;
            }
        }
        return no;
    }

    public static boolean hasAnyReady(Context context) {
        boolean no = false;
        for (InfoPageType infoPageType : InfoPageType.values()) {
            // Same scan as hasAnyCache, but with hasCache in place of isCacheValid.
            if (infoPageType.getCacheLoader().hasCache(context)) {
                no = true;
                break;
            }
        }
        return no;
    }

    /**
     * 请求所有缓存类型, 避免距离上次请求太快,增加冷却时间控制
     */
    public static void requestAllCache(Context context) {
        // One timestamp is taken for the whole loop, so every page is measured against the same
        // moment.
        long time = System.currentTimeMillis();
        for (InfoPageType e : values()) {
            InfoFlowLog.debug(TAG, "requestAllCache-> loading cache of " + e.cacheLoader.TAG);
            CacheableLoader cacheLoader = e.getCacheLoader();
            // Example: a failure recorded 30 minutes ago gives 1,800,000 ms, under 3,600,000, so
            // that page is skipped while the other pages still request.
            if (time - cacheLoader.getLastRequestFailedTime(context) >= CACHE_RETRY_INTERVAL) {
                cacheLoader.requestInfo(context, 0, null);
            } else {
                InfoFlowLog.debug(TAG, "requestAllCache: " + cacheLoader.TAG + " 距离上次失败时间不足" + CACHE_RETRY_INTERVAL + "毫秒，忽略此次缓存请求");
            }
        }
    }
}
