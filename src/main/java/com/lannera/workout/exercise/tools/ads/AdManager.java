/*
 * Loads ads through the ad SDK and holds back any request made before the SDK has finished
 * initialising. While initialized is false, requestAdvert stores an AdRequest in pendingRequests,
 * at most one per adId; once it is true, requestAdvert starts a thread that builds the SDK
 * parameters and calls AdSdkApi.loadAdBean. initSdk fetches the advertising ID on a new thread,
 * then initialises the SDK through HandlerHub.runInBackground and sets the flag. A further thread
 * then replays the queue through loadAdvertForSlot and clears it. The load threads and the
 * advertising-ID fetch lock the object getInstance created, so they never overlap.
 */
package com.lannera.workout.exercise.tools.ads;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.buychannel.a.c.a_2;
import com.cs.bd.utils.AppUtils;
import com.cs.statistic.StatisticsManager;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.ad.AdUtils;
import com.lannera.workout.exercise.tools.channel.ChannelInfo;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdManager {
    /**
     * Read only when a load is for AppConfig.ConfigIds.primaryPort; every other ad ID uses the
     * HandlerHub context.
     */
    public static SdkAdContext context;
    /**
     * Set only after AdSdkApi.initSDK returns and never reset. requestAdvert reads it once without
     * a lock and again under the pendingRequests lock.
     */
    private volatile boolean initialized = false;
    private static AdManager instance = null;
    /**
     * Guarded by its own monitor and holds at most one request per adId. It is emptied in one step
     * after the replay.
     */
    private List<AdRequest> pendingRequests = new ArrayList<>();

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Uses the ad ID's decimal string as the slot, with no interceptor and no ad config; adId 42,
     * for example, loads slot "42".
     */
    public void loadAdvert(int adId, int count, AdSdkManager.ILoadAdvertDataListener listener, int mode) {
        loadAdvertForSlot(adId, count, String.valueOf(adId), listener, null, mode, null);
    }

    /**
     * Supplies a fixed appKey. Any exception thrown while the request is queued or its thread is
     * started is dropped.
     */
    public void loadAdvertForSlot(int adId, int count, String slotId, AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor iAdControlInterceptor, int mode, MoPubAdConfig moPubAdConfig) {
        try {
            String appKey = "";
            requestAdvert(appKey, adId, count, slotId, listener, iAdControlInterceptor, mode, moPubAdConfig);
        } catch (Exception e) { }
    }

    /**
     * 加载广告，SDK未初始化时先放入等待队列（同一广告位只保留一个）
     * @param appKey    AppMonet应用ID
     * @param adId      广告位ID
     * @param count     广告数量
     * @param slotId    广告槽位ID
     * @param listener  回调
     * @param mode      1表示不使用线程池，其他值使用线程池
     */
    public void requestAdvert(final String appKey, final int adId, final int count, final String slotId, final AdSdkManager.ILoadAdvertDataListener listener, final AdSdkManager.IAdControlInterceptor iAdControlInterceptor, final int mode, final MoPubAdConfig moPubAdConfig) {
        boolean queued = false;
        if (!this.initialized) {
            synchronized (this.pendingRequests) {
                // The check is repeated under the lock because the replay thread takes the same
                // lock after setting the flag. A request added here is therefore either replayed
                // or finds the flag already true, and none falls between the two.
                queued = !this.initialized;
                // When the SDK is already initialised, starting from true keeps the request out of
                // the queue.
                boolean redundant = !queued;
                Iterator it = this.pendingRequests.iterator();

                while (it.hasNext()) {
                    AdRequest request = (AdRequest) it.next();
                    // A match on ID keeps the first queued request. If adId 7 is already waiting,
                    // a second call for 7 with another listener is not stored, and that listener
                    // is not called by the replay.
                    if (request.getAdId() == adId) {
                        redundant = true;
                        break;
                    }
                }

                if (!redundant) {
                    // A replayed request keeps its slotId, interceptor and MoPub config.
                    this.pendingRequests.add(new AdRequest(adId, count, slotId, listener, iAdControlInterceptor, mode, moPubAdConfig));
                }
            }
        }
        // Reached only when the flag was true at one of the two checks.
        if (!queued) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Serialises this load with the other load threads and with initSdk's
                        // advertising-ID fetch.
                        synchronized (AdManager.instance) {
                            AdSdkApi.setSdkThreadPool(3);
                            Context context;
                            // The "empty context" log is written for every other ad ID, even when
                            // the static context is set.
                            if (adId == AppConfig.ConfigIds.primaryPort && AdManager.context != null) {
                                context = AdManager.context;
                            } else {
                                Logger.logWithTag("Ad_SDK", "empty context");
                                context = HandlerHub.getContext();
                            }

                            // Mode 1 turns the SDK thread pool off for this load; any other value
                            // turns it on.
                            boolean asyncMode = mode != 1;
                            AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context, adId,
                                    BuyChannelManager.getChannelManager().f(),
                                    BuyChannelManager.getChannelManager().c(),
                                    slotId, listener);

                            // Banner and icon downloads are off and pre-resolution is on. cdays is
                            // taken from getCDays at the moment of each load.
                            AdSdkParamsBuilder paramsBuilder = builder.isNeedDownloadBanner(false)
                                    .isNeedDownloadIcon(false)
                                    .isNeedPreResolve(true)
                                    .isPreResolveBeforeShow(true)
                                    .returnAdCount(count)
                                    .useThreadPool(asyncMode)
                                    .adControlInterceptor(iAdControlInterceptor)
                                    .cdays(AdManager.getCDays())
                                    .moPubAdConfig(moPubAdConfig)
                                    .appMonetApplicationId(appKey)
                                    .build();

                            AdSdkApi.loadAdBean(paramsBuilder);
                        }
                    } catch (Exception e) { }

                }
            }).start();
        }
    }

    public static int getCDays() {
        // The SDK derives the day count from the install time that DeviceInfo reports.
        return AdSdkApi.calculateCDays(HandlerHub.getContext(), DeviceInfo.getInstallTime(HandlerHub.getContext()));
    }

    public void initSdk() {
        // Only the finished flag is checked, so a second call made while initialisation is still
        // running starts another init thread.
        if (!this.initialized) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (AdManager.instance) {
                        // Fetched first so that the SDK receives the ID in initSDK.
                        AdManager.advertisingId = fetchAdvertisingId();

                        HandlerHub.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                Context context = HandlerHub.getContext();
                                AdSdkApi.setEnableLog(DeviceUtils.isDebuggable(HandlerHub.getContext()));

                                AdSdkApi.setSdkThreadPool(3);

                                AdSdkApi.initSDK(context, AppUtils.getCurrProcessName(context), StatisticsManager.getUserId(context), AdManager.advertisingId, ChannelInfo.getInstance().getChannel(),
                                        new ClientParams(BuyChannelManager.getChannelManager().f(), DeviceInfo.getInstallTime(context), DeviceInfo.isUpgrade(context)));

                                // Set before the replay starts, so the replayed calls and any new
                                // request go straight to loading instead of back into the queue.
                                AdManager.this.initialized = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (AdManager.this.pendingRequests) {
                                            // Nothing was queued, so the queue is not touched.
                                            if (AdManager.this.pendingRequests.size() == 0) {
                                                return;
                                            }

                                            // With no network the queued requests are not loaded,
                                            // and the clear below still discards them.
                                            if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
                                                Iterator it = AdManager.this.pendingRequests.iterator();

                                                while (it.hasNext()) {
                                                    AdRequest request = (AdRequest) it.next();
                                                    // Each replay goes through requestAdvert with the
                                                    // flag true and starts its own load thread. That
                                                    // thread waits for the instance lock and does not
                                                    // touch this queue.
                                                    AdManager.this.loadAdvertForSlot(request.getAdId(), request.getCount(), request.getSlotId(), request.getListener(), request.getInterceptor(), request.getMode(), request.getMoPubAdConfig());
                                                }
                                            }

                                            // Clearing after the loop, under the same lock,
                                            // ensures a request queued during the replay cannot be
                                            // lost without being seen.
                                            AdManager.this.pendingRequests.clear();
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                }
            }).start();
        }

    }

    public void updateClientParams() {
        a_2 buyChannelConstants = BuyChannelManager.getChannelManager();
        // Built like the ClientParams in initSdk, but also carries the value of c() as a string in
        // setUseFrom.
        ClientParams clientParams = new ClientParams(buyChannelConstants.f(), DeviceInfo.getInstallTime(HandlerHub.getContext()), DeviceInfo.isUpgrade(HandlerHub.getContext()));
        clientParams.setUseFrom("" + buyChannelConstants.c());
        AdSdkApi.setClientParams(HandlerHub.getContext(), clientParams);
    }

    /**
     * Cached for the process; the "UNABLE-TO-RETRIEVE" marker means a later call tries to fetch it
     * again.
     */
    public static String advertisingId;
    public String fetchAdvertisingId() {
        // A real ID is returned from the cache; only null or the failure marker leads to a new
        // lookup.
        if (advertisingId == null || advertisingId.equals("UNABLE-TO-RETRIEVE")) {
            try {
                advertisingId = AdvertisingIdFetcher.getInstance(HandlerHub.getContext()).getAdvertisingId();
            } catch (Throwable e) {
                // The lookup runs only when the value is null or the marker, so after a failure
                // the value is always the marker.
                if (advertisingId == null) {
                    advertisingId = "UNABLE-TO-RETRIEVE";
                }
            }
        }

        return advertisingId;
    }

    /**
     * 广告点击上报
     */
    public static void reportAdClick(Context context, BaseModuleDataItemBean baseModuleDataItemBean, SdkAdSourceAdWrapper sdkAdSourceAdWrapper, String adPosId) {
        // Passes the arguments unchanged to the SDK's click statistic.
        AdSdkApi.sdkAdClickStatistic(context, baseModuleDataItemBean, sdkAdSourceAdWrapper, adPosId);
    }

    /**
     * 广告展示上报
     */
    public static void showAdvert(final Context context, final AdModuleInfoBean adModuleInfoBean, final int adPosId) {
        // A null module reports nothing and writes no log.
        if (adModuleInfoBean != null) {
            Object adInfo = AdUtils.getAdObject2(adModuleInfoBean);
            // If getAdObject2 yields an AdInfoBean, it is shown through the SDK with the position
            // as a string. Otherwise a show statistic is sent for the module's first ad wrapper.
            if (AdInfoBean.class.isInstance(adInfo)) {
                AdSdkApi.showAdvert(context, (AdInfoBean) adInfo, String.valueOf(adPosId), "");
            } else {
                AdSdkApi.sdkAdShowStatistic(context, adModuleInfoBean.getModuleDataItemBean(), AdUtils.getFirstAdWrapper(adModuleInfoBean), adPosId + "");
            }

            Logger.log("广告展示 ID= " + adPosId + "，上传105统计");
        }
    }
}
