/*
 * Represents one A/B test entry for a single config type: the filter and test ids the server
 * assigned, plus a typed configuration bean. fromJson hands the "cfgs" array to the bean that
 * AbtestConfigFactory creates for the type id. When parsing yields nothing, it falls back to that
 * factory's default. createDefault uses -1 for both ids.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannera.workout.exercise.ad.AdConfig;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.Logger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abtest服务器返回的数据实体 中 infos 的实体
 * 
 * */
public class AbtestInfoBean implements Parcelable,Serializable{
	
	private int filterId;
	private int abtestId;
	private int typeId;
	private AbtestConfigurationBean config;
	
	/**
	 * Note the argument order: config comes before typeId here, unlike the field order and the
	 * Parcel order.
	 */
	public AbtestInfoBean(int filterId, int abtestId,AbtestConfigurationBean config, int typeId) {
		super();
		this.filterId = filterId;
		this.abtestId = abtestId;
		this.typeId = typeId;
		this.config = config;
	}

	public static AbtestInfoBean createDefault(int configTypeId) {

		AbtestConfigurationBean config = AbtestConfigFactory.createConfigBean(configTypeId);
		return new AbtestInfoBean(-1, -1, config, configTypeId);
	}

	public static AbtestInfoBean fromJson(JSONObject jsonObject,int configTypeId) {
		AbtestInfoBean result = null;
		if (jsonObject != null) {
			// Missing ids become -1, the same marker that createDefault uses.
			int filterId = jsonObject.optInt("filter_id", -1);
			int abtestId = jsonObject.optInt("abtest_id", -1);

			final JSONArray jaCfgs = (JSONArray) jsonObject.optJSONArray("cfgs");

			Logger.log("服务器拉去的"+configTypeId+"的数据: " + String.valueOf(jaCfgs));

			// The fresh factory bean serves only as a parser, and fromJsonArray returns a separate
			// instance. For the parsers in this package, it returns null when the array is null or
			// empty.
			AbtestConfigurationBean config = AbtestConfigFactory.createConfigBean(configTypeId).fromJsonArray(jaCfgs);

			if( config==null){
				Logger.log("Abtest服务器拉去"+configTypeId+"数据为空，返回默认配置");
				config = AbtestConfigFactory.createConfigBean(configTypeId);
			}
			
			result = new AbtestInfoBean(filterId, abtestId, config, configTypeId);

			// Runs only for a non-null JSON object, once per parsed entry, after the bean is
			// built. It receives the app context, AdConfig.statisticId, the type id and both
			// server ids.
			com.cpcphone.abtestcenter.a_2.a(HandlerHub.getContext(),AdConfig.statisticId,configTypeId,abtestId,filterId);

		}

		Logger.log("AbtestInfoBean= " + result);
		return result;
	}

	public int getTypeId() {
		return typeId;
	}

	public AbtestConfigurationBean getConfig() {
		return config;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.filterId);
		dest.writeInt(this.abtestId);
		dest.writeInt(this.typeId);
		dest.writeParcelable(this.config, flags);
	}

	protected AbtestInfoBean(Parcel in) {
		this.filterId = in.readInt();
		this.abtestId = in.readInt();
		this.typeId = in.readInt();
		this.config = in.readParcelable(AbtestConfigurationBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<AbtestInfoBean> CREATOR = new Parcelable.Creator<AbtestInfoBean>() {
		@Override
		public AbtestInfoBean createFromParcel(Parcel source) {
			return new AbtestInfoBean(source);
		}

		@Override
		public AbtestInfoBean[] newArray(int size) {
			return new AbtestInfoBean[size];
		}
	};

	@Override
	public String toString() {
		return "AbtestInfoBean{" +
				"mFilterId=" + filterId +
				", mAbtestId=" + abtestId +
				", mTypeId=" + typeId +
				", mCfg=" + config +
				'}';
	}
}
