package com.lannera.workout.exercise.media;

import android.content.Context;

import com.lannera.workout.exercise.config.CacheDirs;

import java.io.File;

/**
 * Finds the voice clip for a title ("go", "3", an action id, ...) in the unzipped audio packs: the
 * current course's audio folder first, then the common pack. A clip is any file whose name
 * without its extension is the title.
 */
public class TtsFileLocator {

    /** The clip's absolute path, or null when no pack holds it. */
    public static String locate(Context context, String title) {
        if (title == null || title.length() == 0) {
            return null;
        }
        File clip = null;
        if (CacheDirs.currentCourseId != null) {
            clip = find(new File(CacheDirs.getAudioDir(CacheDirs.currentCourseId)), title);
        }
        if (clip == null) {
            clip = find(new File(CacheDirs.getPublicAudioDir()), title);
        }
        return clip == null ? null : clip.getAbsolutePath();
    }

    private static File find(File dir, String title) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isFile() && dot > 0 && name.substring(0, dot).equals(title) && !name.endsWith(".zip")) {
                return file;
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = find(file, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
