/*
 * Carries a training camp's descriptive data, its cost and totals, and the user's progress in it,
 * all set through plain setters after the no-argument constructor. getPercentage turns that
 * progress into a whole-number percentage. It divides by the custom-plan total count when one is
 * set and by the day count otherwise. The class is Parcelable, so writeToParcel and the Parcel
 * constructor must list fields in the same order, including the custom-plan flag and total that
 * toString leaves out.
 */
package com.lannera.workout.exercise.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainCamp implements Parcelable {

    /**
     * The string fields stay null until a setter or the Parcel constructor fills them.
     */
    private String versionCode;
    private String code;
    private String lang;
    private String name;
    private String traincampBgOuter;
    private String traincampBgInner;
    private String resourceUrl;
    private int resourceSize;
    /**
     * Total days of the camp; this is the denominator of getPercentage when no custom-plan total
     * is set.
     */
    private int daysNum; // 天数
    private int kcal; // 累计消耗kal
    private double totalTime; // 累计时长
    /**
     * Kept as the raw int; isPay treats only 1 as paid, so any other value, e.g. 2, counts as
     * unpaid.
     */
    private int isPay; // 1已付费 0未付费
    private String level;
    //训练营简介
    private String introduction;
    //训练营效果
    private String trainCampIntr;
    /**
     * Days the user has trained in this camp; this is the numerator of getPercentage.
     */
    private int trainDay; //训练营训练的天数
    private boolean isAttend; //是否已经参与过该训练营

    public int getTrainToalNum() {
        return mTrainToalNum;
    }

    public void setTrainToalNum(int totalNum) {
        this.mTrainToalNum = totalNum;
    }

    /**
     * When greater than 0, this replaces daysNum as the denominator of getPercentage.
     */
    private int mTrainToalNum;//定制计划，训练总数

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTraincampBgOuter() {
        return traincampBgOuter;
    }

    public void setTraincampBgOuter(String traincampBgOuter) {
        this.traincampBgOuter = traincampBgOuter;
    }

    public String getTraincampBgInner() {
        return traincampBgInner;
    }

    public void setTraincampBgInner(String traincampBgInner) {
        this.traincampBgInner = traincampBgInner;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(int resourceSize) {
        this.resourceSize = resourceSize;
    }

    public int getDaysNum() {
        return daysNum;
    }

    public void setDaysNum(int daysNum) {
        this.daysNum = daysNum;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * 返回是否已支付
     *
     * @return true表示已支付
     */
    public boolean isPay() {
        // Returns true only for exactly 1, while getIsPay hands back the raw stored value.
        return isPay == 1;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsPay() {
        return isPay;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getTrainDay() {
        return trainDay;
    }

    public void setTrainDay(int trainDay) {
        this.trainDay = trainDay;
    }

    public boolean isAttend() {
        return isAttend;
    }

    public void setAttend(boolean attend) {
        isAttend = attend;
    }

    public TrainCamp() {
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTrainCampIntr() {
        return trainCampIntr;
    }

    public void setTrainCampIntr(String trainCampIntr) {
        this.trainCampIntr = trainCampIntr;
    }

    @Override
    public String toString() {
        return "TrainCamp{" +
                "versionCode='" + versionCode + '\'' +
                ", code='" + code + '\'' +
                ", lang='" + lang + '\'' +
                ", name='" + name + '\'' +
                ", traincampBgOuter='" + traincampBgOuter + '\'' +
                ", traincampBgInner='" + traincampBgInner + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceSize=" + resourceSize +
                ", daysNum=" + daysNum +
                ", kcal=" + kcal +
                ", totalTime=" + totalTime +
                ", isPay=" + isPay +
                ", level='" + level + '\'' +
                ", trainDay=" + trainDay +
                ", isAttend=" + isAttend +
                ", mTrainToalNum=" + mTrainToalNum +
                '}';
    }

    /**
     * 获取训练营完成百分比
     *
     * @return 百分比
     */
    public int getPercentage() {
        // Integer division truncates. With no custom total, trainDay 3 and daysNum 7 give 300 / 7
        // = 42, and with mTrainToalNum 10 and trainDay 3 the result is 30. A zero or negative
        // daysNum yields 0 instead of dividing by zero, and the result is not capped, so trainDay
        // above the total gives more than 100.
        if (mTrainToalNum <= 0) {
            return daysNum <= 0 ? 0 : (trainDay * 100) / daysNum;
        } else {
            return (trainDay * 100) / mTrainToalNum;
        }
    }

    //定制计划使用字段
    private boolean mIsFromCustomPlanTrain = false;

    public boolean isFromCustomPlanTrain() {
        return mIsFromCustomPlanTrain;
    }

    public void setIsFromCustomPlanTrain(boolean isFromCustomPlanTrain) {
        this.mIsFromCustomPlanTrain = isFromCustomPlanTrain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes, 1 for true and 0 for false, and the constructor reads
     * any non-zero byte back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionCode);
        dest.writeString(this.code);
        dest.writeString(this.lang);
        dest.writeString(this.name);
        dest.writeString(this.traincampBgOuter);
        dest.writeString(this.traincampBgInner);
        dest.writeString(this.resourceUrl);
        dest.writeInt(this.resourceSize);
        dest.writeInt(this.daysNum);
        dest.writeInt(this.kcal);
        dest.writeDouble(this.totalTime);
        dest.writeInt(this.isPay);
        dest.writeString(this.level);
        dest.writeString(this.introduction);
        dest.writeString(this.trainCampIntr);
        dest.writeInt(this.trainDay);
        dest.writeByte(this.isAttend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsFromCustomPlanTrain ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mTrainToalNum);
    }

    /**
     * Must read with the same order and types as writeToParcel, since a Parcel holds no field
     * names and one mismatch shifts every later value.
     */
    protected TrainCamp(Parcel in) {
        this.versionCode = in.readString();
        this.code = in.readString();
        this.lang = in.readString();
        this.name = in.readString();
        this.traincampBgOuter = in.readString();
        this.traincampBgInner = in.readString();
        this.resourceUrl = in.readString();
        this.resourceSize = in.readInt();
        this.daysNum = in.readInt();
        this.kcal = in.readInt();
        this.totalTime = in.readDouble();
        this.isPay = in.readInt();
        this.level = in.readString();
        this.introduction = in.readString();
        this.trainCampIntr = in.readString();
        this.trainDay = in.readInt();
        this.isAttend = in.readByte() != 0;
        this.mIsFromCustomPlanTrain = in.readByte() != 0;
        this.mTrainToalNum = in.readInt();
    }

    /**
     * Lets Android rebuild a TrainCamp from a Parcel, e.g. when MyTrainingBean or
     * TrainingRecordBean nests one with writeParcelable.
     */
    public static final Creator<TrainCamp> CREATOR = new Creator<TrainCamp>() {
        @Override
        public TrainCamp createFromParcel(Parcel source) {
            return new TrainCamp(source);
        }

        @Override
        public TrainCamp[] newArray(int size) {
            return new TrainCamp[size];
        }
    };
}
