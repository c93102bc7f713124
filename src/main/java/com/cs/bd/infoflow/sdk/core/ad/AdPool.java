/*
 * Keeps at most one ad loading and one loaded ad waiting, so an ad is ready before it is asked
 * for. requestAd starts a fetcher only when the network is up, nothing is loading or cached, and
 * ads are enabled in config. A loaded fetcher becomes the cached ad and is first offered to the
 * pool listener; whoever consumes it, that listener or a later tryConsumeAd caller, triggers the
 * next request. clear destroys every fetcher the pool has started, and load or fail callbacks
 * arriving later from a fetcher no longer tracked destroy that fetcher. All state changes run
 * under the pool's lock.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.util.HashSet;
import java.util.Set;

/**
 * <br>类描述:广告缓存池
 */
public abstract class AdPool {

    protected final Context context;
    private final String name;
    private final AdPoolListener listener;
    private final int adId;

    /**
     * Fetcher whose request is in flight; at most one at a time.
     */
    private volatile AdFetcher loadingFetcher;
    /**
     * Loaded fetcher not yet taken by a consumer.
     */
    private volatile AdFetcher cachedFetcher;
    /**
     * Every fetcher started since the last clear; callbacks use membership here to tell a live
     * request from one that clear already discarded.
     */
    private final Set<AdRequester> fetchers = new HashSet<>();

    public AdPool(String name, Context context, int adId, AdPoolListener listener) {
        this.name = name;
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    /**
     * Does nothing when no ad is cached or the consumer declines it. On acceptance the pool drops
     * its reference, leaving the fetcher with the consumer, and a new load starts.
     */
    public synchronized void tryConsumeAd(AdPoolListener consumer) {
        if (cachedFetcher != null && consumer != null && consumer.consume(cachedFetcher)) {
            cachedFetcher = null;
            InfoFlowLog.debug(name, "tryConsumeAd: 成功消耗掉已加载好的广告");
            requestAd();
        }
    }

    /**
     * 开始向ad server请求加载一条广告
     */
    public synchronized void requestAd() {
        if (!NetUtil.isNetWorkAvailable(context)) {
            InfoFlowLog.debug(name,
                    "canRequest: 当前网络状态不良，不发起请求");
        } else if (loadingFetcher != null) {
            InfoFlowLog.debug(name,
                    "canRequest: 当前正在请求中，无法发起新的请求");
            // A request is already running, so it is nudged again with prepare instead of starting
            // a second fetcher.
            loadingFetcher.prepare();
        } else if (cachedFetcher != null) {
            InfoFlowLog.debug(name,
                    "canRequest: 缓存的广告已存在，无需发起新的请求");
        } else if (!InfoFlowConfig.getInstance(context).isAdEnabled()) {
            InfoFlowLog.debug(name,
                    "canRequest: 当前广告已经被禁用，无法加载");
        } else {
            AdFetcher fetcher = createFetcher(context, adId);
            loadingFetcher = fetcher;
            fetchers.add(fetcher);
            fetcher.addListener(new AdRequester.Listener() {
                @Override
                public void onFailed(AdRequester req) {
                    super.onFailed(req);
                    synchronized (AdPool.this) {
                        if (!fetchers.contains(req)) {
                            // 加载失败时发现此次加载早已经被清理
                            InfoFlowLog.debug("AdFetcher",
                                    "onAdFailed: 加载失败时发现" +
                                            "此次加载早已经被清理，执行销毁");
                            req.destroy();
                        } else if (req != loadingFetcher) {
                            // 返回的请求并非当前正在进行的请求
                            InfoFlowLog.debug("AdFetcher",
                                    "onAdFailed: 返回的请求并非当前正在进行的请求，" +
                                            "判定状态非法，执行销毁");
                        } else {
                            // Clearing loadingFetcher lets the next requestAd start a fresh
                            // fetcher; nothing here retries by itself.
                            loadingFetcher = null;
                            InfoFlowLog.debug(name, "onAdFailed: " + req + "加载失败，等待下次调用prepared");
                        }
                    }
                }

                @Override
                public void onLoaded(AdRequester req) {
                    super.onLoaded(req);
                    synchronized (AdPool.this) {
                        if (!fetchers.contains(req)) {
                            // 加载成功时发现此次加载早已经被清理
                            InfoFlowLog.debug("AdFetcher",
                                    "onAdLoaded: 加载失败时发现" +
                                            "此次加载早已经被清理，执行销毁");
                            req.destroy();
                        } else if (req != loadingFetcher) {
                            // 返回的请求并非当前正在进行的请求
                            InfoFlowLog.debug("AdFetcher",
                                    "onAdLoaded: 返回的请求并非当前正在进行的请求，" +
                                            "判定状态非法，执行销毁");
                        } else {
                            InfoFlowLog.debug(name, "prepare: 广告加载成功");
                            loadingFetcher = null;
                            // The ad is cached before being offered, so if the listener declines
                            // it, it stays available to tryConsumeAd.
                            cachedFetcher = (AdFetcher) req;
                            if (listener.consume((AdFetcher) req)) {
                                InfoFlowLog.debug(name, "onAdLoaded: 成功消耗掉刚加载的广告");
                                cachedFetcher = null;
                                // Runs while holding the pool lock; the lock is reentrant, so the
                                // nested synchronized requestAd does not block.
                                requestAd();
                            }
                        }
                    }
                }

                @Override
                public void onClicked(AdRequester req) {
                    super.onClicked(req);
                    listener.onAdShown((AdFetcher) req);
                }
            });
            InfoFlowLog.debug(name, "prepare: 发起广告加载");
            fetcher.prepare();
        }
    }

    protected abstract AdFetcher createFetcher(Context context, int adId);

    public synchronized void clear() {
        InfoFlowLog.debug(name, "clear: 执行清理");
        if (loadingFetcher != null) {
            loadingFetcher.destroy();
            loadingFetcher = null;
        }
        if (cachedFetcher != null) {
            cachedFetcher.destroy();
            cachedFetcher = null;
        }
        for (AdRequester req : fetchers) {
            if (req != null) {
                req.destroy();
            }
        }
        fetchers.clear();
        InfoFlowLog.debug("AdFetcher", "clear: 清理完成");
    }

    public interface AdPoolListener {
        boolean consume(AdFetcher fetcher);// 是否已经使用该广告

        void onAdShown(AdFetcher fetcher);
    }
}
