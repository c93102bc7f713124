/*
 * Holds the rate-guide abtest setting: a switch, six counts and thresholds, and a guide style. It
 * is filled from server JSON, a parcel or createDefault, and callers read it through isSwitchOn,
 * isGuideStyleOne and the getters.
 */
package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateGuideConfigurationBean extends AbtestConfigurationBean {

  private static final long serialVersionUID = 562L;

  public static final Parcelable.Creator<RateGuideConfigurationBean> CREATOR = new Parcelable.Creator<RateGuideConfigurationBean>() {
    @Override
    public RateGuideConfigurationBean createFromParcel(Parcel in) {
      return new RateGuideConfigurationBean(in);
    }

    @Override
    public RateGuideConfigurationBean[] newArray(int size) {
      return new RateGuideConfigurationBean[size];
    }
  };

  private long tbId = 0;

  private long cfgId;

  private String switchValue;

  private long highestShowTimes;

  private long installStartShowTime;

  private long openAppTimes;

  private long clickCardTimes;

  private long seeDetailsTimes;

  private long splitTime;

  /**
   * Compared with "1" by isGuideStyleOne; any other value, including "", means not style one.
   */
  private String guideStyle;

  @Override
  public AbtestConfigurationBean parseJson(JSONArray jsonArray) {
    // The receiver's own fields are ignored; a new bean is built from the array.
    return fromJsonArray(jsonArray);
  }

  public RateGuideConfigurationBean(long tbId, long cfgId, String s, long highestShowTimes,
      long installStartShowTime, long openAppTimes, long clickCardTimes, long seeDetailsTimes,
      long splitTime , String guideStyle) {
    this.tbId = tbId;
    this.cfgId = cfgId;
    switchValue = s;
    this.highestShowTimes = highestShowTimes;
    this.installStartShowTime = installStartShowTime;
    this.openAppTimes = openAppTimes;
    this.clickCardTimes = clickCardTimes;
    this.seeDetailsTimes = seeDetailsTimes;
    this.splitTime = splitTime;
    this.guideStyle = guideStyle;
  }

  /**
   * Reads ten values without base-class state, in exactly the order writeToParcel writes them; a
   * new field must go at the same position in both.
   */
  protected RateGuideConfigurationBean(Parcel in) {
    tbId = in.readLong();
    cfgId = in.readLong();
    switchValue = in.readString();
    highestShowTimes = in.readLong();
    installStartShowTime = in.readLong();
    openAppTimes = in.readLong();
    clickCardTimes = in.readLong();
    seeDetailsTimes = in.readLong();
    splitTime = in.readLong();
    guideStyle = in.readString();
  }

  /**
   * Fallback configuration used when no abtest data is available.
   */
  public static RateGuideConfigurationBean createDefault() {
    // The positional values are: switch "0" (off), highest show times 5, install start show time
    // 1, open app times 3, click card times 3, see details times 6, split time 4, and guide style
    // "2" (isGuideStyleOne false).
    return new RateGuideConfigurationBean(0, 0, "0",5,1,3,3,6,4,"2");
  }

  /**
   * Only the last array element survives. optLong returns 0 for a missing key, so an entry lacking
   * a field gets 0 rather than the createDefault value: with no highest_show_times the limit is 0,
   * not 5.
   */
  public RateGuideConfigurationBean fromJsonArray(JSONArray array) {
    RateGuideConfigurationBean bean = null;
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = (JSONObject) array.get(i);
          long tbId = jsonObject.optLong("cfg_tb_id");
          long cfgId = jsonObject.optLong("cfg_id");
          String s = jsonObject.optString("switch");
          long highestShowTimes = jsonObject.optLong("highest_show_times");
          long installStartShowTime = jsonObject.optLong("install_start_show_time");
          long openAppTimes = jsonObject.optLong("open_app_times");
          long clickCardTimes = jsonObject.optLong("click_card_times");
          long seeDetailsTimes = jsonObject.optLong("see_details_times");
          long splitTime = jsonObject.optLong("split_time");
          String s1 = jsonObject.optString("guide_style");
          bean = new RateGuideConfigurationBean(tbId, cfgId, s, highestShowTimes,installStartShowTime,openAppTimes
                            ,clickCardTimes,seeDetailsTimes,splitTime ,s1 );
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
    // Layout: two ids, the switch, six longs, then the guide style.
    dest.writeLong(tbId);
    dest.writeLong(cfgId);
    dest.writeString(switchValue);
    dest.writeLong(highestShowTimes);
    dest.writeLong(installStartShowTime);
    dest.writeLong(openAppTimes);
    dest.writeLong(clickCardTimes);
    dest.writeLong(seeDetailsTimes);
    dest.writeLong(splitTime);
    dest.writeString(guideStyle);
  }

  @Override
  public String toString() {
    // The label mClickDetailsTimes prints seeDetailsTimes.
    return "RateGuideConfigurationBean{" +
        "mTbId=" + tbId +
        ", mCfgId=" + cfgId +
        ", mSwitch= " + switchValue +
        ", mHighestShowTimes= " + highestShowTimes +
        ", mInstallStartShowTime= " + installStartShowTime +
        ", mOpenAppTimes= " + openAppTimes +
        ", mClickCardTimes= " + clickCardTimes +
        ", mClickDetailsTimes= " + seeDetailsTimes +
        ", mSplitTime= " + splitTime +
        ", mGuideStyle= " + guideStyle +
        '}';
  }

  /**
   * Only the exact string "1" counts as on; the "" from a missing key is off.
   */
  public boolean isSwitchOn() {
    return "1".equals(switchValue);
  }

  public long getHighestShowTimes() {
    return highestShowTimes;
  }

  public long getInstallStartShowTime() {
    return installStartShowTime;
  }

  public long getOpenAppTimes() {
    return openAppTimes;
  }

  public long getClickCardTimes() {
    return clickCardTimes;
  }

  public long getSeeDetailsTimes() {
    return seeDetailsTimes;
  }

  public long getSplitTime() {
    return splitTime;
  }

  public boolean isGuideStyleOne(){
    return "1".equals(guideStyle);
  }
}
