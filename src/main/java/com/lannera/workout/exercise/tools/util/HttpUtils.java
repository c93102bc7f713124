/*
 * Sends HTTP requests through one shared okhttp client with a 15 s connect timeout and a 30 s read
 * timeout. postJson and get pass okhttp's Callback straight to enqueue, so their callbacks run on
 * okhttp's worker threads. postJsonMap wraps the call and reports to an HttpCallback: onRequest
 * first, then onResponse2 or onError.
 */
package com.lannera.workout.exercise.tools.util;

import com.lannera.workout.exercise.tools.HandlerHub;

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
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The app's HTTP calls, made asynchronously on one okhttp client.
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by all calls, so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** POSTs body (already encoded by the caller) to url. */
    public static void postJson(String url, String body, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(callback);
    }

    /** POSTs params as a JSON object to url; the result goes to callback on the main thread. */
    public static void postJsonMap(String url, HashMap<String, String> params, final HttpCallback callback) {
        // A url the Builder can't parse throws IllegalArgumentException. onError then runs at once
        // on the caller's thread, and nothing is sent.
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, new JSONObject(params).toString())).build();
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        // Runs on the caller's thread, before the call is queued.
        callback.onRequest(request);
        // The results reach callback on the main thread; the body is read here, off it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HandlerHub.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // bytes() reads the whole body and closes the network stream. The rebuilt
                    // response keeps the body in memory, so onResponse2 can read it on the main
                    // thread without network I/O.
                    final Response read = response.newBuilder()
                            .body(ResponseBody.create(response.body().contentType(), response.body().bytes())).build();
                    HandlerHub.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse2(read);
                        }
                    });
                } catch (IOException e) {
                    // A failed body read is reported like a network failure, through onError.
                    onFailure(call, e);
                }
            }
        });
    }

    /** GETs url. */
    public static void get(String url, Callback callback) throws URISyntaxException {
        // new URI rejects a malformed url with URISyntaxException before any request is built.
        Request request = new Request.Builder().url(new URI(url).toString()).get().build();
        client.newCall(request).enqueue(callback);
    }

    public interface HttpCallback {
        void onRequest(Request request);

        void onResponse2(Response response);

        void onError(Exception e);
    }
}
