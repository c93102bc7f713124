/*
 * Holds a second set of billing A/B test settings: two numeric values read by
 * getOpenBillingGuideTimes and getOpenBillingGuideCount, with no switch field. It follows the same
 * pattern as BillingConfigurationBean. createDefault gives local values, parseConfig reads the
 * server's "cfgs" array, and parcelling writes the parent's state before its own.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingDetentionConfigurationBean extends AbtestConfigurationBean {

	private static final long serialVersionUID = 653L;

	private long tbId = 0L;
	private long cfgId;
	private long openBillingGuideTimes;
	private long openBillingGuideCount;

	@Override
	public AbtestConfigurationBean fromJsonArray(JSONArray jsonArray) {
		return parseConfig(jsonArray);
	}

	public BillingDetentionConfigurationBean(long tbId, long cfgId, long openBillingGuideTimes, long openBillingGuideCount) {
		this.tbId = tbId;
		this.cfgId = cfgId;
		this.openBillingGuideTimes = openBillingGuideTimes;
		this.openBillingGuideCount = openBillingGuideCount;
	}

	protected BillingDetentionConfigurationBean(Parcel in) {
		// This call must come first to match writeToParcel, which writes the parent's data before
		// the four longs.
		super(in);
		this.tbId = in.readLong();
		this.cfgId = in.readLong();
		this.openBillingGuideTimes = in.readLong();
		this.openBillingGuideCount = in.readLong();
	}

	/**
	 * 创建一个默认的配置实体
	 */
	public static BillingDetentionConfigurationBean createDefault() {
		// The defaults are 1 for both guide values and 0 for the table and config ids.
		return new BillingDetentionConfigurationBean(0, 0, 1, 1);
	}

	/**
	 * Abtest服务器返回的数据实体中 json array中解析出的配置数据
	 */
	public BillingDetentionConfigurationBean parseConfig(JSONArray jaCfgs) {
		BillingDetentionConfigurationBean result = null;
		if (jaCfgs != null) {
			JSONObject joCfgs;
			try {
				// Only the last element survives, because each one overwrites result. Null or
				// empty input yields null, and missing keys read as 0.
				for (int i = 0; i < jaCfgs.length(); i++) {

					joCfgs = (JSONObject) jaCfgs.get(i);

					final long tbId = joCfgs.optLong("cfg_tb_id");
					final long cfgId = joCfgs.optLong("cfg_id");
					// The guide values come from enter_app_show and show_second_subscribe here,
					// not from the keys that BillingConfigurationBean reads.
					final long openBillingGuideTimes = joCfgs.optLong("enter_app_show");
					final long openBillingGuideCount = joCfgs.optLong("show_second_subscribe");


					result = new BillingDetentionConfigurationBean(tbId, cfgId, openBillingGuideTimes, openBillingGuideCount);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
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
		// Field order must mirror the Parcel constructor: tbId, cfgId, times, count.
		dest.writeLong(this.tbId);
		dest.writeLong(this.cfgId);
		dest.writeLong(this.openBillingGuideTimes);
		dest.writeLong(this.openBillingGuideCount);
	}


	public static final Parcelable.Creator<BillingDetentionConfigurationBean> CREATOR = new Parcelable.Creator<BillingDetentionConfigurationBean>() {
		@Override
		public BillingDetentionConfigurationBean createFromParcel(Parcel source) {
			return new BillingDetentionConfigurationBean(source);
		}

		@Override
		public BillingDetentionConfigurationBean[] newArray(int size) {
			return new BillingDetentionConfigurationBean[size];
		}
	};

	@Override
	public String toString() {
		return "BillingDetentionConfigurationBean{" +
				"mTbId=" + tbId +
				", mCfgId=" + cfgId +
				", mOpenBillingGuideTimes=" + openBillingGuideTimes +
				", mOpenBillingGuideCount=" + openBillingGuideCount +
				'}';
	}
}
