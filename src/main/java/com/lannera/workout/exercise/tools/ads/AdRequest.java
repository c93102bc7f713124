package com.lannera.workout.exercise.tools.ads;

import com.cs.bd.ad.manager.AdSdkManager;

/**
 * 广告主动请求
 */
public class AdRequest {
    private int adId;
    private int count;
    private int mode;
    private AdSdkManager.ILoadAdvertDataListener listener;

    /**
     * Holds a request queued before the SDK is initialised; slotId, appKey, interceptor and MoPub
     * config are not kept.
     */
    public AdRequest(int adId, int count, AdSdkManager.ILoadAdvertDataListener listener, int mode) {
        this.adId = adId;
        this.count = count;
        this.mode = mode;
        this.listener = listener;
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
}
