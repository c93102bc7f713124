/*
 * Static configuration split into nested holders: storage paths under one root directory, three
 * integer ids that debug switches can override, and the package name. Each value is computed once
 * when its nested class is first loaded. The stored sdcard path and HandlerHub.setUp must
 * therefore be ready before Paths or AppInfo is first used.
 */
package com.lannera.workout.exercise.tools.config;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.StorageUtils;

public class AppConfig {

    public static class Paths {

        /**
         * Each path builds on the one above it; for example, the icon folder is the stored sdcard
         * path followed by "/ManFit/.cache/icon/".
         */
        public static final String rootDir = getSdcardPath() + "/ManFit/";
        public static final String cacheDir = rootDir + ".cache/";
        public static final String iconDir = cacheDir + "icon/";
        public static final String tmpDir = cacheDir + "tmp/";
        public static final String logDir = rootDir + "logs/";

        public static String getSdcardPath() {
            return StorageUtils.getStoredPath(
                    "sp_default_multi_process",
                    "sdcard_path"
            );
        }

    }

    public static class ConfigIds {

        /**
         * When the matching debug switch is on, that switch's id replaces the built-in value.
         */
        public static final int primaryPort = DebugSwitches.fakeScreenAdDebug
                ? DebugSwitches.fakeScreenAdId : 7564;

        public static final int secondaryPort = DebugSwitches.restAdDebug
                ? DebugSwitches.restAdId : 7686;

        public static final int tertiaryPort = DebugSwitches.finishAdDebug
                ? DebugSwitches.finishAdId : 7687;

    }

    public static class AppInfo {

        /**
         * Before HandlerHub.setUp has run, this initializer throws, so loading AppInfo fails with
         * an ExceptionInInitializerError.
         */
        public static final String packageName = HandlerHub.getContext().getPackageName();

    }

}
