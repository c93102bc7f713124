/*
 * Reads the frame fields by hand and lets Gson turn only the data part into the caller's class, so
 * one frame type serves every reply.
 */
package com.lannera.workout.exercise.http.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's reply frame {"success":1,"message":"","data":{...}}; success 1 means ok and data
 * is read as the given class.
 */
public class ResonseData {

    private int success;
    private String message;
    private Object data;

    /**
     * getAsJsonObject throws when the text is not a JSON object. A missing success counts as 0, so
     * such a reply reads as not ok.
     */
    public static ResonseData fromJson(String json, Class<?> dataClass) {
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        ResonseData resonseData = new ResonseData();
        resonseData.success = object.has("success") ? object.get("success").getAsInt() : 0;
        JsonElement message = object.get("message");
        // An absent message and a JSON null message both give null.
        resonseData.message = message == null || message.isJsonNull() ? null : message.getAsString();
        JsonElement data = object.get("data");
        if (data != null && !data.isJsonNull()) {
            // getData returns this instance as Object, so it must be cast back to dataClass.
            resonseData.data = new Gson().fromJson(data, dataClass);
        }
        return resonseData;
    }

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
