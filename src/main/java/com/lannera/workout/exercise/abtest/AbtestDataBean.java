/*
 * Holds the per-config A/B test entries from the server's data object, one AbtestInfoBean per
 * config id in AbtestManager.SUPPORTED_CONFIG_IDS. createDefault fills every supported id with a
 * default entry, while fromJson reads only the ids the server sent. sdkStatus is set only when the
 * object is read back from a Parcel.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannera.workout.exercise.tools.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Abtest服务器返回的数据实体 中 data 的实体
 * 
 * */
public class AbtestDataBean implements Parcelable,Serializable{
	
	private AbtestInfoBean[] infos;
	private AbtestSdkStatBean sdkStatus;
	
	public AbtestDataBean(AbtestInfoBean[] infos) {
		super();
		this.infos = infos;
	}

	public static AbtestDataBean createDefault() {
		
		 // Array index i holds the default for SUPPORTED_CONFIG_IDS[i], so the default covers
		 // every supported id in the same order.
		 final int length = AbtestManager.SUPPORTED_CONFIG_IDS.length;
		 AbtestInfoBean[] infos = new AbtestInfoBean[length];
		 for (int i = 0; i < length; i++) {
			 infos[i] = AbtestInfoBean.createDefault(AbtestManager.SUPPORTED_CONFIG_IDS[i]);
		 }
		
		return new AbtestDataBean(infos);
	}

	/**
	 * Returns null for null input. With exactly one supported id, the entry is read from the key
	 * "infos"; with more, each id n is read from "infos_n". Ids with no matching object are
	 * skipped, so the result keeps the id order but can be shorter than SUPPORTED_CONFIG_IDS, or
	 * even empty.
	 */
	public static AbtestDataBean fromJson(JSONObject jsonObject) {
		Logger.log(String.valueOf(jsonObject));
		AbtestDataBean result = null;
		if (jsonObject != null) {
			
			
			List<AbtestInfoBean> sourceInfos = new ArrayList<AbtestInfoBean>();
			
			final int length = AbtestManager.SUPPORTED_CONFIG_IDS.length;
			if(length == 1){
				final JSONObject joInfo = (JSONObject) jsonObject.optJSONObject("infos");
				if (joInfo != null) {
					sourceInfos.add(AbtestInfoBean.fromJson(joInfo,AbtestManager.SUPPORTED_CONFIG_IDS[0]));
				}
				
			} else { 
				JSONObject joInfo = null;
				for(int i = 0; i < length; i++){
					joInfo = (JSONObject) jsonObject.optJSONObject("infos_" + AbtestManager.SUPPORTED_CONFIG_IDS[i]);
					if (joInfo != null) {
						sourceInfos.add(AbtestInfoBean.fromJson(joInfo,AbtestManager.SUPPORTED_CONFIG_IDS[i]));
					}
				}
			}
			
			AbtestInfoBean[] infos = new AbtestInfoBean[sourceInfos.size()];
			sourceInfos.toArray(infos);
			result = new AbtestDataBean(infos);
		}
		return result;
	}
	
	public AbtestInfoBean[] getInfos() {
		return infos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The typed array is written first, then sdkStatus; the Parcel constructor reads them back
		// in this same order.
		dest.writeTypedArray(this.infos, flags);
		dest.writeParcelable(this.sdkStatus,flags);
	}

	protected AbtestDataBean(Parcel in) {
		this.infos = in.createTypedArray(AbtestInfoBean.CREATOR);
		this.sdkStatus = in.readParcelable(AbtestSdkStatBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<AbtestDataBean> CREATOR = new Parcelable.Creator<AbtestDataBean>() {
		@Override
		public AbtestDataBean createFromParcel(Parcel source) {
			return new AbtestDataBean(source);
		}

		@Override
		public AbtestDataBean[] newArray(int size) {
			return new AbtestDataBean[size];
		}
	};

	@Override
	public String toString() {
		return "AbtestDataBean{" +
				"mInfos=" + Arrays.toString(infos) +
				", mSdkStatus=" + sdkStatus +
				'}';
	}
}
