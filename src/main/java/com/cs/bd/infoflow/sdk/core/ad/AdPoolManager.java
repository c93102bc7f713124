/*
 * Process-wide entry point to a single ad pool whose fetchers try the six ad options listed here.
 * It acts as the pool's listener and forwards each ad offer and each onAdShown call only to the
 * listener added most recently, so the newest listener gets the first claim on an ad.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class AdPoolManager implements AdPool.AdPoolListener {

    private final AdPool pool;
    /**
     * Built lazily with double-checked locking; volatile makes the finished object visible to
     * other threads.
     */
    private static volatile AdPoolManager instance = null;
    private final Context context;

    private final List<AdPool.AdPoolListener> listeners = new ArrayList<>();

    private static AbsAdOpt[] adOpts = {
            AdmobBannerAdOpt.INSTANCE,
            AdmobContentAdOpt.INSTANCE,
            AdmobInstallAdOpt.INSTANCE,
            MopubBannerAdOpt.INSTANCE,
            MopubNativeAdOpt.INSTANCE,
            FbNativeAdOpt.INSTANCE
    };

    public static AdPoolManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPoolManager.class) {
                if (instance == null) {
                    // The ad id is read once here; later changes to the server config values do
                    // not reach this instance's pool.
                    instance = new AdPoolManager(
                            context.getApplicationContext(),
                            AdServerConfig.getAdServerId());
                }
            }
        }
        return instance;
    }

    /**
     * Works on the static instance, which is this same object once getInstance has run.
     */
    public void clear() {
        AdPoolManager instance = AdPoolManager.instance;
        if (instance != null) {
            instance.pool.clear();
        }
    }

    private AdPoolManager(Context context, int adId) {
        this.context = context.getApplicationContext();
        pool = new AdPool("InfoFlowViewAdPool", context.getApplicationContext(), adId, this) {
            @Override
            protected AdFetcher createFetcher(Context context, int adId) {
                return new AdFetcher(
                        "AdFetcher",
                        context.getApplicationContext(),
                        adId,
                        adOpts);
            }
        };
    }

    public void requestAd() {
        pool.requestAd();
    }

    public void tryConsume(AdPool.AdPoolListener consumer) {
        pool.tryConsumeAd(consumer);
    }

    public AdPoolManager addListener(AdPool.AdPoolListener listener) {
        listeners.add(listener);
        return this;
    }

    public void removeListener(AdPool.AdPoolListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean consume(AdFetcher fetcher) {
        // Returns false when no listener is registered, which leaves the ad cached in the pool for
        // a later tryConsume.
        AdPool.AdPoolListener last = DataUtil.getLast(listeners);// 只通知最后添加的一个
        return last != null && last.consume(fetcher);
    }

    @Override
    public void onAdShown(AdFetcher fetcher) {
        // 只通知最后添加的一个
        AdPool.AdPoolListener last = DataUtil.getLast(listeners);
        if (last != null) {
            last.onAdShown(fetcher);
        }
    }
}
