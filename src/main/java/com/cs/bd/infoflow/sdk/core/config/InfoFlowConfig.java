/*
 * Keeps the info-flow SDK's settings and counters in one private preference store, reached through
 * a lazily created process-wide instance. Server config JSON enters through parseAndSaveConfig,
 * which reads switch, push, notification, amount and interstitial fields from datas.infos.cfgs[0],
 * writes most of them back to the store (defaults where absent) in one batch, then reports switch
 * states. Getters read the same keys back with matching defaults, so an unset key and a stored
 * default look alike. Other setters hold user switches, per-slide counts and stay times, each
 * applying its own edit; getPrefs exposes the same store to callers.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PrefStore;
import com.cs.bd.infoflow.sdk.core.util.StringUtils2;
import com.cs.bd.infoflow.sdk.core.view.amount.AmountConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流配置
 * 
 */
public class InfoFlowConfig {
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private static volatile InfoFlowConfig sIst;
	
	private final Context context;
	private final PrefStore prefs;
	
	/**
	 * Only the first caller's context is used; context arguments on later calls are ignored once
	 * the instance exists.
	 */
	public static InfoFlowConfig getInstance(Context context) {
		if (sIst == null) {
			synchronized (InfoFlowConfig.class) {
				if (sIst == null) {
					sIst = new InfoFlowConfig(context);
				}
			}
		}
		return sIst;
	}
	
	public PrefStore getPrefs() {
		return prefs;
	}
	
	private InfoFlowConfig(Context context) {
		// Holding the application context rather than the passed one keeps this long-lived
		// singleton from pinning an Activity.
		this.context = context.getApplicationContext();
		this.prefs = new PrefStore(this.context, "edge_pref_InfoFlowEdge", Context.MODE_PRIVATE);
	}
	
	public long getLastConfigTimeMillis() {
		// -1 means no config time has been recorded yet.
		return prefs.getLong("last_config_time_millis", -1L);
	}
	
	public void setLastConfigTimeMillis(long time) {
		prefs.putLong("last_config_time_millis", time).apply();
	}
	
	/**
	 * BD信息流服务器的开关、模式配置
	 * 
	 */
	public boolean parseAndSaveConfig(JSONObject json) {
		// These defaults are what gets stored when json is null, a level is missing or parsing
		// throws, so earlier server values are overwritten rather than kept.
		int infoEdgeServerSwitch = -1;
		String contentRequestId = null;
		String pushStyle = null;
		int barRemark = -1; // 顶栏样式备注
		int returnCtrl = 1;
		
		String remoteSwitch = null;
		String noti_style = null;
		int notiTriggerTime1 = -1;
		int notiTriggerTime2 = -1;
		int notiTriggerTime3 = -1;
		int notiTriggerTime4 = -1;
		int notiTriggerTime5 = -1;
		int interstitialSwitch = -1;
		int interval = 0;
		
		String amountMaterial = null;
		String amountCopywriting = null;
		String gpUrl = null;
		int amountUiStyle = -1;
		String amountPackageName = null;
		String amountLang = null;
		
		if (json != null) {
			try {
				JSONObject datasJson = json.optJSONObject("datas");
				JSONObject infosJson = datasJson != null ? datasJson.optJSONObject("infos") : null;
				JSONArray cfgsArray = infosJson != null ? infosJson.optJSONArray("cfgs") : null;
				// Only the first element of cfgs is read; a missing level at any step yields null
				// and skips all parsing below.
				JSONObject cfgsJson = cfgsArray != null ? cfgsArray.optJSONObject(0) : null;
				
				if (cfgsJson != null) {
					// 取信息流服务器的开关配置
					infoEdgeServerSwitch = cfgsJson.optInt("status", -1);
					
					barRemark = cfgsJson.optInt("remark", barRemark);
					returnCtrl = cfgsJson.optInt("msg_flow_return_control", returnCtrl);
					// optString without a fallback returns an empty string when the key is
					// missing; getPushStyle later maps that empty value to "1".
					pushStyle = cfgsJson.optString("info_style");
					
					JSONArray newPushArray = cfgsJson.optJSONArray("new_msg_config");
					JSONObject newPushJson = newPushArray != null ? newPushArray.optJSONObject(0) : null;
					
					if (newPushJson != null) {
						// A null fallback here means an absent key stores null, which
						// isNotiRemoteSwitchOn reads as off.
						remoteSwitch = newPushJson.optString("outside_push_switch", null);
						notiTriggerTime1 = newPushJson.optInt("first_show_time", -1);
						notiTriggerTime2 = newPushJson.optInt("second_show_time", -1);
						notiTriggerTime3 = newPushJson.optInt("third_show_time", -1);
						notiTriggerTime4 = newPushJson.optInt("fourth_show_time", -1);
						notiTriggerTime5 = newPushJson.optInt("fifth_show_time", -1);
						noti_style = newPushJson.optString("push_style", null);
					}
					
					JSONArray canotArray = cfgsJson.optJSONArray("content_request_id");
					JSONObject canotJson = canotArray != null ? canotArray.optJSONObject(0) : null;
					if (canotJson != null) {
						contentRequestId = canotJson.optString("content_id", null);
					}
					
					JSONArray amountArray = cfgsJson.optJSONArray("msg_flow_amount");
					// Every entry is scanned; because each optString and optInt falls back to the
					// value taken so far, a later matching entry overrides only the fields it
					// carries.
					final int amountSize = amountArray != null ? amountArray.length() : 0;
					for (int i = 0; i < amountSize; i++) {
						JSONObject amountJson = amountArray != null ? amountArray.optJSONObject(i) : null;
						if (amountJson == null) {
							continue;
						}
						
						String country = context.getResources().getConfiguration().locale.getCountry();
						String lang = amountJson.optString("lang");
						
						// An entry is used only when its lang equals the device locale's country
						// code, e.g. "US" matches lang "US" but not "en".
						if (!country.equals(lang)) {
							continue;
						}
						
						amountMaterial = amountJson.optString("material", amountMaterial);
						amountCopywriting = amountJson.optString("copywriting", amountCopywriting);
						gpUrl = amountJson.optString("gp_url", gpUrl);
						amountUiStyle = amountJson.optInt("ui_style", amountUiStyle);
						amountPackageName = amountJson.optString("amount_pkgname", amountPackageName);
						amountLang = amountJson.optString("lang", amountLang);
						
						// Compared against values stored by the previous parse, which are not
						// overwritten until after this loop. Example: stored style 2 and new style
						// 3 clears the cache; when gpUrl is null, gpUrlNew stays true and the
						// cache is cleared anyway.
						boolean cleanCache = amountUiStyle != getAmountUiStyle();
						boolean gpUrlNew = true;
						if (gpUrl != null) {
							gpUrlNew = !gpUrl.equals(getAmountGpUrl());
						}
						
						if (cleanCache || gpUrlNew) {
							InfoFlowLog.info("InfoFlowConfig", "style or url changed clean cache");
							AmountConfig.getInstance(context).clearCache();
						}
					}
					
					// Interstitial values fall back to -1 (switch) and 0 (interval minutes) when
					// the block or a key is absent.
					JSONObject screenAdTimeSplit = DataUtil.getFirstJson(cfgsJson.optJSONArray("screen_ad_time_split"));
					if (screenAdTimeSplit != null) {
						interstitialSwitch = screenAdTimeSplit.optInt("screen_ad_switch", -1);
						interval = screenAdTimeSplit.optInt("time_split", 0);
					}
				}
				
			} catch (Throwable e) {
				// Throwable is caught so a malformed reply never escapes; fields read before the
				// failure keep their values and everything is still saved below.
				InfoFlowLog.debug("InfoFlowConfig", "parseAB: 解析参数时抛出异常：" + e);
			}
		}
		// These puts run whether or not parsing succeeded; nothing reaches storage until the
		// single apply further down.
		prefs.putInt("ab_infoflow_edge_server_switch", infoEdgeServerSwitch);
		prefs.putString("ab_infoflow_push_style", pushStyle);
		prefs.putInt("ab_infoflow_bar_remark", barRemark);
		prefs.putInt("key_infoflow_return_ctrl", returnCtrl);
		
		// An empty or missing content id keeps whatever module id an earlier config stored.
		if (!TextUtils.isEmpty(contentRequestId)) {
			prefs.putString("ab_infoflow_video_flow_module_id", contentRequestId);
		}
		
		prefs.putString("ab_infoflow_noti_remote_switch", remoteSwitch);
		prefs.putString("ab_infoflow_noti_style", noti_style);
		// The list is rewritten only when the first time is non-negative, otherwise the previous
		// list stays. The first entry may be 0 but later ones must be positive: first=0,
		// second=30, third=-1, fourth=60, fifth=-1 gives "0,30,60".
		if (notiTriggerTime1 >= 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(notiTriggerTime1);
			int[] intArray = {notiTriggerTime2, notiTriggerTime3, notiTriggerTime4, notiTriggerTime5};
			for (int i : intArray) {
				if (i > 0) {
					sb.append(",").append(i);
				}
			}
			String noti_trigger_time_array = sb.toString();
			prefs.putString("ab_infoflow_noti_trigger_time_array", noti_trigger_time_array);
		}
		
		prefs.putString("ab_infoflow_amount_material", amountMaterial);
		prefs.putString("ab_infoflow_amount_copywriting", amountCopywriting);
		prefs.putString("ab_infoflow_amount_gp_url", gpUrl);
		prefs.putInt("ab_infoflow_amount_ui_style", amountUiStyle);
		prefs.putString("ab_infoflow_amount_amount_pkgname", amountPackageName);
		prefs.putString("ab_infoflow_amount_lang", amountLang);
		
		prefs.putInt("interstitial_ad_enable", interstitialSwitch);
		prefs.putInt("interstitial_interval_minute", interval);
		
		// One apply commits the whole batch; the reports below read switch values only after it.
		prefs.apply();
		
		StatisticReporter.reportPushSwitch(context, isNotiRemoteSwitchOn());
		// The request report fires only when the server switch is 2 and the user has not turned
		// the feature off; the return value uses the same value-2 test as isEdgeServerSwitchOn.
		if (infoEdgeServerSwitch == 2 && isUserSwitchOn()) {
			StatisticReporter.reportSwitchRelRequest(context);
		}
		StatisticReporter.reportPushSwitchStatus(context, isUserPushSwitchOn());
		
		return infoEdgeServerSwitch == 2;
	}
	
	public String getAmountMaterial() {
		return prefs.getString("ab_infoflow_amount_material", null);
	}
	
	public String getAmountCopywriting() {
		return prefs.getString("ab_infoflow_amount_copywriting", null);
	}
	
	public String getAmountGpUrl() {
		return prefs.getString("ab_infoflow_amount_gp_url", null);
	}
	
	public int getAmountUiStyle() {
		return prefs.getInt("ab_infoflow_amount_ui_style", -1);
	}
	
	public String getAmountLang() {
		return prefs.getString("ab_infoflow_amount_lang", null);
	}
	
	public boolean isEdgeServerSwitchOn() {
		return 2 == prefs.getInt("ab_infoflow_edge_server_switch", -1);
	}
	
	public int getEdgeServerSwitch() {
		return prefs.getInt("ab_infoflow_edge_server_switch", -1);
	}

	public String getPushStyle() {
		// Both a missing key and the empty string saved from a config lacking info_style give "1".
		String pushStyle = prefs.getString("ab_infoflow_push_style", "1");
		return TextUtils.isEmpty(pushStyle) ? "1" : pushStyle;
	}
	
	public int getBarRemark() {
		return prefs.getInt("ab_infoflow_bar_remark", -1);
	}

	public String getVideoFlowModuleId() {
		return prefs.getString("ab_infoflow_video_flow_module_id", null);
	}
	
	public boolean isReturnControl() {
		// Return control is on only for 0; the default 1 means off.
		int returnCtrl = prefs.getInt("key_infoflow_return_ctrl", 1);
		return returnCtrl == 0;
	}
	
	// 消息中心是否有推送媒资，从服务器配置中获取
	public boolean isNotiRemoteSwitchOn() {
		// Only the exact string "1" counts as on; null, empty or any other value is off.
		return "1".equals(prefs.getString("ab_infoflow_noti_remote_switch", null));
	}

	// 消息中心样式，从服务器配置中获取
	public String getNotiStyle() {
		return prefs.getString("ab_infoflow_noti_style", null);
	}
	
	public String getNotiTriggerTimeArray() {
		return prefs.getString("ab_infoflow_noti_trigger_time_array", null);
	}
	
	public boolean isInterstitialAdEnabled() {
		// Only 1 enables interstitials; the -1 stored for a missing config disables them.
		return prefs.getInt("interstitial_ad_enable", -1) == 1;
	}
	
	public int getInterstitialIntervalMinute() {
		return prefs.getInt("interstitial_interval_minute", 0);
	}
	
	public boolean isAdEnabled() {
		return prefs.getBoolean("is_ad_enable", true);
	}
	
	public void setAdEnabled(boolean adEnabled) {
		prefs.putBoolean("is_ad_enable", adEnabled).apply();
	}
	
	public boolean isOnceOpened() {
		return prefs.getBoolean("is_once_opened", false);
	}
	
	public void markOnceOpened() {
		prefs.putBoolean("is_once_opened", true);
		prefs.apply();
	}
	
	public boolean isUserSwitchOn() {
		// Defaults to true, so a user who never touched the switch is treated as on.
		return prefs.getBoolean("user_switch", true);
	}
	
	public void setUserSwitch(boolean value) {
		prefs.putBoolean("user_switch", value);
		prefs.apply();
	}
	
	public boolean isUserPushSwitchOn() {
		return prefs.getBoolean("user_push_switch", true);
	}
	
	public boolean isUserOnceChangedInfoFlowSwitch() {
		return prefs.getBoolean("is_user_once_changed_infoflow_switch", false);
	}
	
	public void markUserOnceChangedInfoFlowSwitch() {
		prefs.putBoolean("is_user_once_changed_infoflow_switch", true).apply();
	}
	
	public void setUserPushSwitch(boolean isPushMsgOn) {
		prefs.putBoolean("user_push_switch", isPushMsgOn);
		prefs.apply();
	}
	
	public boolean needShowLeaveAlert() {
		return prefs.getBoolean("need_show_leave_alert", true);
	}
	
	public void setNeedShowLeaveAlert(boolean value) {
		prefs.putBoolean("need_show_leave_alert", value);
		prefs.apply();
	}
	
	/**
	 * The clear methods remove only these four suffixes; counts saved by the setters under any
	 * other key are left in place.
	 */
	private static final String[] SLIDE_KEYS = {"1", "2", "3", "4"};
	
	public Integer getVideoSlideCount(String key) {
		// -1 marks an unset count and becomes null; any negative value that was stored also reads
		// as null.
		int value = prefs.getInt("video_slide_count_" + key, -1);
		return value < 0 ? null : value;
	}
	
	public void setVideoSlideCount(String key, int count) {
		prefs.putInt("video_slide_count_" + key, count);
		prefs.apply();
	}

	public void clearVideoSlideCounts() {
		for (String key : SLIDE_KEYS) {
			prefs.remove("video_slide_count_" + key);
		}
		prefs.apply();
	}
	
	public Integer getNewsSlideCount(String key) {
		int value = prefs.getInt("news_slide_count_" + key, -1);
		return value < 0 ? null : value;
	}
	
	public void setNewsSlideCount(String key, int count) {
		prefs.putInt("news_slide_count_" + key, count);
		prefs.apply();
	}

	public void clearNewsSlideCounts() {
		for (String key : SLIDE_KEYS) {
			prefs.remove("news_slide_count_" + key);
		}
		prefs.apply();
	}
	
	public Integer getVideoClickCount(String key) {
		int value = prefs.getInt("video_click_count_" + key, -1);
		return value < 0 ? null : value;
	}
	
	public void setVideoClickCount(String key, int count) {
		prefs.putInt("video_click_count_" + key, count);
		prefs.apply();
	}

	public void clearVideoClickCounts() {
		for (String key : SLIDE_KEYS) {
			prefs.remove("video_click_count_" + key);
		}
		prefs.apply();
	}
	
	public Integer getNewsClickCount(String key) {
		int value = prefs.getInt("news_click_count_" + key, -1);
		return value < 0 ? null : value;
	}
	
	public void setNewsClickCount(String key, int count) {
		prefs.putInt("news_click_count_" + key, count);
		prefs.apply();
	}

	public void clearNewsClickCounts() {
		for (String key : SLIDE_KEYS) {
			prefs.remove("news_click_count_" + key);
		}
		prefs.apply();
	}
	
	public void addAllStayTime(long timeSinceLastRefresh) {
		Long stayTime = getAllStayTime();
		// A missing total starts from 0: nothing stored, add 500 gives 500, then add 200 gives
		// 700. The read and the write are separate calls, so concurrent adds can lose an update.
		stayTime = Long.valueOf(stayTime != null ? stayTime.longValue() : 0) + timeSinceLastRefresh;
		setAllStayTime(stayTime);
	}
	
	public Long getAllStayTime() {
		long time = prefs.getLong("all_stay_time", -1L);
		return time < 0 ? null : time;
	}
	
	public void setAllStayTime(long time) {
		prefs.putLong("all_stay_time", time);
		prefs.apply();
	}
	
	public void clearAllStayTime() {
		prefs.remove("all_stay_time");
		prefs.apply();
	}
	
	public void addMainStayTime(String slide, long time) {
		Long mainStayTime = getMainStayTime(slide);
		// Same accumulation as addAllStayTime but kept separately per slide key, e.g.
		// "main_stay_time_2".
		mainStayTime = Long.valueOf(mainStayTime != null ? mainStayTime.longValue() : 0) + time;
		setMainStayTime(slide, mainStayTime);
	}
	
	public Long getMainStayTime(String slide) {
		long time = prefs.getLong("main_stay_time_" + slide, -1L);
		return time < 0 ? null : time;
	}
	
	public void setMainStayTime(String slide, long time) {
		prefs.putLong("main_stay_time_" + slide, time);
		prefs.apply();
	}
	
	public void clearMainStayTime() {
		for (String key : SLIDE_KEYS) {
			prefs.remove("main_stay_time_" + key);
		}
		prefs.apply();
	}
	
	public long getInterstitialLastShowTimestamp() {
		// -1 means no interstitial has been recorded as shown.
		return prefs.getLong("interstitial_last_show_timestamp", -1L);
	}
	
	public void setInterstitialLastShowTimestamp(long value) {
		prefs.putLong("interstitial_last_show_timestamp", value).apply();
	}
	
	/**
	 * Turns the string built by parseAndSaveConfig back into ints: "0,30,60" gives {0,30,60}. The
	 * result is null when nothing is stored or when any entry parses to a negative value, so a
	 * single bad entry discards the whole list rather than part of it.
	 */
	public int[] getNotiTriggerTimeIntArray() {
		int[] int_array = null;
		String noti_trigger_time_array = getNotiTriggerTimeArray();
		if (!TextUtils.isEmpty(noti_trigger_time_array)) {
			String[] time_array = noti_trigger_time_array.split(",");
			int size = DataUtil.lengthOf(time_array);
			if (size > 0) {
				List<Integer> timeList = new ArrayList<Integer>(size);
				boolean parsedFailed = false;
				for (int i = 0; i < size; i++) {
					// DataUtil.parseInt is given -1 as its fallback, so a failed parse hits the
					// same check as a negative number.
					int time = DataUtil.parseInt(time_array[i], -1);
					if (time < 0) {
						parsedFailed = true;
						break;
					}
					timeList.add(time);
				}
				if (!parsedFailed) {
					int int_size = DataUtil.sizeOf(timeList);
					int_array = new int[int_size];
					for (int i = 0; i < int_size; i++) {
						int_array[i] = timeList.get(i);
					}
				}
			}
		}
		return int_array;
	}
	
	public String getRecentReceivedVideoIds() {
		return prefs.getString("recent_received_video_ids", null);
	}
	
	public void setRecentReceivedVideoIds(String recentReceivedVideoIds) {
		prefs.putString("recent_received_video_ids", recentReceivedVideoIds).apply();
	}
	
	public Set<String> getInfoDayClickSet() {
		Set<String> set = prefs.getStringSet("info_day_click_set", (Set<String>) null);
		// Callers get an empty set instead of null when nothing has been saved.
		return set != null ? set : Collections.<String> emptySet(); 
	}
	
	public void setInfoDayClickSet(Set<String> infoDayClickSet) {
		prefs.putStringSet("info_day_click_set", infoDayClickSet).apply();
	}

	/**
	 * Each field is written only when non-empty, so passing an empty value keeps the one stored
	 * before; apply runs even if nothing was written.
	 */
	public void saveFirehoseConfig(String moduleId, String identityPoolId, String identityPoolIdRegion, String rgion) {
		if (!StringUtils2.isEmpty(moduleId)){
			prefs.putString("video_flow_firehose_moduleId", moduleId);
		}
		if (!StringUtils2.isEmpty(identityPoolId)){
			prefs.putString("video_flow_firehose_IdentityPoolId", identityPoolId);
		}
		if (!StringUtils2.isEmpty(identityPoolIdRegion)){
			prefs.putString("video_flow_firehose_IdentityPoolIdRegion", identityPoolIdRegion);
		}
		if (!StringUtils2.isEmpty(rgion)){
			prefs.putString("video_flow_firehose_Region", rgion);
		}
		prefs.apply();
	}
	public String getFirehoseModuleId(){
		return prefs.getString("video_flow_firehose_moduleId",null);
	}
	public String getFirehoseIdentityPoolId(){
		return prefs.getString("video_flow_firehose_IdentityPoolId",null);
	}

	public String getFirehoseIdentityPoolIdRegion(){
		return prefs.getString("video_flow_firehose_IdentityPoolIdRegion",null);
	}
	public String getFirehoseRegion(){
		return prefs.getString("video_flow_firehose_Region",null);
	}

}
