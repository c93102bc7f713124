/*
 * Caches home screen content as JSON: course categories and training camps each go in their own
 * cache directory, in a file named by the language code from DeviceUtils.getLanguage2. Single-list
 * loads run on the calling thread, while loadHomePage reads both lists in the background and posts
 * the result to the UI thread; saves and deletes are posted to the background. Loaded lists can be
 * marked by MyTrainingHelper and TrainingPlanHelper with attendance and progress. A read failure
 * clears the whole cache directory for that kind, so the next load finds no file.
 */
package com.lannera.workout.exercise.model;

import com.crashlytics.android.Crashlytics;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.JsonFileStore;
import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * 课程 缓存
 **/
public class HomeCache {

  /**
   * 加载首页
   **/
  public static void loadHomePage(final IResponse<HomePageData> callback) {
    // Only the course file decides whether a cached page exists; the camp file is not checked
    // here.
    String lang = DeviceUtils.getLanguage2(HandlerHub.getContext());
    File file = new File(CacheDirs.getCourseCacheDir(), lang);
    if (file.exists()) {
      HandlerHub.runInBackground(new Runnable() {
        @Override public void run() {

          try {
            // Both loaders catch their own read errors and return null instead of throwing, so
            // this catch sees failures from the later steps.
            List<CourseCategoryInfo> categories = HomeCache.loadCourseCategories();
            List<TrainCamp> camps = HomeCache.loadTrainCamps();

            final HomePageData data = new HomePageData();

            MyTrainingHelper.markAttendedCourses(categories);
            MyTrainingHelper.markAttendedCamps(camps);
            TrainingPlanHelper.attachProgress(camps);

            data.setTrainingCampList(camps);
            data.setHomePageList(categories);

            HandlerHub.runOnUi(new Runnable() {
              @Override public void run() {
                callback.onSuccess(data);
              }
            });
          } catch (Throwable throwable) {

            Crashlytics.logException(throwable);
            throwable.printStackTrace();
            HandlerHub.runOnUi(new Runnable() {
              @Override public void run() {
                callback.onFail(throwable.getMessage());
              }
            });
            // After reporting a failure, the course cache is dropped so that the next load does
            // not hit the same data.
            HomeCache.clearCourseCategoryCache();
          }
        }
      });
    } else {

      // A missing cache is reported as success with null data rather than as a failure, so callers
      // must handle null.
      callback.onSuccess(null);
    }
  }

  public static void saveHomePage(HomePageData homePageData) {

    // Audio resource details go to CacheDirs, and both lists are then written in the background,
    // so this returns before the files exist.
    CacheDirs.savePublicAudioResource(homePageData.getPublicAudioResource(), homePageData.getPublicAudioResourceSize());

    saveCourseCategories(homePageData.getHomePageList());
    saveTrainCamps(homePageData.getTrainingCampList());
  }

  // =====================================   训练营缓存方法 ==========================================

  /**
   * 加载 训练营信息
   **/
  public static List<TrainCamp> loadTrainCamps() {
    return loadTrainCampsCached(true);
  }

  /**
   * With syncTraining false, the list is returned as read, without attendance marks or progress.
   */
  public static List<TrainCamp> loadTrainCampsCached(boolean syncTraining) {
    String lang = DeviceUtils.getLanguage2(HandlerHub.getContext());
    File file = new File(CacheDirs.getTrainCampCacheDir(), lang);
    if (file.exists()) {
      try {
        List<TrainCamp> data = (List<TrainCamp>) JsonFileStore.readJson(file, new TypeToken<List<TrainCamp>>() {}.getType());
        if (syncTraining) {
          MyTrainingHelper.markAttendedCamps(data);
          TrainingPlanHelper.attachProgress(data);
        }
        return data;
      } catch (Throwable throwable) {
        Crashlytics.logException(throwable);
        throwable.printStackTrace();
        // Deletes the whole camp directory, including files for other languages.
        clearTrainCampCache();
      }
    }
    // Null means either no file for this language or an unreadable one.
    return null;
  }

  public static void saveTrainCamps(final List<TrainCamp> trainCamps) {

    HandlerHub.runInBackground(new Runnable() {
      @Override public void run() {
        String lang = DeviceUtils.getLanguage2(HandlerHub.getContext());
        String folder = CacheDirs.getTrainCampCacheDir();
        File fold = new File(folder);
        if (!fold.exists()) {
          fold.mkdirs();
        }
        // One file per language, so after a language switch a load finds no file until the data is
        // saved for that language.
        File file = new File(fold, lang);
        if (file.exists()) {
          // The old file is removed before writing.
          FileUtils.deleteFile(file.getPath());
        }

        JsonFileStore.writeJson(file, trainCamps, new TypeToken<List<TrainCamp>>() {}.getType());
      }
    });
  }

  public static void clearTrainCampCache() {
    HandlerHub.runInBackground(new Runnable() {
      @Override public void run() {
        // Runs asynchronously, so a load right after this call may still find the files.
        FileUtils.deleteDir(CacheDirs.getTrainCampCacheDir());
      }
    });
  }

  // =====================================   课程 缓存方法 ==========================================
  public static List<CourseCategoryInfo> loadCourseCategories() {

    return loadCourseCategoriesCached(true);
  }

  /**
   * 加载 课程分类数据
   **/
  public static List<CourseCategoryInfo> loadCourseCategoriesCached(boolean syncCourses) {
    String lang = DeviceUtils.getLanguage2(HandlerHub.getContext());
    File file = new File(CacheDirs.getCourseCacheDir(), lang);
    if (file.exists()) {
      try {
        // The result is cast unchecked from the Gson type token, so the element type rests on the
        // file's content.
        List<CourseCategoryInfo> data = (List<CourseCategoryInfo>) JsonFileStore.readJson(file, new TypeToken<List<CourseCategoryInfo>>() {}.getType());

        if (syncCourses) {
          MyTrainingHelper.markAttendedCourses(data);
        }
        return data;
      } catch (Throwable throwable) {
        Crashlytics.logException(throwable);
        throwable.printStackTrace();
        // Clears every language's course file, not just the current one.
        clearCourseCategoryCache();
      }
    }
    return null;
  }

  public static void saveCourseCategories(final List<CourseCategoryInfo> categories) {
    HandlerHub.runInBackground(new Runnable() {
      @Override public void run() {
        String lang = DeviceUtils.getLanguage2(HandlerHub.getContext());
        String folder = CacheDirs.getCourseCacheDir();
        File fold = new File(folder);
        if (!fold.exists()) {
          fold.mkdirs();
        }
        File file = new File(fold, lang);
        if (file.exists()) {
          FileUtils.deleteFile(file.getPath());
        }

        JsonFileStore.writeJson(file, categories, new TypeToken<List<CourseCategoryInfo>>() {}.getType());
      }
    });
  }

  /**
   * Removes only the current language's course file, unlike clearCourseCategoryCache, which
   * removes the whole directory.
   */
  public static void deleteCourseCategories() {
    HandlerHub.runInBackground(new Runnable() {
      @Override public void run() {
        String folder = CacheDirs.getCourseCacheDir();
        String lang = DeviceUtils.getLanguage2(HandlerHub.getContext());
        FileUtils.deleteFile(folder + File.separator + lang);
      }
    });
  }

  public static void clearCourseCategoryCache() {
    HandlerHub.runInBackground(new Runnable() {
      @Override public void run() {
        FileUtils.deleteDir(CacheDirs.getCourseCacheDir());
      }
    });
  }


}
