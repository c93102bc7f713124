/*
 * Model pairing one course category label with the list of course category entries listed under
 * it. It has plain getters and setters, and toString prints the label in quotes.
 */
package com.lannera.workout.exercise.http.bean;

import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;

import java.util.List;

public class HomePage {
    private String classClassify;
    private List<CourseCategoryInfo> classes;

    public String getClassClassify() {
        return classClassify;
    }

    public void setClassClassify(String classClassify) {
        this.classClassify = classClassify;
    }

    public List<CourseCategoryInfo> getClasses() {
        return classes;
    }

    public void setClasses(List<CourseCategoryInfo> classes) {
        this.classes = classes;
    }

    @Override
    public String toString() {
        return "HomePage{" +
                "classClassify='" + classClassify + '\'' +
                ", classes=" + classes +
                '}';
    }
}
