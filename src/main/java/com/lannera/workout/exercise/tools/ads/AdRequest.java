/*
 * Holds the arguments of an ad load made before the SDK is ready, so that initSdk's replay can
 * pass them back to loadAdvertForSlot. The values are set once in the constructor and only read
 * through getters.
 */
package com.lannera.workout.exercise.tools.ads;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

/**
 * 广告主动请求
 */
public class AdRequest {
    /**
     * The key AdManager uses to drop duplicate queued requests.
     */
    private int adId;
    private int count;
    /**
     * Passed back as the load mode; 1 turns the SDK thread pool off.
     */
    private int mode;
    private AdSdkManager.ILoadAdvertDataListener listener;
    private String slotId;
    private AdSdkManager.IAdControlInterceptor interceptor;
    private MoPubAdConfig moPubAdConfig;

    /**
     * Holds a request queued before the SDK is initialised; only the appKey, always empty, is not
     * kept.
     */
    public AdRequest(int adId, int count, String slotId, AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor interceptor, int mode, MoPubAdConfig moPubAdConfig) {
        this.adId = adId;
        this.count = count;
        this.mode = mode;
        this.listener = listener;
        this.slotId = slotId;
        this.interceptor = interceptor;
        this.moPubAdConfig = moPubAdConfig;
    }

    public int getMode() {
        return this.mode;
    }

    public int getAdId() {
        return this.adId;
    }

    public int getCount() {
        return this.count;
    }

    public AdSdkManager.ILoadAdvertDataListener getListener() {
        return this.listener;
    }

    public String getSlotId() {
        return this.slotId;
    }

    public AdSdkManager.IAdControlInterceptor getInterceptor() {
        return this.interceptor;
    }

    public MoPubAdConfig getMoPubAdConfig() {
        return this.moPubAdConfig;
    }
}
