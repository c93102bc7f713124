/*
 * A course as a Parcelable, so that server fields and training state travel together between
 * screens. The Parcel constructor and writeToParcel must keep the same field order. Several
 * getters turn raw fields into display values: the difficulty as a level number or a word, and the
 * real duration as minutes. The action list lives in a nested GroupInfo and the training camp in a
 * nested TrainCamp, and both are written as Parcelables.
 */
package com.lannera.workout.exercise.model.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannera.workout.exercise.R;

/**
 * One course as the server lists it (id, banners, kcal, minutes, difficulty, resource packs), plus
 * the state the app adds while it is trained: attendance, the training camp and day it belongs
 * to, the real duration (ms) and its action list.
 */
public class CourseInfo implements Parcelable {

    private String id;
    private String versionCode;
    private String name;
    private String outerBanner;
    private String innerBanner;
    private int kcal;
    private int duration;
    private int difficulty;
    private String resourceUrl;
    private int resourceSize;
    private String audioResourceUrl;
    private int audioResourceSize;

    private boolean attend;
    private boolean isTrainCamp;
    /**
     * The camp object itself. isTrainCamp is a separate flag, set by the other setTrainCamp
     * overload, and nothing here keeps the two in step.
     */
    private TrainCamp trainCampInfo;
    private String courseName;
    private int trainDay;
    private int realTrainDay;
    private int courseNum;
    /**
     * Milliseconds; getTrainRealDurationMin turns it into minutes.
     */
    private long trainRealDuration;
    private GroupInfo groupInfo;

    public CourseInfo() {
    }

    /**
     * Reads in writeToParcel's order: twelve listing fields, two flags as bytes, the camp, then
     * the training state and GroupInfo. A field out of place shifts every field after it.
     */
    protected CourseInfo(Parcel in) {
        id = in.readString();
        versionCode = in.readString();
        name = in.readString();
        outerBanner = in.readString();
        innerBanner = in.readString();
        kcal = in.readInt();
        duration = in.readInt();
        difficulty = in.readInt();
        resourceUrl = in.readString();
        resourceSize = in.readInt();
        audioResourceUrl = in.readString();
        audioResourceSize = in.readInt();
        attend = in.readByte() != 0;
        isTrainCamp = in.readByte() != 0;
        // The class loader lets the nested Parcelable class be found. A null camp written by
        // writeParcelable comes back null.
        trainCampInfo = in.readParcelable(TrainCamp.class.getClassLoader());
        courseName = in.readString();
        trainDay = in.readInt();
        realTrainDay = in.readInt();
        courseNum = in.readInt();
        trainRealDuration = in.readLong();
        groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(versionCode);
        dest.writeString(name);
        dest.writeString(outerBanner);
        dest.writeString(innerBanner);
        dest.writeInt(kcal);
        dest.writeInt(duration);
        dest.writeInt(difficulty);
        dest.writeString(resourceUrl);
        dest.writeInt(resourceSize);
        dest.writeString(audioResourceUrl);
        dest.writeInt(audioResourceSize);
        dest.writeByte((byte) (attend ? 1 : 0));
        dest.writeByte((byte) (isTrainCamp ? 1 : 0));
        // writeParcelable records the class name so that readParcelable can rebuild the camp; null
        // is allowed.
        dest.writeParcelable(trainCampInfo, flags);
        dest.writeString(courseName);
        dest.writeInt(trainDay);
        dest.writeInt(realTrainDay);
        dest.writeInt(courseNum);
        dest.writeLong(trainRealDuration);
        dest.writeParcelable(groupInfo, flags);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown as the course title. */
    public String getTitle() {
        return name;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * The outer banner serves as the thumbnail image.
     */
    public String getThumb() {
        return outerBanner;
    }

    public void setOuterBanner(String outerBanner) {
        this.outerBanner = outerBanner;
    }

    /**
     * The inner banner serves as the list thumbnail.
     */
    public String getListThumb() {
        return innerBanner;
    }

    public void setInnerBanner(String innerBanner) {
        this.innerBanner = innerBanner;
    }

    public int getCalories() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /** The difficulty as the level number shown beside the course. */
    public String getShowDifficulty() {
        // Levels count from 1 for display, so difficulty 0 shows "1" and difficulty 2 shows "3".
        return String.valueOf(difficulty + 1);
    }

    /** The difficulty as its level word; values past the list take the last word. */
    public String getShowDifficultyStr(Context context) {
        String[] levels = context.getResources().getStringArray(R.array.course_difficulty_levels);
        // Clamped at both ends: with three level words, difficulty 5 gives the third word and -1
        // gives the first.
        return levels[Math.max(0, Math.min(difficulty, levels.length - 1))];
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public String getAudioResourceUrl() {
        return audioResourceUrl;
    }

    public int getAudioResourceSize() {
        return audioResourceSize;
    }

    public boolean hasAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public boolean isTrainCamp() {
        return isTrainCamp;
    }

    /**
     * Sets only the flag; the camp object is set by setTrainCamp(TrainCamp).
     */
    public void setTrainCamp(boolean trainCamp) {
        isTrainCamp = trainCamp;
    }

    public TrainCamp getTrainCamp() {
        return trainCampInfo;
    }

    public void setTrainCamp(TrainCamp trainCamp) {
        this.trainCampInfo = trainCamp;
    }

    public int getTrainDay() {
        return trainDay;
    }

    public void setTrainDay(int trainDay) {
        this.trainDay = trainDay;
    }

    public int getRealTrainDay() {
        return realTrainDay;
    }

    public void setRealTrainDay(int realTrainDay) {
        this.realTrainDay = realTrainDay;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public long getTrainRealDuration() {
        return trainRealDuration;
    }

    public void setTrainRealDuration(long trainRealDuration) {
        this.trainRealDuration = trainRealDuration;
    }

    /** The real duration rounded to whole minutes. */
    public int getTrainRealDurationMin() {
        // Adding half a minute before the integer division rounds to the nearest minute: 89999 ms
        // gives 1, and 90000 ms gives 2.
        return (int) ((trainRealDuration + 30 * 1000) / (60 * 1000));
    }

    /**
     * May be null until an action list is set.
     */
    public GroupInfo getGroupInfos() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /** The number of actions in the course's action list. */
    public int getActions() {
        // Gives 0 when there is no GroupInfo or when it has no list yet.
        return groupInfo == null || groupInfo.getActions() == null ? 0 : groupInfo.getActions().size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a CourseInfo from a Parcel, as CourseCategoryInfo does for its typed list.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel in) {
            return new CourseInfo(in);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
