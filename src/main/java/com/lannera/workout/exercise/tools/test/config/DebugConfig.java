/*
 * Loads debug switches from a properties file under the app root directory into the static fields
 * of DebugSwitches. On first run it creates that file from the fields' current values. The
 * constructor runs loadProperties, and getInstance creates one shared instance on first call. Both
 * writing and reading walk DebugSwitches' declared fields and use each ConfigEntry annotation's
 * key, so file keys and fields stay tied together. The file name includes version name and
 * channel, so each build reads its own file.
 */
package com.lannera.workout.exercise.tools.test.config;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 调试开关类
 */
public class DebugConfig {
    private static DebugConfig instance = null;

    public DebugConfig() {
        loadProperties();
    }

    /**
     * The instance is created on first call only. Each construction, including direct use of the
     * public constructor, re-reads the file and overwrites the switch fields.
     */
    public static DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    private String getDebugInfoPath() {
        String debugInfoFileName = "debug_info_";
        String versionName = AppInfo.getVersionName(HandlerHub.getContext(), "com.lannera.workout.exercise");
        String channel = AppInfo.getChannel(HandlerHub.getContext(), "com.lannera.workout.exercise");
        // For example, version name 1.2 and channel gp give rootDir/debug_info_1.2_gp.
        return AppConfig.Paths.rootDir + "/" + debugInfoFileName + versionName + "_" + channel;
    }

    /**
     * Writes every annotated field's current value as its entry, with the description as that
     * entry's comment. This runs before any loading, so the values are the field initializers
     * unless something changed them already. Any failure is printed and can leave the file empty
     * or partial.
     */
    private void writeDefaults() {
        CommentedProperties cp = new CommentedProperties();
        try {
            String path = getDebugInfoPath();
            File file = new File(path);
            if(!file.exists()) {
                // Parent directories are created first because createNewFile cannot create them.
                if(!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                file.createNewFile();
            }
            OutputStream output = new FileOutputStream(path);
            Field[] fields = DebugSwitches.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(DebugSwitches.ConfigEntry.class)) {
                    try {
                        DebugSwitches.ConfigEntry entry = field.getAnnotation(DebugSwitches.ConfigEntry.class);
                        // get(null) reads the static field. A field holding null throws on
                        // toString; this is caught per field, so the other entries are still
                        // written.
                        String value = field.get(null).toString();
                        cp.setPropertyWithComment(entry.key(), value, entry.description());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // A null header means only the timestamp line precedes the entries.
                cp.store(output, null);
            } finally {
                output.close();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProperties() {
        // On first run the defaults are written and then read straight back in the same call.
        if (!FileUtils.fileExists(getDebugInfoPath())) {
            writeDefaults();
        }

        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream(getDebugInfoPath())) {
            properties.load(input);
            Field[] fields = DebugSwitches.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(DebugSwitches.ConfigEntry.class)) {
                    DebugSwitches.ConfigEntry entry = field
                            .getAnnotation(DebugSwitches.ConfigEntry.class);
                    if (entry != null) {
                        Class<?> type = field.getType();
                        try {
                            field.setAccessible(true);
                            // A key missing from the file leaves its field at its current value.
                            Object value = properties.get(entry.key());
                            if (value != null) {
                                // Only boolean and int are parsed. parseBoolean gives false for
                                // any text other than true in any letter case. Non-numeric text
                                // makes parseInt throw, which is caught, and the field keeps its
                                // old value. All other types receive the raw string.
                                if (type == boolean.class) {
                                    field.setBoolean(null, Boolean.parseBoolean(value.toString()));
                                } else if (type == int.class) {
                                    field.setInt(null, Integer.parseInt(value.toString()));
                                } else {
                                    field.set(null, value.toString());
                                }
                                Logger.log(field.getName() + " : " + value.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            field.setAccessible(false);
                        }
                    }
                } else {
                    // Fields without the annotation, such as isDebugEnvironment, are only logged
                    // by name.
                    Logger.logName(field.getName());
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

}
