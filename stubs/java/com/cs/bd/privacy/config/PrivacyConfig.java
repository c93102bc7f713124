// Stand-in for the maker's private privacy SDK config: whether the app offers its privacy-setting
// page. Kept in the "privacy_config" preferences of this machine (key "setting_enabled"); on by
// default, as the page exists in the app.
package com.cs.bd.privacy.config;

import android.content.Context;

import com.lannera.workout.exercise.FitApp;

public class PrivacyConfig {
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSettingEnabled() {
        return FitApp.getInstance().getSharedPreferences("privacy_config", Context.MODE_PRIVATE)
                .getBoolean("setting_enabled", true);
    }
}
