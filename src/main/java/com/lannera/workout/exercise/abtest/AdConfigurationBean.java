/*
 * Holds the ad settings for one A/B test config: switch, request interval, maximum show count,
 * click mode, destroy mode and related values. Instances come from createDefault, which takes its
 * switch from the buy channel's ad-free state, or from parseConfig, which turns the server's
 * "cfgs" array into a bean. fromJsonArray is the entry point that AbtestInfoBean calls.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigurationBean extends AbtestConfigurationBean implements Parcelable,Serializable {

	private static final long serialVersionUID = 523L;

	private long tbId = 0L;//数据表id
	private long cfgId;//配置表id
	private String adSwitch;//ad开关
	private long adSplit;//间隔
	private long adMaxCount;//最大次数
	private String adClickMode;//点击模式
	private long fullScreenAdFloat;//全屏广告浮动
	private String destroyMode;//销毁模式
	private long newUserShowAdSplit;//新用户间隔

	@Override
	public AbtestConfigurationBean fromJsonArray(JSONArray jsonArray) {
		return parseConfig(jsonArray);
	}

	public AdConfigurationBean(long tbId, long cfgId, String adSwitch, long adSplit, long adMaxCount, String adClickMode, long fullScreenAdFloat, String destroyMode, long newUserShowAdSplit) {
		this.tbId = tbId;
		this.cfgId = cfgId;
		this.adSwitch = adSwitch;
		this.adSplit = adSplit;
		this.adMaxCount = adMaxCount;
		this.adClickMode = adClickMode;
		this.fullScreenAdFloat = fullScreenAdFloat;
		this.destroyMode = destroyMode;
		this.newUserShowAdSplit = newUserShowAdSplit;
	}

	// fullScreenAdFloat 不写入 Parcel
	protected AdConfigurationBean(Parcel in) {
		// The reads must stay in writeToParcel's order. After a round trip, fullScreenAdFloat is
		// 0.
		this.tbId = in.readLong();
		this.cfgId = in.readLong();
		this.adSwitch = in.readString();
		this.adSplit = in.readLong();
		this.adMaxCount = in.readLong();
		this.adClickMode = in.readString();
		this.destroyMode = in.readString();
		this.newUserShowAdSplit = in.readLong();
	}
	
	@Override
	public String getSwitch() {
		return adSwitch;
	}

	@Override
	public long getMaxCount() {
		return adMaxCount;
	}

	/**
	 * 创建一个默认的配置实体
	 * 
	 * */
	public static AdConfigurationBean createDefault(int adConfigId) {
		// The switch starts at "0" when the buy channel reports ad-free and "1" otherwise. Zero
		// intervals and counts, an empty click mode and destroy mode "3" apply to every id.
		String adSwith = BuyChannelManager.getChannelManager().isAdFree() ? "0":"1";
		long adSplit = 0L;
		long adMaxCount = 0L;
		String adClickMode = "";
		long fullScreenAdFloat = 0L;
		String destroyMode = "3";
		long newUserShowAdSplit = 0L;
		
		switch (adConfigId) {
		// Id 523 overrides the channel check with switch "0", split 3 and max count 2, whatever
		// the ad-free state is. Any other id keeps the values above.
		case 523:
			adSwith = "0";
			adSplit = 3;
			adMaxCount = 2;
			break;
		default:
			break;
		}
		
		return new AdConfigurationBean(0L,0L,adSwith, adSplit, adMaxCount, adClickMode, fullScreenAdFloat, destroyMode, newUserShowAdSplit);
	}

	/**
	 * Abtest服务器返回的数据实体中 json array中解析出的配置数据
	 * 
	 * */
	public AdConfigurationBean parseConfig(JSONArray jaCfgs) {
		AdConfigurationBean result = null;
		if (jaCfgs != null) {
			JSONObject joCfgs;
			try {
				// Every element overwrites result, so with several entries the last one wins. A
				// null or empty array returns null.
				for (int i = 0; i < jaCfgs.length(); i++) {

					joCfgs = (JSONObject) jaCfgs.get(i);

					final long tbId = joCfgs.optLong("cfg_tb_id");
					final long cfgId = joCfgs.optLong("cfg_id");
					final String adSwitch = joCfgs.optString("switch");
					// Missing show_times and ad_next_request_split become -1. The other numeric
					// keys fall back to 0 and the string keys to an empty string.
					final long adMaxCount = joCfgs.optLong("show_times",-1);
					final long adSplit = joCfgs.optLong("ad_next_request_split",-1);
					final String adClickMode = joCfgs.optString("ad_click_area");
					// The server's destroy_ratio key fills fullScreenAdFloat.
					final long fullScreenAdFloat = joCfgs.optLong("destroy_ratio");
					// Unlike the opt calls, getString throws when destroy_mode is missing. The
					// catch below then ends the loop, leaving result at the last entry parsed
					// before the failing one, or null if the failing entry was the first.
					final String destroyMode = joCfgs.getString("destroy_mode");
					final long newUserShowAdSplit = joCfgs.optLong("new_user_show_ad_split");


					result = new AdConfigurationBean(tbId,cfgId,adSwitch, adSplit, adMaxCount, adClickMode,fullScreenAdFloat, destroyMode,newUserShowAdSplit);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.tbId);
		dest.writeLong(this.cfgId);
		dest.writeString(this.adSwitch);
		dest.writeLong(this.adSplit);
		dest.writeLong(this.adMaxCount);
		dest.writeString(this.adClickMode);
		dest.writeString(this.destroyMode);
		dest.writeLong(this.newUserShowAdSplit);
	}


	public static final Parcelable.Creator<AdConfigurationBean> CREATOR = new Parcelable.Creator<AdConfigurationBean>() {
		@Override
		public AdConfigurationBean createFromParcel(Parcel source) {
			return new AdConfigurationBean(source);
		}

		@Override
		public AdConfigurationBean[] newArray(int size) {
			return new AdConfigurationBean[size];
		}
	};

	@Override
	public String toString() {
		return "AdConfigurationBean{" +
				"mTbId=" + tbId +
				", mCfgId=" + cfgId +
				", mAdSwith='" + adSwitch + '\'' +
				", mAdSplit=" + adSplit +
				", mAdMaxCount=" + adMaxCount +
				", mAdClickMode='" + adClickMode + '\'' +
				", mFullScreenAdFloat=" + fullScreenAdFloat +
				", mDestroyMode=" + destroyMode +
				", mNewUserShowAdSplit=" + newUserShowAdSplit +
				'}';
	}
}
