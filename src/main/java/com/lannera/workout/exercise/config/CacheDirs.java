package com.lannera.workout.exercise.config;

import android.content.SharedPreferences;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.config.AppConfig;

/**
 * Where course media, voice clips and JSON caches live under AppConfig.Paths.cacheDir, and the
 * versions of the downloaded packs. A course's folders are named after its id; the bundled
 * courses use their ids as names too, so getCourseDir/getCourseAudioDir and
 * getResourceDir/getAudioDir are the same folders. The common (shared, public audio) pack is one
 * zip whose url and size come with the home page. Every directory ends with "/".
 */
public class CacheDirs {

    /** The course being trained; its audio folder is searched first for voice clips. */
    public static String currentCourseId;

    private static final String PREFS = "sp_course_resource";
    private static final String KEY_VERSION = "version_";
    private static final String KEY_PUBLIC_URL = "public_audio_url";
    private static final String KEY_PUBLIC_SIZE = "public_audio_size";

    private static String cacheDir() {
        return AppConfig.Paths.cacheDir;
    }

    private static SharedPreferences prefs() {
        return HandlerHub.getContext().getSharedPreferences(PREFS, 0);
    }

    /** Where the bundled resource_all.zip is copied and unzipped. */
    public static String getResourceDir() {
        return cacheDir() + "resource/";
    }

    public static String getResourceDir(String courseId) {
        return cacheDir() + "course/" + courseId + "/";
    }

    public static String getAudioDir(String courseId) {
        return cacheDir() + "audio/" + courseId + "/";
    }

    public static String getCourseDir(String courseName) {
        return getResourceDir(courseName);
    }

    public static String getCourseAudioDir(String courseName) {
        return getAudioDir(courseName);
    }

    public static void setVersion(String versionCode, String courseId) {
        prefs().edit().putString(KEY_VERSION + courseId, versionCode).apply();
    }

    /** The stored version of a course's packs, "0" when none is stored. */
    public static String getVersion(String courseId) {
        return prefs().getString(KEY_VERSION + courseId, "0");
    }

    public static void setCourseAudioVersion(String version, String courseName) {
        setVersion(version, courseName);
    }

    public static String getPublicAudioDir() {
        return cacheDir() + "public_audio/";
    }

    public static void setPublicAudioVersion(String url, int size) {
        prefs().edit().putString(KEY_PUBLIC_URL, url).putInt(KEY_PUBLIC_SIZE, size).apply();
    }

    public static void savePublicAudioResource(String url, int size) {
        setPublicAudioVersion(url, size);
    }

    public static String getCommonResourceUrl() {
        return prefs().getString(KEY_PUBLIC_URL, "");
    }

    public static int getCommonResourceSize() {
        return prefs().getInt(KEY_PUBLIC_SIZE, 0);
    }

    public static String getCommonResourceDir() {
        return getPublicAudioDir();
    }

    public static String getSharedDir() {
        return getPublicAudioDir();
    }

    /** The file name of the common pack's url, "" when there is none. */
    public static String getSharedFileName() {
        String url = getCommonResourceUrl();
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getCourseCacheDir() {
        return cacheDir() + "course_category/";
    }

    public static String getTrainCampCacheDir() {
        return cacheDir() + "train_camp/";
    }

    public static String getGroupInfoDir() {
        return cacheDir() + "group_info/";
    }

    public static String getDietDir() {
        return cacheDir() + "diet_discover/";
    }

    public static String getDietCacheDir() {
        return cacheDir() + "diet/";
    }
}
