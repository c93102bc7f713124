/*
 * Holds the A/B test server response: a success flag, a message, a status code and the nested
 * data. It is built either from JSON through fromJson or locally through createDefault, and it
 * moves between Android components as a Parcelable. The nested data is parsed and parcelled by
 * AbtestDataBean, so this class only handles the top level.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Abtest服务器返回的数据实体
 * 
 * */
public class AbtestBean implements Parcelable,Serializable{
	
	private boolean success;
	private String message;
	private AbtestDataBean data;
	private int status;
	
	public AbtestBean(boolean success, String message, AbtestDataBean data, int status) {
		super();
		this.success = success;
		this.message = message;
		this.data = data;
		this.status = status;
	}

	/**
	 * 创建一个默认的实体
	 * 
	 * */
	public static AbtestBean createDefault() {
		AbtestDataBean data = AbtestDataBean.createDefault();
		return new AbtestBean(true, "ok", data, 200);
	}

	/**
	 * Returns null for a null object. Missing keys fall back to success false, status -1 and an
	 * empty message. Data comes from the "datas" key and is null when that key is absent, because
	 * AbtestDataBean.fromJson returns null for null.
	 */
	public static AbtestBean fromJson(JSONObject jsonObject) {
		AbtestBean result = null;
		if (jsonObject != null) {
			boolean success = jsonObject.optBoolean("success");
			int status = jsonObject.optInt("status", -1);
			String message = jsonObject.optString("message");
			AbtestDataBean data = AbtestDataBean.fromJson(jsonObject.optJSONObject("datas"));
			result = new AbtestBean(success, message, data, status);
		}
		return result;
	}
	
	public AbtestDataBean getData() {
		return data;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the read order in AbtestBean(Parcel). The success flag
		// travels as a byte, 1 for true and 0 for false.
		dest.writeByte(success ? (byte) 1 : (byte) 0);
		dest.writeString(this.message);
		dest.writeParcelable(this.data, flags);
		dest.writeInt(this.status);
	}

	protected AbtestBean(Parcel in) {
		this.success = in.readByte() != 0;
		this.message = in.readString();
		this.data = in.readParcelable(AbtestDataBean.class.getClassLoader());
		this.status = in.readInt();
	}

	public static final Parcelable.Creator<AbtestBean> CREATOR = new Parcelable.Creator<AbtestBean>() {
		@Override
		public AbtestBean createFromParcel(Parcel source) {
			return new AbtestBean(source);
		}

		@Override
		public AbtestBean[] newArray(int size) {
			return new AbtestBean[size];
		}
	};

	@Override
	public String toString() {
		return "AbtestBean{" +
				"mSuccess=" + success +
				", mMessage='" + message + '\'' +
				", mData=" + data +
				", mStatus=" + status +
				'}';
	}
}
