/*
 * Holds one lazily created OkHttpClient with 30-second connect, write and read timeouts. It issues
 * asynchronous GET requests for either a whole file or a byte range and hands each response to the
 * caller's OkHttp Callback.
 */
package com.lannera.workout.exercise.http.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloadUtil {

    private static final long READ_TIMEOUT = 30;

    private static final long WRITE_TIMEOUT = 30;

    private static final long CONNECT_TIMEOUT = 30;

    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .build();

    private static volatile HttpDownloadUtil mInstance;


    /**
     * 根据url获取下载的文件的大小
     */
    public void getContentLength(String url, Callback callback) throws IOException {
        // Asking for identity encoding keeps the server from compressing the body, so the
        // Content-Length header reflects the file's real byte count.
        Request request = new Request.Builder()
                .url(url)
                .header("Accept-Encoding", "identity")
                .build();
        doAsync(request, callback);
    }


    /**
     * The range is inclusive at both ends: start 0 and end 999 request 1000 bytes. Header names
     * are case-insensitive in HTTP.
     */
    public void downloadFileByRange(String url, long start, long end, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + start + "-" + end)
                .url(url)
                .build();
        doAsync(request, callback);
    }

    /**
     * enqueue returns at once; network errors reach callback.onFailure rather than this method's
     * throws clause.
     */
    private void doAsync(Request request, Callback callback) throws IOException {
        mOkHttpClient.newCall(request).enqueue(callback);
    }


    /**
     * Blocks the calling thread until the response arrives; the caller must close the returned
     * Response.
     */
    private Response doSync(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }


    public static HttpDownloadUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpDownloadUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpDownloadUtil();
                }
            }
        }
        return mInstance;
    }
}
