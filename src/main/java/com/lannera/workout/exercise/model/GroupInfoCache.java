/*
 * Disk cache of GroupInfo keyed by class id and device language. Each entry is stored as a JSON
 * file named classId_language under CacheDirs.getGroupInfoDir(). Loading checks for the file on
 * the caller's thread, reads it in the background and posts the result to the UI thread. A file
 * that fails to read is deleted. Saving and deleting also run in the background through
 * HandlerHub.
 */
package com.lannera.workout.exercise.model;

import com.crashlytics.android.Crashlytics;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.JsonFileStore;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class GroupInfoCache {

    public static boolean loadGroupInfo(final String classId, final IResponse<GroupInfo> callback) {
        String language = DeviceUtils.getLanguage2(HandlerHub.getContext());
        // File name example: class id "12" with language "en" gives "12_en". A cache written under
        // one device language is not found after the language changes.
        final File returnMovesFile = new File(CacheDirs.getGroupInfoDir(),classId+"_"+language);
        boolean exists = returnMovesFile.exists();
        // On a miss, false is returned and the callback is never called, so the caller must fetch
        // the data elsewhere. On a hit, true is returned and the callback fires later.
        if (exists) {
            HandlerHub.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {

                        final GroupInfo courseFromCache = (GroupInfo) JsonFileStore.readJson(returnMovesFile,
                            new TypeToken<GroupInfo>() {
                            }.getType());
                        HandlerHub.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(courseFromCache);
                            }
                        });
                    } catch (final Throwable e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                        HandlerHub.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e.getMessage());
                            }
                        });
                        deleteGroupInfo(classId);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * The arguments are data first, then class id. The write happens later on a background thread,
     * replacing any existing file.
     */
    public static void saveGroupInfo( final GroupInfo data ,final String classId) {
        HandlerHub.runInBackground(new Runnable() {
            @Override
            public void run() {
                String language = DeviceUtils.getLanguage2(HandlerHub.getContext());
                String courseDir = CacheDirs.getGroupInfoDir();
                File dir = new File(courseDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, classId+"_"+language);
                if (file.exists()) {
                    FileUtils.deleteFile(file.getPath());
                }
                JsonFileStore.writeJson(file, data, new TypeToken<GroupInfo>() {
                }.getType());
            }
        });
    }

    public static void deleteGroupInfo( final String classId) {
        HandlerHub.runInBackground(new Runnable() {
            @Override
            public void run() {
                String path = CacheDirs.getGroupInfoDir();
                String language = DeviceUtils.getLanguage2(HandlerHub.getContext());
                // The language is read again when the delete runs. The path is built from the same
                // directory and name pattern as load and save, so the delete targets the same
                // file.
                FileUtils.deleteFile(path + File.separator + classId + "_" + language);
            }
        });

    }
}
