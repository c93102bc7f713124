/*
 * Fetches the home page configuration from the server through HttpHelper, marks attended courses
 * and camps, attaches camp progress, and hands the result to the caller's callback on the UI
 * thread. Failures are forwarded on the UI thread as well. The marking runs on whatever thread
 * HttpHelper calls back on, before control switches to the UI thread. Nothing is written to the
 * home cache here.
 */
package com.lannera.workout.exercise.model;

import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.tools.HandlerHub;

public class HomePageLoader {


  public static void fetchHomePage(final IResponse<HomePageData> callback) {
    HttpHelper.getHomePageConfig(new IResponse<HomePageData>() {
      @Override public void onSuccess(final HomePageData homePageData) {
        // The data is marked before the UI callback, so the caller receives courses and camps
        // already marked with attendance and progress.
        MyTrainingHelper.markAttendedCourses(homePageData.getHomePageList());
        MyTrainingHelper.markAttendedCamps(homePageData.getTrainingCampList());
        TrainingPlanHelper.attachProgress(homePageData.getTrainingCampList());
        HandlerHub.runOnUi(new Runnable() {
          @Override public void run() {
            callback.onSuccess(homePageData);
          }
        });

      }

      @Override public void onFail(final String msg) {

        HandlerHub.runOnUi(new Runnable() {
          @Override public void run() {
            callback.onFail(msg);
          }
        });
      }
    });
  }
}
