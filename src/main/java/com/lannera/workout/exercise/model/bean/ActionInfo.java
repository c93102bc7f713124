/*
 * A Parcelable exercise that can be passed between screens. The Parcel constructor reads the
 * fields in the exact order writeToParcel writes them.
 */
package com.lannera.workout.exercise.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One exercise of a course. The id also names its voice clip. fitCount (repetitions) or fitTimer
 * (seconds) is -1 when unset; countTime is the seconds per repetition and sleepTimer the rest
 * seconds after it.
 */
public class ActionInfo implements Parcelable {

    private String id;
    private String title;
    private String bgImage;
    /**
     * Starts at -1, so an action whose data never sets it reads as unset.
     */
    private int fitCount = -1;
    private int fitTimer = -1;
    private double countTime;
    private int sleepTimer;

    public ActionInfo() {
    }

    /**
     * Must read the same types in the same order as writeToParcel: three strings, two ints, a
     * double, then an int. A new field has to go in the same place in both methods.
     */
    protected ActionInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        bgImage = in.readString();
        fitCount = in.readInt();
        fitTimer = in.readInt();
        countTime = in.readDouble();
        sleepTimer = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBgImage() {
        return bgImage;
    }

    public int getFitCount() {
        return fitCount;
    }

    public int getFitTimer() {
        return fitTimer;
    }

    public double getCountTime() {
        return countTime;
    }

    public int getSleepTimer() {
        return sleepTimer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(bgImage);
        dest.writeInt(fitCount);
        dest.writeInt(fitTimer);
        dest.writeDouble(countTime);
        dest.writeInt(sleepTimer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild ActionInfo objects and arrays from a Parcel, as GroupInfo
     * does for its typed list.
     */
    public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel in) {
            return new ActionInfo(in);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return new ActionInfo[size];
        }
    };
}
