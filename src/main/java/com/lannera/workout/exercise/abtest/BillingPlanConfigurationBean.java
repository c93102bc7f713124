/*
 * Holds the billing-plan abtest setting: two ids and a switch string that counts as on only when
 * it equals "1". Instances come from server JSON through parseJson, from a parcel, or from
 * createDefault.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingPlanConfigurationBean extends AbtestConfigurationBean {

  private static final long serialVersionUID = 623L;

  public static final Parcelable.Creator<BillingPlanConfigurationBean> CREATOR = new Parcelable.Creator<BillingPlanConfigurationBean>() {
    @Override
    public BillingPlanConfigurationBean createFromParcel(Parcel in) {
      return new BillingPlanConfigurationBean(in);
    }

    @Override
    public BillingPlanConfigurationBean[] newArray(int size) {
      return new BillingPlanConfigurationBean[size];
    }
  };

  private long tbId = 0;

  private long cfgId;

  private String switchValue;

  @Override
  public AbtestConfigurationBean parseJson(JSONArray jsonArray) {
    // The receiver's own fields are ignored; a new bean is built from the array.
    return fromJsonArray(jsonArray);
  }

  public BillingPlanConfigurationBean(long tbId, long cfgId, String s) {
    this.tbId = tbId;
    this.cfgId = cfgId;
    switchValue = s;
  }

  /**
   * Reads the base-class state first, then the three fields in the order writeToParcel wrote them;
   * if either order changes, the unparceled values are misread.
   */
  protected BillingPlanConfigurationBean(Parcel in) {
    super(in);
    tbId = in.readLong();
    cfgId = in.readLong();
    switchValue = in.readString();
  }

  /**
   * Fallback configuration used when no abtest data is available.
   */
  public static BillingPlanConfigurationBean createDefault() {
    // Switch "0", so isSwitchOn is false in the fallback.
    return new BillingPlanConfigurationBean(0, 0, "0");
  }

  /**
   * Each element replaces the previous bean, so only the last object counts, and a null or empty
   * array yields null. Missing keys give 0 for the ids and "" for the switch, which reads as off.
   */
  public BillingPlanConfigurationBean fromJsonArray(JSONArray array) {
    BillingPlanConfigurationBean bean = null;
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = (JSONObject) array.get(i);
          long tbId = jsonObject.optLong("cfg_tb_id");
          long cfgId = jsonObject.optLong("cfg_id");
          String s = jsonObject.optString("train_subscribe_switch");
          bean = new BillingPlanConfigurationBean(tbId, cfgId, s);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return bean;
  }

  public boolean isSwitchOn() {
    return "1".equals(switchValue);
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
    dest.writeString(switchValue);
  }

  @Override
  public String toString() {
    return "BillingPlanConfigurationBean{" +
        "mTbId=" + tbId +
        ", mCfgId=" + cfgId +
        ", mSwitch='" + switchValue + '\'' +
        '}';
  }
}
