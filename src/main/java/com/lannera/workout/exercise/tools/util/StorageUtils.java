package com.lannera.workout.exercise.tools.util;

import android.content.Context;
import android.text.TextUtils;

import com.lannera.workout.exercise.tools.HandlerHub;

import java.io.File;

/**
 * Where the app keeps its files: a path stored in the given prefs, else the app's external files
 * folder, else its internal one.
 */
public class StorageUtils {

    @SuppressWarnings("deprecation")
    public static String getStoredPath(String prefsName, String key) {
        Context context = HandlerHub.getContext();
        String path = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getString(key, null);
        if (TextUtils.isEmpty(path)) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            path = dir.getAbsolutePath();
        }
        return path;
    }
}
