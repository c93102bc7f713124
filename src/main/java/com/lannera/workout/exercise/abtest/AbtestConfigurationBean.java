package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * Base of the per-type abtest config beans. It holds no state of its own, so subclasses that
 * parcel super state and those that don't read back the same. Getters a type doesn't configure
 * answer "off" (null switch, 0 counts).
 */
public abstract class AbtestConfigurationBean implements Parcelable, Serializable {

  public AbtestConfigurationBean() {
  }

  protected AbtestConfigurationBean(Parcel in) {
  }

  /**
   * Parses the server's "cfgs" array; null when it holds nothing usable.
   */
  public abstract AbtestConfigurationBean fromJsonArray(JSONArray jsonArray);

  public AbtestConfigurationBean parseJson(JSONArray jsonArray) {
    return fromJsonArray(jsonArray);
  }

  public String getSwitch() {
    return null;
  }

  public long getShowTimes() {
    return 0;
  }

  public long getMaxCount() {
    return 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
