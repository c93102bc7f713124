/*
 * Holds the billing A/B test settings: a switch read by isEnabled and two numeric values exposed
 * by getOpenBillingGuideTimes and getOpenBillingGuideCount. It is built either by createDefault or
 * by parseConfig from the server's "cfgs" array. It parcels the parent's state first and its own
 * fields after.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingConfigurationBean extends AbtestConfigurationBean {

	private static final long serialVersionUID = 617L;

	private long tbId = 0L;
	private long cfgId;
	private String switchValue;
	private long openBillingGuideTimes;
	private long openBillingGuideCount;

	@Override
	public AbtestConfigurationBean fromJsonArray(JSONArray jsonArray) {
		return parseConfig(jsonArray);
	}

	public BillingConfigurationBean(long tbId, long cfgId, String switchValue, long openBillingGuideTimes, long openBillingGuideCount) {
		this.tbId = tbId;
		this.cfgId = cfgId;
		this.switchValue = switchValue;
		this.openBillingGuideTimes = openBillingGuideTimes;
		this.openBillingGuideCount = openBillingGuideCount;
	}

	protected BillingConfigurationBean(Parcel in) {
		// super(in) must run first, because writeToParcel writes the parent's data before these
		// five values.
		super(in);
		this.tbId = in.readLong();
		this.cfgId = in.readLong();
		this.switchValue = in.readString();
		this.openBillingGuideTimes = in.readLong();
		this.openBillingGuideCount = in.readLong();
	}

	/**
	 * 创建一个默认的配置实体
	 */
	public static BillingConfigurationBean createDefault() {
		// The default is switch "1", so isEnabled is true, with times 1 and count -1.
		return new BillingConfigurationBean(0, 0, "1", 1, -1);
	}

	/**
	 * Abtest服务器返回的数据实体中 json array中解析出的配置数据
	 */
	public BillingConfigurationBean parseConfig(JSONArray jaCfgs) {
		BillingConfigurationBean result = null;
		if (jaCfgs != null) {
			JSONObject joCfgs;
			try {
				// Each element replaces result, so the last entry wins, and null or empty input
				// returns null. All keys use opt calls, so a missing value gives 0 or an empty
				// string instead of an exception; a missing switch therefore makes isEnabled
				// false.
				for (int i = 0; i < jaCfgs.length(); i++) {

					joCfgs = (JSONObject) jaCfgs.get(i);

					final long tbId = joCfgs.optLong("cfg_tb_id");
					final long cfgId = joCfgs.optLong("cfg_id");
					final String switchValue = joCfgs.optString("switch");
					// enter_show_subscribe maps to openBillingGuideTimes, and start_subscribe maps
					// to openBillingGuideCount.
					final long openBillingGuideTimes = joCfgs.optLong("enter_show_subscribe");
					final long openBillingGuideCount = joCfgs.optLong("start_subscribe");


					result = new BillingConfigurationBean(tbId, cfgId, switchValue, openBillingGuideTimes, openBillingGuideCount);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public boolean isEnabled() {
		// Only the exact string "1" counts as on; null, empty or "0" all give false.
		return "1".equals(switchValue);
	}

	public long getOpenBillingGuideTimes() {
		return openBillingGuideTimes;
	}

	public long getOpenBillingGuideCount() {
		return openBillingGuideCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(this.tbId);
		dest.writeLong(this.cfgId);
		dest.writeString(this.switchValue);
		dest.writeLong(this.openBillingGuideTimes);
		dest.writeLong(this.openBillingGuideCount);
	}


	public static final Parcelable.Creator<BillingConfigurationBean> CREATOR = new Parcelable.Creator<BillingConfigurationBean>() {
		@Override
		public BillingConfigurationBean createFromParcel(Parcel source) {
			return new BillingConfigurationBean(source);
		}

		@Override
		public BillingConfigurationBean[] newArray(int size) {
			return new BillingConfigurationBean[size];
		}
	};

	@Override
	public String toString() {
		return "BillingConfigurationBean{" +
				"mTbId=" + tbId +
				", mCfgId=" + cfgId +
				", mSwitch='" + switchValue + '\'' +
				", mOpenBillingGuideTimes=" + openBillingGuideTimes +
				", mOpenBillingGuideCount=" + openBillingGuideCount +
				'}';
	}
}
