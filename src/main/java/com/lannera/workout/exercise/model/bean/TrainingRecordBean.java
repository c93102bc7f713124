/*
 * Describes one completed training session for either a normal course (type 0) or a course plan
 * (type 1): what was trained, when, for how long and how many kcal. The bean is stored as a row of
 * "training_record" through fillContentValues and readFromCursor, and it is passed between
 * components as a Parcel. Derived values come from pairs of fields. getTrainMinutes prefers the
 * measured duration over the course's nominal one, getRealCourseDay prefers realCourseDay over
 * courseDay, and getCourseIndexText formats courseNum. The linked CourseInfo, the TrainCamp and
 * isFirstInDay travel only in the Parcel, not in the table.
 */
package com.lannera.workout.exercise.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.Date;

/**
 * 训练记录
 */
public class TrainingRecordBean implements Parcelable {

    /**
     * 训练时间
     */
    public Date trainTime;

    public int id;

    /**
     * 课程ID
     */
    public String courseId;

    /**
     * 对应{@link #courseId}大写
     */
    public String groupId;

    /**
     * 训练次数
     */
    public int trainTimes;

    /**
     * 今天第一次训练
     */
    public boolean isFirstInDay;

    /**
     * 课程类型：0 普通课程 1 课程计划
     */
    public int courseType;

    public int courseDay;

    public int courseDuration;

    public int courseKcal;

    public String courseName;

    private CourseInfo courseInfo;

    private TrainCamp trainCamp;

    /**
     * Held in milliseconds, since the minute conversions divide it by 60 * 1000; 0 or less means
     * no measured duration.
     */
    private long trainRealDuration;

    /**
     * Index of the course, used by getCourseIndexText; 0 or less means there is none.
     */
    private int courseNum;

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    /**
     * Falls back to courseDay when realCourseDay is 0 or negative, e.g. realCourseDay 0 with
     * courseDay 5 gives 5.
     */
    public int getRealCourseDay() {
        return realCourseDay <= 0 ? courseDay : realCourseDay;
    }

    /**
     * Returns empty text when courseNum is 0 or less; otherwise it formats courseNum into the
     * course_index_txt string resource through the Context from HandlerHub.getContext().
     */
    public String getCourseIndexText() {
        if (courseNum <= 0) {
            return "";
        }
        return HandlerHub.getContext().getString(R.string.course_index_txt, courseNum);
    }

    public void setRealCourseDay(int realCourseDay) {
        this.realCourseDay = realCourseDay;
    }

    /**
     * Stored in its own column; getRealCourseDay uses it only when it is greater than 0.
     */
    public int realCourseDay;

    public boolean isNormalType() {
        return courseType == 0;
    }

    public boolean isPlanType() {
        return courseType == 1;
    }

    public long getTrainRealDuration() {
        return trainRealDuration;
    }

    /**
     * Without a measured duration this returns courseDuration unchanged. Otherwise it rounds
     * milliseconds to the nearest minute with halves going up: 150000 ms gives (150000 + 30000) /
     * 60000 = 3, and 89999 ms gives 1.
     */
    public int getTrainMinutes() {
        if (trainRealDuration <= 0) {
            return courseDuration;
        } else {
            return (int) (trainRealDuration + 30 * 1000) / (60 * 1000);
        }
    }

    public void setTrainRealDuration(long trainRealDuration) {
        this.trainRealDuration = trainRealDuration;
    }

    /**
     * Uses the same rounding without the fallback, so any duration under 30000 ms, including 0,
     * gives 0 minutes.
     */
    public int getTrainRealMinutes() {
        return (int) (trainRealDuration + 30 * 1000) / (60 * 1000);
    }

    public TrainingRecordBean() {
    }

    /**
     * Derives groupId as courseId in upper case, so courseId must not be null; the record is fixed
     * to a normal course with courseDay 0.
     */
    public TrainingRecordBean(String courseName, String courseId, Date trainTime, int trainTimes
            , int courseDuration, int courseKcal) {
        this.courseName = courseName;
        this.trainTime = trainTime;
        this.courseId = courseId;
        this.groupId = courseId.toUpperCase();
        this.trainTimes = trainTimes;
        this.courseType = 0;
        this.courseDay = 0;
        this.courseDuration = courseDuration;
        this.courseKcal = courseKcal;
    }

    /**
     * Takes groupId as given, without the upper-casing the shorter constructor applies.
     */
    public TrainingRecordBean(String courseName, String courseId, String groupId, Date trainTime
            , int trainTimes, int courseType, int courseDay, int courseDuration, int courseKcal) {
        this.courseName = courseName;
        this.trainTime = trainTime;
        this.courseId = courseId;
        this.groupId = groupId;
        this.trainTimes = trainTimes;
        this.courseType = courseType;
        this.courseDay = courseDay;
        this.courseDuration = courseDuration;
        this.courseKcal = courseKcal;
    }

    /**
     * Acts only for "training_record"; trainTime must be non-null because its getTime value fills
     * the time column, and id and isFirstInDay are not written.
     */
    public void fillContentValues(ContentValues values, String tableName) {
        if ("training_record".equals(tableName)) {
            values.put("course_id", courseId);
            values.put("group_id", groupId);
            values.put("training_time", trainTime.getTime());
            values.put("training_times", trainTimes);
            values.put("course_type", courseType);
            values.put("course_day", courseDay);
            values.put("course_duration", courseDuration);
            values.put("course_kcal", courseKcal);
            values.put("course_name", courseName);
            values.put("train_duration", trainRealDuration);
            values.put("course_num", courseNum);
            values.put("real_course_day", realCourseDay);
        }
    }

    /**
     * Rebuilds trainTime from the stored milliseconds; other table names leave the bean unchanged.
     */
    public void readFromCursor(Cursor cursor, String tableName) {
        if ("training_record".equals(tableName)) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            trainTime = new Date(cursor.getLong(cursor.getColumnIndex("training_time")));
            trainTimes = cursor.getInt(cursor.getColumnIndex("training_times"));
            courseType = cursor.getInt(cursor.getColumnIndex("course_type"));
            courseDay = cursor.getInt(cursor.getColumnIndex("course_day"));
            courseDuration = cursor.getInt(cursor.getColumnIndex("course_duration"));
            courseKcal = cursor.getInt(cursor.getColumnIndex("course_kcal"));
            courseName = cursor.getString(cursor.getColumnIndex("course_name"));
            trainRealDuration = cursor.getLong(cursor.getColumnIndex("train_duration"));
            courseNum = cursor.getInt(cursor.getColumnIndex("course_num"));
            realCourseDay = cursor.getInt(cursor.getColumnIndex("real_course_day"));
        }
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public TrainCamp getTrainCamp() {
        return trainCamp;
    }

    public void setTrainCamp(TrainCamp trainCamp) {
        this.trainCamp = trainCamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 in place of a null trainTime, and the Parcel constructor turns that back into
        // null.
        dest.writeLong(this.trainTime != null ? this.trainTime.getTime() : -1);
        dest.writeInt(this.id);
        dest.writeString(this.courseId);
        dest.writeString(this.groupId);
        dest.writeInt(this.trainTimes);
        dest.writeByte(this.isFirstInDay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseType);
        dest.writeInt(this.courseDay);
        dest.writeInt(this.courseDuration);
        dest.writeInt(this.courseKcal);
        dest.writeString(this.courseName);
        dest.writeParcelable(this.courseInfo, flags);
        dest.writeParcelable(this.trainCamp, flags);
        dest.writeLong(this.trainRealDuration);
        dest.writeInt(this.courseNum);
        dest.writeInt(this.realCourseDay);
    }

    /**
     * Must read each value in the order writeToParcel wrote it, starting with the time value or
     * its -1 marker.
     */
    protected TrainingRecordBean(Parcel in) {
        long tmpTrainTime = in.readLong();
        this.trainTime = tmpTrainTime == -1 ? null : new Date(tmpTrainTime);
        this.id = in.readInt();
        this.courseId = in.readString();
        this.groupId = in.readString();
        this.trainTimes = in.readInt();
        this.isFirstInDay = in.readByte() != 0;
        this.courseType = in.readInt();
        this.courseDay = in.readInt();
        this.courseDuration = in.readInt();
        this.courseKcal = in.readInt();
        this.courseName = in.readString();
        this.courseInfo = in.readParcelable(CourseInfo.class.getClassLoader());
        this.trainCamp = in.readParcelable(TrainCamp.class.getClassLoader());
        this.trainRealDuration = in.readLong();
        this.courseNum = in.readInt();
        this.realCourseDay = in.readInt();
    }

    public static final Creator<TrainingRecordBean> CREATOR = new Creator<TrainingRecordBean>() {
        @Override
        public TrainingRecordBean createFromParcel(Parcel source) {
            return new TrainingRecordBean(source);
        }

        @Override
        public TrainingRecordBean[] newArray(int size) {
            return new TrainingRecordBean[size];
        }
    };

    @Override
    public String toString() {
        return "TrainingRecordBean{" +
                "trainTime=" + trainTime +
                ", id=" + id +
                ", courseId='" + courseId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", trainTimes=" + trainTimes +
                ", isFirstInDay=" + isFirstInDay +
                ", courseType=" + courseType +
                ", courseDay=" + courseDay +
                ", courseDuration=" + courseDuration +
                ", courseKcal=" + courseKcal +
                ", courseName='" + courseName + '\'' +
                ", mCourseInfo=" + courseInfo +
                ", mTrainCamp=" + trainCamp +
                ", mTrainRealDuration=" + trainRealDuration +
                ", courseNum=" + courseNum +
                ", realCourseDay=" + realCourseDay +
                '}';
    }
}
