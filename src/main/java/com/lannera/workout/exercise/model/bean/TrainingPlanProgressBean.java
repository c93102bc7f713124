/*
 * Records how far the user has got in one course plan: the current day, the total days and the
 * time of the last training. It is written to and read from rows of the "training_plan_progress"
 * table, and it can also travel in a Parcel, where the write and read orders must match. Only
 * trainingDay and trainingLastTime have setters. courseId and the total come from the
 * four-argument constructor, a cursor or a parcel.
 */
package com.lannera.workout.exercise.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class TrainingPlanProgressBean implements Parcelable {
    private int id;

    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 第几天的计划
     */
    private int trainingDay;
    /**
     * 总计划天数
     */
    private int trainingTotalDay;

    /**
     * 上次训练时间
     */
    private long trainingLastTime;

    public int getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * 获得当前训练计划的天数
     */
    public int getTrainingDay() {
        return trainingDay;
    }

    public void setTrainingDay(int trainingDay) {
        this.trainingDay = trainingDay;
    }

    /**
     * 获得训练总天数
     */
    public int getTrainingTotalDay() {
        return trainingTotalDay;
    }

    public void setTrainingLastTime(long trainingLastTime) {
        this.trainingLastTime = trainingLastTime;
    }

    /**
     * Acts only for "training_plan_progress"; id is left out of the values, while readFromCursor
     * does read it from the "id" column.
     */
    public void fillContentValues(ContentValues values, String tableName) {
        if ("training_plan_progress".equals(tableName)) {
            values.put("course_id", courseId);
            values.put("training_day", trainingDay);
            values.put("training_total_day", trainingTotalDay);
            values.put("training_last_time", trainingLastTime);
        }
    }

    /**
     * Any other table name leaves the fields as they were.
     */
    public void readFromCursor(Cursor cursor, String tableName) {
        if ("training_plan_progress".equals(tableName)) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            trainingDay = cursor.getInt(cursor.getColumnIndex("training_day"));
            trainingTotalDay = cursor.getInt(cursor.getColumnIndex("training_total_day"));
            trainingLastTime = cursor.getLong(cursor.getColumnIndex("training_last_time"));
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
        dest.writeInt(this.trainingDay);
        dest.writeInt(this.trainingTotalDay);
        dest.writeLong(this.trainingLastTime);
    }

    /**
     * id stays 0 here; it is filled only by readFromCursor or the Parcel constructor.
     */
    public TrainingPlanProgressBean(String courseId, int trainingDay, int totalTrainingDay, long trainingLastTime) {
        this.courseId = courseId;
        this.trainingDay = trainingDay;
        this.trainingTotalDay = totalTrainingDay;
        this.trainingLastTime = trainingLastTime;
    }

    public TrainingPlanProgressBean() {
    }

    /**
     * Reads id, courseId, the two day counts and the last time in the same order writeToParcel
     * wrote them.
     */
    protected TrainingPlanProgressBean(Parcel in) {
        this.id = in.readInt();
        this.courseId = in.readString();
        this.trainingDay = in.readInt();
        this.trainingTotalDay = in.readInt();
        this.trainingLastTime = in.readLong();
    }

    public static final Parcelable.Creator<TrainingPlanProgressBean> CREATOR = new Parcelable.Creator<TrainingPlanProgressBean>() {
        @Override
        public TrainingPlanProgressBean createFromParcel(Parcel source) {
            return new TrainingPlanProgressBean(source);
        }

        @Override
        public TrainingPlanProgressBean[] newArray(int size) {
            return new TrainingPlanProgressBean[size];
        }
    };
}
