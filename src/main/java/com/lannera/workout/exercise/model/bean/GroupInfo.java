/*
 * Wraps a course's ActionInfo list as a Parcelable so it can be nested inside CourseInfo, whose
 * readParcelable rebuilds it through CREATOR.
 */
package com.lannera.workout.exercise.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The action list of one course, as getClassInfo returns it.
 */
public class GroupInfo implements Parcelable {

    private ArrayList<ActionInfo> actions;

    public GroupInfo() {
    }

    protected GroupInfo(Parcel in) {
        // Builds each action with ActionInfo's CREATOR. A list written as null comes back null,
        // which CourseInfo.getActions counts as 0.
        actions = in.createTypedArrayList(ActionInfo.CREATOR);
    }

    public ArrayList<ActionInfo> getActions() {
        return actions;
    }

    public void setActions(ArrayList<ActionInfo> actions) {
        this.actions = actions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only content, so it is all that is written.
        dest.writeTypedList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
