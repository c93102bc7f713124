/*
 * Fetches abtest configurations from a remote service, caches the parsed AbtestBean in a file, and
 * serves one configuration bean per type id, with fallbacks. getConfigBean first calls
 * requestConfig, which allows at most one request per eight hours and, when offline, registers a
 * connectivity receiver instead. doRequest gathers device and channel parameters, issues the
 * request and records the request time. On success saveResponse writes the cache and the receiver
 * is unregistered; on failure retryRequest retries a limited number of times. The request time and
 * retry counter live in preferences, while mHasRegister lives only in the singleton.
 */
package com.lannera.workout.exercise.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.cs.utils.net.request.THttpRequest;
import com.lannera.workout.exercise.ad.AdConfig;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AbtestManager {

  /**
   * Type ids sent with every request; each one also has its own fallback bean in
   * AbtestConfigFactory.
   */
  public static int[] SUPPORTED_CONFIG_IDS = {536, 538, 562, 564, 617, 623, 653};

  /**
   * File holding the cached AbtestBean; whether it can be read back as non-null decides if retries
   * and receiver registration still happen.
   */
  public static String CACHE_FILE_NAME = "abtestinfo.dat";

  private static AbtestManager sInstance = null;

  /**
   * True while mNetworkReceiver is registered; it blocks a second registration and lets the
   * success callback unregister only once.
   */
  private boolean mHasRegister = false;

  /**
   * Creates the instance on the first call and returns that same instance afterwards.
   */
  public static AbtestManager getInstance() {
    if (sInstance == null) {
      sInstance = new AbtestManager();
    }
    return sInstance;
  }

  public void requestConfig(Context context) {
    // at most one request every 8 hours
    if (System.currentTimeMillis() - getLatestRequestTime() < 28800000L) {
      Logger.log("请求abtest配置，不够八小时，返回");
      return;
    }
    // Offline calls return before saveLatestRequestTime, so they do not start the eight-hour
    // window.
    if (!NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
      Logger.log("请求abtest配置，没有网络，返回");
      registerNetworkReceiver();
      return;
    }
    doRequest();
  }

  /**
   * Same as requestConfig without the eight-hour check; the offline path still waits for
   * connectivity.
   */
  public void forceRequest(){
    if (!NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
      Logger.log("买量信息更新，强制获取ABtest信息，没有网络，返回");
      registerNetworkReceiver();
      return;
    }
    Logger.log("买量信息更新，强制获取ABtest信息");
    doRequest();
  }

  private void doRequest() {
    int userId = AdConfig.cid;
    int abTestID = AdConfig.statisticId;
    int version = AppInfo.getVersionCode(HandlerHub.getContext(), "com.lannera.workout.exercise");
    int cDays = AdSdkApi.calculateCDays(HandlerHub.getContext(),
        DeviceInfo.getInstallDate(HandlerHub.getContext()));
    com.cs.bd.buychannel.a.c.a_2 buyChannelManager = BuyChannelManager.getChannelManager();
    int mAbFrom = buyChannelManager.c();
    String sourceFrom = buyChannelManager.f();
    requestAbtest(userId, abTestID, version, DeviceUtils.getSimCountry(HandlerHub.getContext()),
        sourceFrom,
        mAbFrom,
        cDays,
        Settings.Secure.getString(HandlerHub.getContext().getContentResolver(), Settings.Secure.ANDROID_ID),
        HandlerHub.getContext());
    Logger.log("正在请求abtest配置中  userFrom= " + mAbFrom + " utmSource= " + sourceFrom);
    // Saved right after the request is issued, not on success, so a failed request still blocks
    // requestConfig for eight hours; only retryRequest and the network receiver can start another
    // attempt in that window.
    saveLatestRequestTime();
  }

  private void requestAbtest(int userId, int abTestId, int appVersion, String country, String sId,
      int cId, int cDays, String androidId, Context iContext) {
    // The builder receives the supported type ids, the two ids, the version, SIM country, source,
    // channel value, cDays and Android ID. DebugSwitches.serverAbEntranceTest selects the TEST
    // entrance instead of MAIN_PACKAGE.
    com.cpcphone.abtestcenter.a_2 httpRequest = new com.cpcphone.abtestcenter.a_2.a_3()
        .a(SUPPORTED_CONFIG_IDS)
        .a(userId)
        .b(abTestId)
        .c(appVersion)
        .a(country)
        .b(sId)
        .d(cId)
        .a(DebugSwitches.serverAbEntranceTest ? com.cpcphone.abtestcenter.a_2.a_3.a_4.TEST
            : com.cpcphone.abtestcenter.a_2.a_3.a_4.MAIN_PACKAGE)
        .e(cDays)
        .c(androidId)
        .a(iContext);

    try {
      Logger.log("abtest配置url: " + httpRequest.a());
      httpRequest.a(new com.cpcphone.abtestcenter.a_2.b_2() {
        @Override
        public void a(String response) {
          saveResponse(response);
          // After any response the receiver is no longer needed, even if saveResponse could not
          // parse it. The flag is cleared after unregistering so it keeps matching the real
          // registration state.
          if (mHasRegister) {
            HandlerHub.getContext().unregisterReceiver(mNetworkReceiver);
            Logger.log(
                "Abtest取消注册网络监听器 mHasRegister= " + mHasRegister + " 当前进程= " + DeviceUtils.getProcessName(HandlerHub.getContext()));
            mHasRegister = false;
          }
        }

        @Override
        public void a(THttpRequest baseRequest, String response, int errorCode) {
          Logger.log("error", "response : " + response + " code :" + errorCode);
          retryRequest();
        }

        @Override
        public void a(THttpRequest baseRequest, int errorCode) {
          Logger.log("error", "code : " + errorCode);
          retryRequest();
        }
      });
    } catch (ParamException e) {
      // Only logged: no retry follows, and doRequest still records the request time afterwards.
      Logger.logError("error", e.a());
    }
  }

  /**
   * Retries only while no cache exists. The counter reads -1 when absent, and the limit of 2 gives
   * the sequence -1 to 0, 0 to 1, 1 to 2, then stop, so three retries in all. Nothing in this
   * class resets the counter, so the stored count carries across launches.
   */
  private void retryRequest() {
    AbtestBean abtestBean = (AbtestBean) FileUtils.readObject(HandlerHub.getContext(), CACHE_FILE_NAME);
    if(abtestBean != null){
      return;
    }
    int repeatTimes = getRepeatRequestTimes();
    if (repeatTimes < 2) {
      Logger.log("符合重新请求Abtest条件，重新请求");
      doRequest();
      repeatTimes = repeatTimes + 1;
      saveRepeatRequestTimes(repeatTimes);
    }
  }

  /**
   * Skips when already registered or when a cache exists, because the receiver only serves to
   * obtain a first response.
   */
  private void registerNetworkReceiver() {
    if (mHasRegister) {
      return;
    }
    AbtestBean abtestBean = (AbtestBean) FileUtils.readObject(HandlerHub.getContext(), CACHE_FILE_NAME);
    if(abtestBean != null){
      return;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    HandlerHub.getContext().registerReceiver(mNetworkReceiver, filter);
    Logger.log("Abtest注册网络监听器 mHasRegister= " + mHasRegister + " 当前进程= " + DeviceUtils.getProcessName(HandlerHub.getContext()));
    mHasRegister = true;
  }

  /**
   * 当网络状态为可用时，尝试重新获取abtest数据
   */
  private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Connectivity broadcasts also arrive when the network is lost, so availability is checked
      // again here. This path calls doRequest directly, bypassing the eight-hour check, and only
      // while nothing is cached.
      if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
        AbtestBean abtestBean = (AbtestBean) FileUtils.readObject(HandlerHub.getContext(), CACHE_FILE_NAME);
        if(abtestBean == null){
          Logger.log("网络变为可用，本地还没有abtest信息，请求abtest信息");
          doRequest();
        }
      }
    }
  };

  /**
   * A JSONException leaves any earlier cache file as it was.
   */
  private void saveResponse(String response) {
    Logger.log("Abtest响应数据", response);
    try {
      JSONObject object = new JSONObject(response);
      AbtestBean bean = AbtestBean.fromJson(object);
      FileUtils.writeObject(HandlerHub.getContext(), CACHE_FILE_NAME, bean);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取ABtest数据：</br>
   * 1，尝试请求更新ABtest数据；</br>
   * 2，从本地缓存中获取abtest，拿不到abtest数据就返回保底的abtest数据
   *
   * @param configId abtest配置id
   */
  public AbtestConfigurationBean getConfigBean(int configId) {
    // 1，调用接口来更新ABtest数据
    if (HandlerHub.getContext() != null) {
      // This method does not wait for the request's callback, so the read below sees whatever the
      // cache holds at this moment.
      requestConfig(HandlerHub.getContext());
    }

    // 2，从缓存中获取数据
    AbtestBean abtestBean = (AbtestBean) FileUtils.readObject(HandlerHub.getContext(), CACHE_FILE_NAME);
    // 3，本地拿不到abtest数据，使用保底值
    if (abtestBean == null) {
      // Nothing is cached yet, so the default AbtestBean supplies the entries.
      abtestBean = AbtestBean.createDefault();
    }

    AbtestInfoBean[] dataArray = abtestBean.getData().getInfos();
    AbtestConfigurationBean result = null;
    // There is no break, so if several entries share the id the last one's config wins, even when
    // that config is null.
    for (AbtestInfoBean infoBean : dataArray) {
      if (infoBean.getTypeId() == configId) {
        result = infoBean.getConfig();
      }
    }
    if (result == null) {
      // A type absent from the data, or present with a null config, gets the factory fallback.
      result = AbtestConfigFactory.createConfigBean(configId);
    }
    return result;
  }

  /**
   * 获取上次请求的系统时间
   */
  public long getLatestRequestTime() {
    // -1 when never saved; requestConfig relies on this so the first request goes through.
    return PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").getLong("latest_request_abtest_time", -1);
  }

  /**
   * 保存每次请求的系统时间
   */
  private void saveLatestRequestTime() {
    PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process")
        .edit()
        .putLong("latest_request_abtest_time", System.currentTimeMillis())
        .apply();
  }

  /**
   * 获取符合条件重复请求时的已请求次数
   */
  public int getRepeatRequestTimes() {
    // -1 when never saved; retryRequest allows another retry for any value below 2.
    return PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").getInt("repeat_request_abtest_times", -1);
  }

  /**
   * 保存重复请求时已经请求的次数
   */
  private void saveRepeatRequestTimes(int times) {
    PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").edit().putInt("repeat_request_abtest_times", times).apply();
  }
}
