/*
 * Turns action and watch statistics into JSON records and hands them to AwsRecorder, adding device
 * data and a geo-IP block. Each upload first checks whether the cached geo data in preferences is
 * missing or older than eight hours. If so, the new event is stored in InfoFlowDb and a lookup is
 * queued through Retrofit; on success the cache is refreshed and every stored row of that kind is
 * sent and deleted. Otherwise the event is sent at once with the cached geo values. Static fields
 * hold the host context, the preferences and a lazily built Retrofit client shared by both upload
 * paths.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import android.content.Context;
import android.os.Build;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.db.ActionPropertiesV2;
import com.cs.bd.infoflow.sdk.core.db.InfoFlowDb;
import com.cs.bd.infoflow.sdk.core.db.WatchPropertiesV2;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PrefStore;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IStatisticHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadManager {

    /**
     * Resolved when the class is loaded, so the IEnvHelper wrapper must be registered before
     * anything touches UploadManager.
     */
    private static Context appContext = Wrappers.get(IEnvHelper.class).getHostContext();
    private static PrefStore prefs = InfoFlowConfig.getInstance(appContext).getPrefs();
    /**
     * Both upload methods write this just before testing it, so it carries nothing between calls.
     */
    private static boolean needsUpdate;
    /**
     * Built lazily by initRetrofit on the first refresh and reused afterwards.
     */
    private static Retrofit retrofitClient;

    public static void uploadActionStat(String dropListId, String dropId, String txPkgName, int sourcePage, int eventType, int flowPosition) {
        ActionPropertiesV2 properties = new ActionPropertiesV2(dropListId, dropId, txPkgName, sourcePage, eventType, flowPosition);

        // The cache expires after 8 * 60 * 60 * 1000 = 28,800,000 ms. With no stored time the
        // default is 0, so the difference is the whole current time and the first call always
        // refreshes.
        needsUpdate = System.currentTimeMillis() - prefs.getLong("update_time", 0L) > 8 * 60 * 60 * 1000;
        // has_info_bean is set only after a successful lookup, so after a failed one this branch
        // keeps being taken.
        if (needsUpdate || !prefs.getBoolean("has_info_bean", false)) {
            InfoFlowLog.info("UploadAWSManager", "对bean信息进行更新");
            // 调用网络请求接口，更新bean
            try {
                // The event is stored in the table so the bulk send after the lookup includes it;
                // if the lookup fails, the row stays for a later refresh.
                com.cs.bd.infoflow.sdk.core.db.InfoFlowDb.getInstance(appContext).get().save(properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (retrofitClient == null) {
                initRetrofit();
            }
            // enqueue runs the request asynchronously and returns at once; the callbacks decide
            // what happens to the stored rows.
            retrofitClient.create(GeoIpService.class).fetchInfo().enqueue(new Callback<GeoInfo>() {
                @Override
                public void onResponse(Call<GeoInfo> call, Response<GeoInfo> response) {
                    // Retrofit gives a null body for unsuccessful HTTP responses, in which case
                    // nothing is cached or sent and the rows remain.
                    GeoInfo bodyBean = response.body();
                    if (bodyBean != null) {
                        // Storing update_time here starts a new eight-hour window in which events
                        // go straight to the recorder.
                        prefs.putBoolean("has_info_bean", true)
                                .putLong("update_time", System.currentTimeMillis())
                                .putString("city", bodyBean.getCityName())
                                .putString("ip", bodyBean.getQuery())
                                .putString("region_name", bodyBean.getRegionName())
                                .putString("isp", bodyBean.getIsp()).apply();
                        // 一次性上传所有数据
                        sendActionRecords(buildDeviceInfo(bodyBean), null);
                    }
                }

                @Override
                public void onFailure(Call<GeoInfo> call, Throwable t) {
                    // The preferences keep their old values, so the next upload tries the lookup
                    // again.
                    InfoFlowLog.error("UploadAWSManager", "don't have internet");
                }
            });

        } else {
            InfoFlowLog.info("UploadAWSManager", "bean无需更新");
            // The constructor's third argument is query, so the cached ip goes back into the field
            // that buildDeviceInfo reads as the IP.
            GeoInfo bodyBean = new GeoInfo(
                    prefs.getString("city", null),
                    prefs.getString("region_name", null),
                    prefs.getString("ip", null),
                    prefs.getString("isp", null)
            );
            // Passing the properties sends only this event; rows already in the table are not read
            // on this path.
            sendActionRecords(buildDeviceInfo(bodyBean), properties);
        }
    }

    /**
     * Same refresh logic as uploadActionStat, but for watch records and the watch stream.
     */
    public static void uploadWatchStat(String videoId, String dropListId, String flowId, String packageName, String url, String vPlatform, int videoBroadcastTime) {
        WatchPropertiesV2 properties = new WatchPropertiesV2(videoId, dropListId, flowId, packageName, url, vPlatform, videoBroadcastTime);

        needsUpdate = System.currentTimeMillis() - prefs.getLong("update_time", 0L) > 8 * 60 * 60 * 1000;
        if (needsUpdate || !prefs.getBoolean("has_info_bean", false)) {
            InfoFlowLog.info("UploadAWSManager", "对bean信息进行更新");
            // 调用网络请求接口，更新bean
            try {
                // Parks the watch event until the lookup completes and the table is drained.
                InfoFlowDb.getInstance(appContext).get().save(properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (retrofitClient == null) {
                initRetrofit();
            }
            retrofitClient.create(GeoIpService.class).fetchInfo().enqueue(new Callback<GeoInfo>() {
                @Override
                public void onResponse(Call<GeoInfo> call, Response<GeoInfo> response) {
                    GeoInfo bodyBean = response.body();
                    if (bodyBean != null) {
                        prefs.putBoolean("has_info_bean", true)
                                .putLong("update_time", System.currentTimeMillis())
                                .putString("city", bodyBean.getCityName())
                                .putString("ip", bodyBean.getQuery())
                                .putString("region_name", bodyBean.getRegionName())
                                .putString("isp", bodyBean.getIsp()).apply();
                        // 一次性上传所有数据
                        sendWatchRecords(buildDeviceInfo(bodyBean), null);
                    }
                }

                @Override
                public void onFailure(Call<GeoInfo> call, Throwable t) {
                    InfoFlowLog.error("UploadAWSManager", "don't have internet");
                }
            });

        } else {
            InfoFlowLog.info("UploadAWSManager", "bean无需更新");
            GeoInfo bodyBean = new GeoInfo(
                    prefs.getString("city", null),
                    prefs.getString("region_name", null),
                    prefs.getString("ip", null),
                    prefs.getString("isp", null)
            );
            // 遍历所有的record反馈给aws
            sendWatchRecords(buildDeviceInfo(bodyBean), properties);
        }
    }

    /**
     * Wraps one action row in a StatEvent stamped with the time of serialization, and returns
     * Gson's JSON for it.
     */
    private static String buildActionJson(DeviceInfo deviceInfo, ActionPropertiesV2 properties) {
        String packageName = appContext.getPackageName();
        StatEvent statEvent = new StatEvent.StatEventBuilder()
                .setTime(System.currentTimeMillis())
                .setType("stat")
                .setEvent("event")
                .setPackageName(packageName)
                .setProperties(properties)
                .setDevice(deviceInfo)
                .build();
        Gson mGson = new Gson();
        String json = mGson.toJson(statEvent);
        InfoFlowLog.info("UploadAWSManager", json);
        return json;
    }

    /**
     * With properties, sends that single event. With null, sends every ActionPropertiesV2 row in
     * the table and deletes each row after its save attempt.
     */
    private static void sendActionRecords(DeviceInfo deviceInfo, ActionPropertiesV2 properties) {
        if (properties != null) {
            if (AwsRecorder.getInstance(appContext).saveStatRecord(buildActionJson(deviceInfo, properties))) {
                InfoFlowLog.info("UploadAWSManager", "数据已经消耗了");
            }
        } else {
            try {
                // Any database exception ends the loop; rows not yet reached stay for the next
                // bulk send.
                List<ActionPropertiesV2> actionPropertiesList = com.cs.bd.infoflow.sdk.core.db.InfoFlowDb.getInstance(appContext).get().findAll(ActionPropertiesV2.class);
                if (actionPropertiesList != null) {
                    int size = actionPropertiesList.size();
                    for (int i = 0; i < size; i++) {
                        ActionPropertiesV2 bean = actionPropertiesList.get(i);
                        // The row is deleted after the save call, whatever saveStatRecord
                        // returned.
                        if (AwsRecorder.getInstance(appContext).saveStatRecord(buildActionJson(deviceInfo, bean))) {
                            InfoFlowLog.info("UploadAWSManager", "数据已经消耗了");
                        }
                        // 删除表中的数据
                        com.cs.bd.infoflow.sdk.core.db.InfoFlowDb.getInstance(appContext).get().delete(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as buildActionJson, with event "watch" and a WatchPropertiesV2 row under
     * properties.
     */
    private static String buildWatchJson(DeviceInfo deviceInfo, WatchPropertiesV2 watchProperties) {
        String packageName = appContext.getPackageName();
        WatchEvent watchEvent = new WatchEvent.WatchEventBuilder()
                .setTime(System.currentTimeMillis())
                .setType("stat")
                .setEvent("watch")
                .setPackageName(packageName)
                .setProperties(watchProperties)
                .setDevice(deviceInfo)
                .build();
        Gson mGson = new Gson();
        String json = mGson.toJson(watchEvent);
        InfoFlowLog.info("UploadAWSManager", json);
        return json;
    }

    /**
     * Unlike sendActionRecords, the table drain below runs on both paths. After the given event is
     * sent directly, any rows left from earlier refreshes are also sent and deleted.
     */
    private static void sendWatchRecords(DeviceInfo deviceInfo, WatchPropertiesV2 watchProperties) {
        if (watchProperties != null) {
            if (AwsRecorder.getInstance(appContext).saveWatchRecord(buildWatchJson(deviceInfo, watchProperties))) {
                InfoFlowLog.info("UploadAWSManager", "数据已经消耗了");
            }
        }
        try {
            List<WatchPropertiesV2> watchPropertiesList = InfoFlowDb.getInstance(appContext).get().findAll(WatchPropertiesV2.class);
            if (watchPropertiesList != null) {
                for (int i = 0; i < watchPropertiesList.size(); i++) {
                    WatchPropertiesV2 bean = watchPropertiesList.get(i);
                    // As in the action path, each row is deleted after its save call whatever the
                    // result.
                    if (AwsRecorder.getInstance(appContext).saveWatchRecord(buildWatchJson(deviceInfo, bean))) {
                        InfoFlowLog.info("UploadAWSManager", "数据已经消耗了");
                    }
                    // 删除表中的数据
                    InfoFlowDb.getInstance(appContext).get().delete(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects host, locale, network and build details, plus the four geo fields when bodyBean is
     * non-null. Every caller here passes a non-null GeoInfo, though its fields may be null when
     * read from empty preferences.
     */
    private static DeviceInfo buildDeviceInfo(GeoInfo bodyBean) {
        Context context = Wrappers.get(IEnvHelper.class).getHostContext();
        int versionCode = AppUtils.getAppVersionCode(context);
        String versionName = AppUtils.getAppVersionName(context);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDid(Wrappers.get(IStatisticHelper.class).getUDID());
        deviceInfo.setDtype(1);
        // Takes the language code of the locale, so "zh_CN" gives "zh".
        deviceInfo.setLang(context.getResources().getConfiguration().locale.getLanguage());
        // Country code of the same locale, e.g. "CN" for "zh_CN".
        deviceInfo.setCountry(context.getResources().getConfiguration().locale.getCountry());
        deviceInfo.setNetType(NetUtil.getNetworkType(context).toString());
        // String concatenation turns the channel value into text, whatever its type.
        deviceInfo.setChannel(Wrappers.get(IEnvHelper.class).getChannel() + "");
        deviceInfo.setPhoneModel(Build.MODEL);
        deviceInfo.setAppVersionNumber(versionCode);
        deviceInfo.setAppVersionName(versionName);
        deviceInfo.setSystemVersionName(Build.VERSION.RELEASE);

        if (bodyBean != null) {
            deviceInfo.setIp(bodyBean.getQuery());
            deviceInfo.setIsp(bodyBean.getIsp());
            deviceInfo.setCity(bodyBean.getCityName());
            deviceInfo.setRegionName(bodyBean.getRegionName());
            InfoFlowLog.info("UploadAWSManager", "ip:" + bodyBean.getQuery() + " Isp:" + bodyBean.getIsp()
                    + " city_name:" + bodyBean.getCityName() + " region_name:" + bodyBean.getRegionName());
        } else {
            InfoFlowLog.info("UploadAWSManager", "IP&ISP&CITY&REGION info is empty");
        }
        deviceInfo.setEnvType(Wrappers.get(IEnvHelper.class).isTestServer() ? "2" : "1");
        return deviceInfo;
    }

    /**
     * The Gson converter factory lets fetchInfo return the lookup's JSON body already parsed into
     * GeoInfo.
     */
    private static void initRetrofit() {
        retrofitClient = new Retrofit.Builder()
                // A lookup server on this machine may stand in, named by "infoflow.location.server".
                .baseUrl(System.getProperty("infoflow.location.server", "http://location-lookup.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
