/*
 * Loads the list of diet entries. The network is tried first through
 * HttpHelper.getDiscoverRecipesInfo, and a non-empty result is saved to a JSON cache file and
 * returned. An empty result, a request failure or an exception thrown while starting the request
 * falls back to the file "dicover_diet" in CacheDirs.getDietDir(). Reading and writing that file
 * run in the background through HandlerHub, and results read from the cache are posted to the UI
 * thread.
 */
package com.lannera.workout.exercise.model;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.JsonFileStore;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.DiscoverDietData;
import com.lannera.workout.exercise.http.bean.DiscoverRecipesRequestBody;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DietModel {
    //第一次取网络 失败取缓存
    public static void loadDiet(Context context, final IResponse<List<DiscoverDietData>> callback) {
        // Covers exceptions thrown synchronously, while building the request body or starting the
        // call; these also fall back to the cache.
        try {
            HttpHelper.getDiscoverRecipesInfo(new DiscoverRecipesRequestBody(context), new IResponse<List<DiscoverDietData>>() {
                @Override
                public void onSuccess(List<DiscoverDietData> data) {
                    handleDiet(data);
                }

                public void handleDiet(List<DiscoverDietData> data) {
                    // A null or empty list is not cached; the cache file is tried instead.
                    if (data != null && data.size() > 0) {
                        // The save is queued in the background and the list is delivered at once.
                        // The callback here is not wrapped in HandlerHub.runOnUi, unlike the cache
                        // path.
                        saveDietCache(data);
                        callback.onSuccess(data);
                    } else {
                        loadDietFromCache(callback);
                    }
                }

                @Override
                public void onFail(String message) {
                    loadDietFromCache(callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loadDietFromCache(callback);
        }
    }

    public static boolean loadDietFromCache(final IResponse<List<DiscoverDietData>> callback) {
        DeviceUtils.getLanguage2(HandlerHub.getContext());
        final File returnMovesFile = new File(CacheDirs.getDietDir(), "dicover_diet");
        // The existence check runs on the caller's thread. When the file is missing, onFail runs
        // synchronously with "diet cache no exist" and false is returned.
        boolean exists = returnMovesFile.exists();
        if (exists) {
            HandlerHub.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An IOException is logged to Crashlytics and reported to onFail with its
                        // message on the UI thread.
                        final List<DiscoverDietData> discoverDietData =
                                (List<DiscoverDietData>) JsonFileStore.readJson(returnMovesFile, new TypeToken<List<DiscoverDietData>>() {
                                }.getType());
                        HandlerHub.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(discoverDietData);
                            }
                        });
                    } catch (final IOException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                        HandlerHub.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e.getMessage());
                            }
                        });
                    }
                }
            });
            // True means only that a read was scheduled; the outcome arrives later through the
            // callback.
            return true;
        } else {
            callback.onFail("diet cache no exist");
            return false;
        }
    }

    /**
     * The list is serialized later on a background thread, not copied at call time.
     */
    public static void saveDietCache(final List<DiscoverDietData> data) {
        HandlerHub.runInBackground(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.getLanguage2(HandlerHub.getContext());
                String returnCacheDir = CacheDirs.getDietDir();
                File dir = new File(returnCacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, "dicover_diet");
                // Any existing file is deleted first, so the new JSON replaces the old contents.
                if (file.exists()) {
                    FileUtils.deleteFile(file.getPath());
                }
                JsonFileStore.writeJson(file, data, new TypeToken<List<DiscoverDietData>>() {
                }.getType());
            }
        });
    }
}
