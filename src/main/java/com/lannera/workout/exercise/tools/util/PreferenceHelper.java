/*
 * Gives access to SharedPreferences files by name, either raw or wrapped in an instance with
 * shorthand getters and putters. Every lookup resolves the Context through context(), which
 * prefers the one stored by setAppContext and otherwise falls back to HandlerHub's context.
 * Instances hold only the SharedPreferences they wrap, so all state beyond the file itself is the
 * one static context.
 */
package com.lannera.workout.exercise.tools.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannera.workout.exercise.tools.HandlerHub;

/**
 * Named SharedPreferences files. of(name) and get(name) open the same file; "" is the app's
 * default file.
 */
public class PreferenceHelper {

    /**
     * Static and process-wide; set by setAppContext and read by every lookup.
     */
    private static Context appContext;

    private final SharedPreferences preferences;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void setAppContext(Context context) {
        // Keeps the application context when there is one, so a passed Activity is not held by
        // this static field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        return appContext != null ? appContext : HandlerHub.getContext();
    }

    public static PreferenceHelper of(String name) {
        // A new wrapper on every call; two wrappers for one name read and write the same file.
        return new PreferenceHelper(getSharedPreferences(name));
    }

    public static PreferenceHelper get(String name) {
        return of(name);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getMultiProcessPrefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public String getString(String key) {
        // Missing keys read as null here, as 0 in getInt(key) and as false in getBoolean(key).
        return preferences.getString(key, null);
    }

    public String getStringWithDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public int getIntWithDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() commits asynchronously: the in-memory value changes at once, while the disk
        // write happens later and its failure is not reported.
        preferences.edit().putString(key, value).apply();
    }

    public void putString2(String key, String value) {
        putString(key, value);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putInt2(String key, int value) {
        putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * All keys go through one editor and one apply(), so they are removed together; an empty array
     * still applies an empty edit.
     */
    public void remove(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void removeKeys(String... keys) {
        remove(keys);
    }
}
