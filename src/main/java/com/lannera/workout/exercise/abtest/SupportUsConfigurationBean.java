/*
 * Holds the support-us abtest setting: two ids and a jump type string checked against "1", "2" and
 * "3". Built from server JSON, a parcel, or createDefault, whose jump type is "3".
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportUsConfigurationBean extends AbtestConfigurationBean {

  private static final long serialVersionUID = 564L;

  public static final Parcelable.Creator<SupportUsConfigurationBean> CREATOR = new Parcelable.Creator<SupportUsConfigurationBean>() {
    @Override
    public SupportUsConfigurationBean createFromParcel(Parcel in) {
      return new SupportUsConfigurationBean(in);
    }

    @Override
    public SupportUsConfigurationBean[] newArray(int size) {
      return new SupportUsConfigurationBean[size];
    }
  };

  private long tbId = 0;

  private long cfgId;

  /**
   * At most one isJumpType method returns true; an empty or unknown value makes all three false.
   */
  private String jumpType;

  @Override
  public AbtestConfigurationBean parseJson(JSONArray jsonArray) {
    // The receiver's own fields are ignored; a new bean is built from the array.
    return fromJsonArray(jsonArray);
  }

  public SupportUsConfigurationBean(long tbId, long cfgId, String s) {
    this.tbId = tbId;
    this.cfgId = cfgId;
    jumpType = s;
  }

  protected SupportUsConfigurationBean(Parcel in) {
    // The base-class state comes first, mirroring writeToParcel; the three reads that follow must
    // keep its order.
    super(in);
    tbId = in.readLong();
    cfgId = in.readLong();
    jumpType = in.readString();
  }

  /**
   * Fallback configuration used when no abtest data is available.
   */
  public static SupportUsConfigurationBean createDefault() {
    // Jump type "3", so isJumpType3 is the only check that is true by default.
    return new SupportUsConfigurationBean(0, 0, "3");
  }

  public boolean isJumpType1() {
    return "1".equals(jumpType);
  }

  public boolean isJumpType2() {
    return "2".equals(jumpType);
  }

  public boolean isJumpType3() {
    return "3".equals(jumpType);
  }


  /**
   * The last element wins, and a null or empty array returns null. A missing jump_type becomes "",
   * which matches none of the three checks.
   */
  public SupportUsConfigurationBean fromJsonArray(JSONArray array) {
    SupportUsConfigurationBean bean = null;
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = (JSONObject) array.get(i);
          long tbId = jsonObject.optLong("cfg_tb_id");
          long cfgId = jsonObject.optLong("cfg_id");
          String s = jsonObject.optString("jump_type");
          bean = new SupportUsConfigurationBean(tbId, cfgId, s);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return bean;
  }

  @Override
  public String toString() {
    return "SupportUsConfigurationBean{" +
        "mTbId=" + tbId +
        ", mCfgId=" + cfgId +
        ", mJumpType= " + jumpType +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The base class is written first, matching the Parcel constructor.
    super.writeToParcel(dest, flags);
    dest.writeLong(tbId);
    dest.writeLong(cfgId);
    dest.writeString(jumpType);

  }
}
