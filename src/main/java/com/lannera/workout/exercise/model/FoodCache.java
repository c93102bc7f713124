/*
 * Stores the diet plan as JSON in one file named "diet" under the diet cache directory, with file
 * reads and writes run on HandlerHub's background thread. loadDiet reads the file and hands the
 * parsed FoodData or an error message to the callback on the UI thread. saveDiet replaces any
 * existing file with the given data.
 */
package com.lannera.workout.exercise.model;

import com.crashlytics.android.Crashlytics;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.JsonFileStore;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

/**
 * 饮食缓存 存储
 **/

public class FoodCache {


  //  ======================== 饮食缓存 存储========================

  // 读取缓存 饮食数据
  public static boolean loadDiet(final IResponse<FoodData> callback) {
    DeviceUtils.getLanguage2(HandlerHub.getContext());
    File dietFile = new File(CacheDirs.getDietCacheDir(), "diet");

    boolean isSuccess = false;
    // Returns true when the file exists, which means a read was scheduled, not that it succeeded;
    // a parse error still arrives later through onFail.
    if (dietFile.exists()) {
      isSuccess = true;
      HandlerHub.runInBackground(new Runnable() {
        @Override public void run() {
          try {
            FoodData foodData = (FoodData) JsonFileStore.readJson(dietFile, new TypeToken<FoodData>() {}.getType());
            HandlerHub.runOnUi(new Runnable() {
              @Override public void run() {
                callback.onSuccess(foodData);
              }
            });
          } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            HandlerHub.runOnUi(new Runnable() {
              @Override public void run() {
                callback.onFail(e.getMessage());
              }
            });
          }
        }
      });
    } else {
      // Without a cache file, onFail runs at once on the caller's thread and the method returns
      // false.
      callback.onFail("diet cache no exist");
    }

    return isSuccess;
  }

  public static void saveDiet(final FoodData foodData) {

    HandlerHub.runInBackground(new Runnable() {
      @Override public void run() {
        DeviceUtils.getLanguage2(HandlerHub.getContext());
        String folder = CacheDirs.getDietCacheDir();
        File fold = new File(folder);
        if (!fold.exists()) {
          fold.mkdirs();
        }
        File file = new File(fold, "diet");
        // The old file is removed before the new JSON is written.
        if (file.exists()) {
          FileUtils.deleteFile(file.getPath());
        }

        JsonFileStore.writeJson(file, foodData, new TypeToken<FoodData>() {}.getType());
      }
    });
  }
}
