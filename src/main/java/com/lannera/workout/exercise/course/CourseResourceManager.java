/*
 * Decides whether a course's downloaded files on disk match its CourseInfo, and removes stale
 * ones. saveVersion records the course's version code through CacheDirs. isUpToDate compares that
 * stored code with the current one, then checks that the resource, audio and shared files exist.
 * The delete methods post their directory removal through HandlerHub.runOnUi instead of deleting
 * directly.
 */
package com.lannera.workout.exercise.course;

import android.text.TextUtils;

import com.lannera.workout.exercise.http.download.DownloadManager;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.Logger;

public class CourseResourceManager {

    public static void saveVersion(CourseInfo data) {
        CacheDirs.setVersion(data.getVersionCode(), data.getId());
    }

    public static boolean isUpToDate(CourseInfo data) {
        String versionCode = CacheDirs.getVersion(data.getId());
        Logger.log("CourseHelper", "versionCode:" + versionCode);

        // A stored code of "0" is not treated as a mismatch and falls through to the file checks.
        // Any other differing code deletes the course's resource and audio directories and reports
        // not up to date; for example, stored "3" against current "4" deletes and returns false.
        if (!versionCode.equals(data.getVersionCode()) && !"0".equals(versionCode)) {
            deleteResources(data.getId());
            Logger.log("CourseHelper", "需要更新资源，删除老资源");
            return false;
        } else {
            DownloadManager dm = DownloadManager.getInstance();
            // Each file check is skipped when its URL or name is empty, so a course without audio
            // is not reported as missing it.
            if (!TextUtils.isEmpty(data.getResourceUrl()) && !dm.fileExists(CacheDirs.getResourceDir(data.getId()), data.getResourceUrl())) {
                Logger.log("CourseHelper", "存在需要更新资源");
                return false;
            }
            // 音频
            if (!TextUtils.isEmpty(data.getAudioResourceUrl()) && !dm.fileExists(CacheDirs.getAudioDir(data.getId()), data.getAudioResourceUrl())) {
                Logger.log("CourseHelper", "存在需要更新资源");
                return false;
            }
            // The shared file does not depend on the course id, so the same file in the shared
            // directory is checked for every course.
            if (!TextUtils.isEmpty(CacheDirs.getSharedFileName()) && !dm.fileExists(CacheDirs.getSharedDir(), CacheDirs.getSharedFileName())) {
                Logger.log("CourseHelper", "存在需要更新资源");
                return false;
            }
            Logger.log("CourseHelper", "不需要更新资源");
        }
        return true;
    }

    public static void deleteResources(final String courseId) {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(CacheDirs.getResourceDir(courseId));
                FileUtils.deleteDir(CacheDirs.getAudioDir(courseId));
            }
        });
    }

    public static void clearAllResources() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(CacheDirs.getSharedDir());
            }
        });
    }
}
