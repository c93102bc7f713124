/*
 * A Parcelable home page category holding a name and a list of CourseInfo, with the courses
 * written as a typed list.
 */
package com.lannera.workout.exercise.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A home page category: its name and the courses listed under it.
 */
public class CourseCategoryInfo implements Parcelable {

    private String name;
    private List<CourseInfo> courses;

    public CourseCategoryInfo() {
    }

    protected CourseCategoryInfo(Parcel in) {
        name = in.readString();
        // Reads the list with CourseInfo's CREATOR. A null list was written as count -1 and comes
        // back null; an empty list comes back empty.
        courses = in.createTypedArrayList(CourseInfo.CREATOR);
    }

    public String getName() {
        return name;
    }

    public List<CourseInfo> getCourses() {
        return courses;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Must match the constructor's order: the name first, then the list.
        dest.writeTypedList(courses);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseCategoryInfo> CREATOR = new Creator<CourseCategoryInfo>() {
        @Override
        public CourseCategoryInfo createFromParcel(Parcel in) {
            return new CourseCategoryInfo(in);
        }

        @Override
        public CourseCategoryInfo[] newArray(int size) {
            return new CourseCategoryInfo[size];
        }
    };
}
