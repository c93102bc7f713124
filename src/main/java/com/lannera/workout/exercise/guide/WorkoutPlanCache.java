/*
 * Lazily creates one process-wide instance that holds the application context, the database helper
 * and a cached plan and training camp. clear() drops both cached objects and leaves the context
 * and helper in place.
 */
package com.lannera.workout.exercise.guide;

import android.content.Context;

import com.lannera.workout.exercise.database.DatabaseHelper;
import com.lannera.workout.exercise.http.bean.WorkoutPlanData;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;

/**
 * 缓存了目标训练计划和对应训练营
 * 该类已经标记过时
 */
@Deprecated
public class WorkoutPlanCache {
  /**
   * volatile makes other threads see a fully constructed instance after the unlocked null check in
   * getInstance.
   */
  private static volatile WorkoutPlanCache instance;
  private Context context;
  private DatabaseHelper dbHelper;
  private WorkoutPlanData workoutPlan;
  private TrainCamp trainCamp;

  private WorkoutPlanCache() {
    context = HandlerHub.getContext();
    dbHelper = DatabaseHelper.getInstance(context);
  }

  public static WorkoutPlanCache getInstance() {
    // The first check avoids locking once the instance exists. The second stops two threads that
    // both saw null from creating two instances.
    if (instance == null) {
      synchronized (WorkoutPlanCache.class) {
        if (instance == null) {
          instance = new WorkoutPlanCache();
        }
      }
    }
    return instance;
  }

  public void clear() {
    workoutPlan = null;
    trainCamp = null;
  }
}
