/*
 * Holds the finish-ad abtest setting: two ids, a switch string and a show count, read through the
 * getSwitch and getShowTimes overrides. Instances come from server JSON, from a parcel, or from
 * createDefault.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishAdConfigurationBean extends AbtestConfigurationBean {

  private static final long serialVersionUID = 538L;

  public static final Parcelable.Creator<FinishAdConfigurationBean> CREATOR = new Parcelable.Creator<FinishAdConfigurationBean>() {
    @Override
    public FinishAdConfigurationBean createFromParcel(Parcel in) {
      return new FinishAdConfigurationBean(in);
    }

    @Override
    public FinishAdConfigurationBean[] newArray(int size) {
      return new FinishAdConfigurationBean[size];
    }
  };

  private long tbId = 0;

  private long cfgId;

  private String switchValue;

  private long showTimes;

  @Override
  public AbtestConfigurationBean parseJson(JSONArray jsonArray) {
    return fromJsonArray(jsonArray);
  }

  public FinishAdConfigurationBean(long tbId, long cfgId, String s, long showTimes) {
    this.tbId = tbId;
    this.cfgId = cfgId;
    switchValue = s;
    this.showTimes = showTimes;
  }

  /**
   * No base-class state is read here, matching writeToParcel, which writes none; the four reads
   * must follow the write order.
   */
  protected FinishAdConfigurationBean(Parcel in) {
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
  public static FinishAdConfigurationBean createDefault() {
    // The fallback uses switch "0" and a show count of Integer.MAX_VALUE.
    return new FinishAdConfigurationBean(0, 0, "0", Integer.MAX_VALUE);
  }

  /**
   * The last element wins, and null or empty input returns null. A missing show_times becomes -1,
   * not the fallback's Integer.MAX_VALUE, while missing ids become 0 and a missing switch becomes
   * "".
   */
  public FinishAdConfigurationBean fromJsonArray(JSONArray array) {
    FinishAdConfigurationBean bean = null;
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = (JSONObject) array.get(i);
          long tbId = jsonObject.optLong("cfg_tb_id");
          long cfgId = jsonObject.optLong("cfg_id");
          String s = jsonObject.optString("switch");
          long showTimes = jsonObject.optLong("show_times", -1);
          bean = new FinishAdConfigurationBean(tbId, cfgId, s, showTimes);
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
    // The field order here is the parcel layout that the Parcel constructor reads back.
    dest.writeLong(tbId);
    dest.writeLong(cfgId);
    dest.writeString(switchValue);
    dest.writeLong(showTimes);
  }

  @Override
  public String toString() {
    return "FinishAdConfigurationBean{" +
        "mTbId=" + tbId +
        ", mCfgId=" + cfgId +
        ", mAdSwith=" + switchValue +
        '}';
  }
}
