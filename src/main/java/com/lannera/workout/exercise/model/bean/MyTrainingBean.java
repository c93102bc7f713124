/*
 * Describes one entry in the user's training list, pointing either to a normal course (type 0) or
 * to a course plan (type 1). It moves between two other forms: rows of the "my_training" table
 * through fillContentValues and readFromCursor, and Parcel transport through writeToParcel and the
 * Parcel constructor. The attached CourseInfo and TrainCamp travel only in the Parcel. The table
 * keeps just the course id, the two times, the type and the show flag, so after a cursor read both
 * objects are null until they are set.
 */
package com.lannera.workout.exercise.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的训练
 */
public class MyTrainingBean implements Parcelable {

    private int id;

    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 新建时间
     */
    private long createTime;

    /**
     * 训练时间
     */
    private long trainTime;

    /**
     * 课程类型：0 普通课程 1 课程计划
     */
    private int courseType;

    private CourseInfo courseInfo;

    private TrainCamp trainCamp;

    /**
     * 是否允许显示 默认显示
     */
    private boolean isShow = true;

    public String getCourseId() {
        return courseId;
    }

    /**
     * Train time starts equal to create time; no setter exists, so another value can only arrive
     * by reading from a cursor or a parcel.
     */
    public MyTrainingBean(String courseId, long createTime, int courseType) {
        this.courseId = courseId;
        this.createTime = createTime;
        this.trainTime = createTime;
        this.courseType = courseType;
    }

    public boolean isNormalType() {
        return courseType == 0;
    }

    public boolean isPlanType() {
        return courseType == 1;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public TrainCamp getTrainCamp() {
        return trainCamp;
    }

    public void setTrainCamp(TrainCamp trainCamp) {
        this.trainCamp = trainCamp;
    }

    public MyTrainingBean() {}

    /**
     * Does nothing for any table name other than "my_training"; id is not written, and isShow is
     * stored as 1 or 0.
     */
    public void fillContentValues(ContentValues values, String tableName) {
        if ("my_training".equals(tableName)) {
            values.put("course_id", courseId);
            values.put("create_time", createTime);
            values.put("train_time", trainTime);
            values.put("course_type", courseType);
            values.put("is_show", isShow ? 1 : 0);
        }
    }

    /**
     * Other table names leave the bean unchanged; columns are looked up by name, so they must
     * match the names used in fillContentValues, plus "id".
     */
    public void readFromCursor(Cursor cursor, String tableName) {
        if ("my_training".equals(tableName)) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
            trainTime = cursor.getLong(cursor.getColumnIndex("train_time"));
            courseType = cursor.getInt(cursor.getColumnIndex("course_type"));
            isShow = cursor.getInt(cursor.getColumnIndex("is_show")) != 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.courseId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.trainTime);
        dest.writeInt(this.courseType);
        dest.writeParcelable(this.courseInfo, flags);
        dest.writeParcelable(this.trainCamp, flags);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods at the same position.
     */
    protected MyTrainingBean(Parcel in) {
        this.id = in.readInt();
        this.courseId = in.readString();
        this.createTime = in.readLong();
        this.trainTime = in.readLong();
        this.courseType = in.readInt();
        this.courseInfo = in.readParcelable(CourseInfo.class.getClassLoader());
        this.trainCamp = in.readParcelable(TrainCamp.class.getClassLoader());
        this.isShow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MyTrainingBean> CREATOR = new Parcelable.Creator<MyTrainingBean>() {
        @Override
        public MyTrainingBean createFromParcel(Parcel source) {
            return new MyTrainingBean(source);
        }

        @Override
        public MyTrainingBean[] newArray(int size) {
            return new MyTrainingBean[size];
        }
    };
}
