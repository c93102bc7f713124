package com.lannera.workout.exercise.tools.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The app's HTTP calls, made asynchronously on one okhttp client.
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** POSTs body (already encoded by the caller) to url. */
    public static void postJson(String url, String body, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(callback);
    }

    /** POSTs params as a JSON object to url; the result goes to callback. */
    public static void postJsonMap(String url, HashMap<String, String> params, final HttpCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, new JSONObject(params).toString())).build();
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        callback.onRequest(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse2(response);
            }
        });
    }

    /** GETs url. */
    public static void get(String url, Callback callback) throws URISyntaxException {
        Request request = new Request.Builder().url(new URI(url).toString()).get().build();
        client.newCall(request).enqueue(callback);
    }

    public interface HttpCallback {
        void onRequest(Request request);

        void onResponse2(Response response);

        void onError(Exception e);
    }
}
