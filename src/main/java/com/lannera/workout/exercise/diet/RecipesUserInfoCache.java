/*
 * Singleton that keeps one RecipesUserInfo in memory and mirrors it in preferences as Gson JSON.
 * The stored value is read only once, in the constructor. setUserInfo updates memory and storage
 * together, and getUserInfo returns null until something has been stored.
 */
package com.lannera.workout.exercise.diet;

import android.text.TextUtils;

import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.google.gson.Gson;

public class RecipesUserInfoCache {

    private static volatile RecipesUserInfoCache instance;
    private RecipesUserInfo userInfo;

    public static RecipesUserInfoCache getInstance() {
        if (instance == null) {
            synchronized (RecipesUserInfoCache.class) {
                if (instance == null) {
                    instance = new RecipesUserInfoCache();
                }
            }
        }
        return instance;
    }

    private RecipesUserInfoCache() {
        // The key contains full-width underscore characters; reads and writes must use this exact
        // literal to hit the same entry.
        String userInfoJson = PreferenceHelper.of("").getString("recipes＿user＿info");
        // Empty or missing JSON leaves userInfo null.
        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfo = new Gson().fromJson(userInfoJson, RecipesUserInfo.class);
        }
    }

    public RecipesUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RecipesUserInfo userInfo) {
        this.userInfo = userInfo;
        PreferenceHelper.of("").putString2("recipes＿user＿info", new Gson().toJson(this.userInfo));
    }
}
