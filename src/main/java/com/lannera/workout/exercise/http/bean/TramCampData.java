/*
 * Training camp detail model: version code, language, introduction texts, fitness equipment, level
 * and the list of PlanDay entries. Every field is a plain value stored through its setter, and no
 * field is validated.
 */
package com.lannera.workout.exercise.http.bean;

import java.util.List;

public class TramCampData {

    /**
     * Kept as a String, unlike the integer version code in the request header.
     */
    private String versionCode;
    private String lang;
    private String introduction;
    private String trainCampIntr;
    private String fitnessEquipment;
    /**
     * Free-text level string; each PlanDay carries its own level as well.
     */
    private String level;
    /**
     * Each PlanDay decides from its own course list whether it is a rest day.
     */
    private List<PlanDay> days;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

    public String getFitnessEquipment() {
        return fitnessEquipment;
    }

    public void setFitnessEquipment(String fitnessEquipment) {
        this.fitnessEquipment = fitnessEquipment;
    }


    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<PlanDay> getDays() {
        return days;
    }

    public void setDays(List<PlanDay> days) {
        this.days = days;
    }

    @Override
    public String toString() {
        return "TramCampData{" +
                "versionCode='" + versionCode + '\'' +
                ", lang='" + lang + '\'' +
                ", introduction='" + introduction + '\'' +
                ", trainCampIntr='" + trainCampIntr + '\'' +
                ", fitnessEquipment='" + fitnessEquipment + '\'' +
                ", level='" + level + '\'' +
                ", days=" + days +
                '}';
    }
}
