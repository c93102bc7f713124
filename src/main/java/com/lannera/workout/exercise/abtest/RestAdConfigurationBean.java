/*
 * Holds the rest-ad abtest setting: two ids, a switch string and a show count, read through the
 * getSwitch and getShowTimes overrides. Instances come from server JSON, from a parcel, or from
 * createDefault when no data exists.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestAdConfigurationBean extends AbtestConfigurationBean implements Parcelable, Serializable {

  /**
   * Changing this id makes earlier Java-serialized instances of the class fail to deserialize.
   */
  private static final long serialVersionUID = 536L;

  public static final Parcelable.Creator<RestAdConfigurationBean> CREATOR = new Parcelable.Creator<RestAdConfigurationBean>() {
    @Override
    public RestAdConfigurationBean createFromParcel(Parcel in) {
      return new RestAdConfigurationBean(in);
    }

    @Override
    public RestAdConfigurationBean[] newArray(int size) {
      return new RestAdConfigurationBean[size];
    }
  };

  private long tbId = 0;

  private long cfgId;

  private String switchValue;

  private long showTimes;

  @Override
  public AbtestConfigurationBean parseJson(JSONArray jsonArray) {
    // The receiver's own fields are ignored; a new bean is built from the array.
    return fromJsonArray(jsonArray);
  }

  public RestAdConfigurationBean(long tbId, long cfgId, String s, long showTimes) {
    this.tbId = tbId;
    this.cfgId = cfgId;
    switchValue = s;
    this.showTimes = showTimes;
  }

  /**
   * No base-class state is read, matching writeToParcel; the four reads must follow the write
   * order.
   */
  protected RestAdConfigurationBean(Parcel in) {
    tbId = in.readLong();
    cfgId = in.readLong();
    switchValue = in.readString();
    showTimes = in.readLong();
  }

  @Override
  public String getSwitch() {
    return switchValue;
  }

  @Override
  public long getShowTimes() {
    return showTimes;
  }

  /**
   * Fallback configuration used when no abtest data is available.
   */
  public static RestAdConfigurationBean createDefault() {
    // The fallback uses switch "0" and a show count of Integer.MAX_VALUE.
    return new RestAdConfigurationBean(0, 0, "0", Integer.MAX_VALUE);
  }

  /**
   * Each element overwrites the previous bean, so only the last one is returned, and null or empty
   * input yields null. A missing show_times becomes -1, a missing switch becomes "", and missing
   * ids become 0.
   */
  public RestAdConfigurationBean fromJsonArray(JSONArray array) {
    RestAdConfigurationBean bean = null;
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = (JSONObject) array.get(i);
          long tbId = jsonObject.optLong("cfg_tb_id");
          long cfgId = jsonObject.optLong("cfg_id");
          String s = jsonObject.optString("switch");
          long showTimes = jsonObject.optLong("show_times", -1);
          bean = new RestAdConfigurationBean(tbId, cfgId, s, showTimes);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return bean;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here defines the parcel layout the Parcel constructor reads.
    dest.writeLong(tbId);
    dest.writeLong(cfgId);
    dest.writeString(switchValue);
    dest.writeLong(showTimes);
  }

  @Override
  public String toString() {
    return "RestAdConfigurationBean{" +
        "mTbId=" + tbId +
        ", mCfgId=" + cfgId +
        ", mAdSwith=" + switchValue +
        '}';
  }
}
