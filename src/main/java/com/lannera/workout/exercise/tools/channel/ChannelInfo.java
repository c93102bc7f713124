/*
 * Lazily created singleton that reads the "channel" entry from the app manifest meta-data through
 * HandlerHub's Context. The value is cached after the first successful read. On any failure it
 * rethrows in the debug environment, and otherwise returns the fallback string "200" without
 * caching it, so the next call tries again.
 */
package com.lannera.workout.exercise.tools.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;

public class ChannelInfo {

    private static ChannelInfo instance;

    public static ChannelInfo getInstance() {
        return getInstance(false);
    }

    public static ChannelInfo getInstance(boolean update) {
        if (instance == null) {
            instance = new ChannelInfo();
        }
        return instance;
    }

    private String channel;

    private ChannelInfo() {
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo mAppInfo = HandlerHub.getContext().getPackageManager().
                        getApplicationInfo(HandlerHub.getContext().getPackageName(), PackageManager.GET_META_DATA);
                // Throws if the meta-data bundle or the entry is missing; a non-string value is
                // turned into text with toString.
                channel = mAppInfo.metaData.get("channel").toString();
            } catch (Exception e) {
                if (DebugSwitches.isDebugEnvironment) {
                    throw new RuntimeException(e);
                }
                e.printStackTrace();
                return "200";
            }
        }
        return channel;
    }
}
