/*
 * Writes objects to files as JSON and reads them back, using one lazily created Gson instance for
 * both directions. Callers pass the reflection Type, so generic types such as lists are written
 * and read with their declared element type.
 */
package com.lannera.workout.exercise.course;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.lannera.workout.exercise.model.HomeCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

public class JsonFileStore {

    private static Gson gson;

    private static Gson gson() {
        // The lazy creation is guarded by the HomeCache class lock, so it shares that monitor with
        // any other code synchronizing on HomeCache.class.
        synchronized (HomeCache.class) {
            if (gson == null) {
                gson = new GsonBuilder().create();
            }
            return gson;
        }
    }

    /**
     * FileWriter truncates the target on open. I/O and Gson write errors are printed but not
     * rethrown, and the writer is closed on every path.
     */
    public static void writeJson(File target, Object data, Type type) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(target);
            gson().toJson(data, type, writer);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("RedundantThrows")
    public static <T> T readJson(File file, Type type) throws FileNotFoundException {
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            return gson().fromJson(reader, type);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
