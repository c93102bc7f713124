package com.lannera.workout.exercise.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The abtest SDK's status block of a reply. Nothing fills it in; it only travels in the parcel of
 * AbtestDataBean.
 */
public class AbtestSdkStatBean implements Parcelable, Serializable {

  public AbtestSdkStatBean() {
  }

  protected AbtestSdkStatBean(Parcel in) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<AbtestSdkStatBean> CREATOR = new Parcelable.Creator<AbtestSdkStatBean>() {
    @Override
    public AbtestSdkStatBean createFromParcel(Parcel source) {
      return new AbtestSdkStatBean(source);
    }

    @Override
    public AbtestSdkStatBean[] newArray(int size) {
      return new AbtestSdkStatBean[size];
    }
  };
}
