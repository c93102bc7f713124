/*
 * A reminder setting with public fields, made Parcelable so it can travel in Intents or Bundles,
 * written and read back field by field.
 */
package com.lannera.workout.exercise.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One exercise reminder. time is "hour:minute" without padding; weekDays holds bit n-1 for
 * Calendar.DAY_OF_WEEK n.
 */
public class AlarmBean implements Parcelable {

    public long id;
    public String title;
    public boolean enabled;
    public int serviceType;
    public String time;
    /**
     * For example, Monday is DAY_OF_WEEK 2, so it uses bit 1. Monday plus Wednesday (DAY_OF_WEEK
     * 4, bit 3) gives 2 + 8 = 10.
     */
    public int weekDays;

    public AlarmBean() {
    }

    protected AlarmBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        // The flag is sent as one byte, 1 or 0, and any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
        serviceType = in.readInt();
        time = in.readString();
        weekDays = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(serviceType);
        dest.writeString(time);
        dest.writeInt(weekDays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmBean> CREATOR = new Creator<AlarmBean>() {
        @Override
        public AlarmBean createFromParcel(Parcel in) {
            return new AlarmBean(in);
        }

        @Override
        public AlarmBean[] newArray(int size) {
            return new AlarmBean[size];
        }
    };
}
