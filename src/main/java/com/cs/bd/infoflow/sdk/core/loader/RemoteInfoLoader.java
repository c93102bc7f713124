/*
 * Sends one Retrofit request per requestInfo call and keeps a file cache of the decrypted response
 * text for each loader. A response goes through the text-level parseResponse hook. handleResult
 * then builds a list with the subclass parser, fires onLoaded, writes the cache for refreshType 0,
 * dispatches to the callback and ends with onLoadFinish. loadCache reads the file back on a new
 * thread and parses it with initiative false. File reads and writes lock on the loader instance,
 * and cache checks require both a stored timestamp and a non-empty file.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.commerce.util.retrofit.RetrofitRequest;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.util.CallbackUtils;
import com.cs.bd.infoflow.sdk.core.util.DataCallback;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 支持缓存，基于retrofit2的resp
 */
abstract  class RemoteInfoLoader<T> extends CacheableLoader<T> {
    /**
     * Built lazily from TAG under the app cache directory, once per instance.
     */
    private File cacheFile;

    RemoteInfoLoader(String tag) {
        super(tag);
    }

    @Override
    public void requestInfo(final Context context, final int refreshType, final ResultCallback<T> callback) {

        // Cache writes and onLoadFinish use the application context, while subclass parsing and
        // onLoaded get the caller's context.
        final Context appContext = context.getApplicationContext();
        RetrofitRequest request = buildRequest(context, refreshType);
        request.setCallback(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
                String bodyString = null;

                InfoFlowLog.debug(TAG, "onResponse-> " + resp);

                // Any code other than 200, including other 2xx codes such as 204, counts as
                // returned without a body, giving success=true and parsed=false.
                if (!resp.isSuccessful() || resp.code() != 200) {
                    // 请求成功，但服务器响应内容异常
                    InfoFlowLog.debug(TAG, "onResponse-> 请求成功但服务器响应异常，判定为异常");
                    handleResult(true, null);
                    return;
                }

                // If the text hook throws, bodyString stays null, so the result is again returned
                // but unparsed.
                try {
                    bodyString = parseResponse(resp);
                } catch (Throwable e) {
                    InfoFlowLog.errorWithThrowable(TAG, "getVideos -> 解析resp异常", e);
                }

                InfoFlowLog.verbose(TAG, "getVideos -> bodyString=" + bodyString);
                handleResult(true, bodyString);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                InfoFlowLog.debugWithThrowable(TAG, "onFailure-> ", t);
                onRequestFailure(t);
                // A network failure passes returned=false, so onLoadFinish records the failure
                // time.
                handleResult(false, null);
            }

            private void handleResult(boolean success, String bodyString) {
                List<T> datum = null;

                if (bodyString != null) {
                    try {
                        datum = parseResponse(context, bodyString, true);
                    } catch (Throwable e) {
                        InfoFlowLog.debug(TAG, "onResult-> 解析数据异常" + e);
                    }
                }

                // An empty list still counts as parsed; only null marks a parse failure.
                boolean parsed = datum != null;
                // 返回数据不为空才保存缓存
                if (!DataUtil.isCollectionEmpty(datum)) {
                    onLoaded(context, datum);
                    // Only refreshType 0 writes the cache timestamp and file; other refresh types
                    // deliver data without touching the cache.
                    if (refreshType == 0) {
                        setCachedTime(context, System.currentTimeMillis());
                        saveCache(appContext, bodyString);
                    }
                }

                if (callback != null) {
                    // dispatchResult moves the call to the main thread when needed.
                    callback.dispatchResult(datum, success, parsed);
                }

                // Runs after the callback has been dispatched, so the failure time and statistics
                // follow the delivered result.
                onLoadFinish(appContext, success, parsed);
            }
        }).enqueue(appContext);
    }

    /**
     * 异常发生
     */
    protected void onRequestFailure(Throwable t) {

    }

    protected void onLoaded(Context context, List<T> datum) {

    }

    /**
     * 构建好可以直接请求的request
     */
    protected abstract RetrofitRequest buildRequest(Context context, int refreshType);

    /**
     * 解析body
     *
     * @return body string
     */
    protected String parseResponse(Response<ResponseBody> resp) throws Throwable {
        String json = null;
        ResponseBody body = resp.body();
        if (body != null) {
            json = body.string();
        }
        return json;
    }

    /**
     * 解析json string to list
     *
     * @param initiative 主动请求，则为 true
     */
    protected abstract List<T> parseResponse(Context context, String json, boolean initiative) throws Throwable;

    @Override
    public void loadCache(final Context context, final DataCallback<List<T>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> datum = null;
                File cacheFile = getCacheFile(context);
                // A missing or zero-length file skips reading, and null is delivered.
                if (cacheFile.isFile() && cacheFile.length() > 0) {
                    String content;
                    // Locks on the same object as saveCache's writer, so a read never overlaps a
                    // write.
                    synchronized (RemoteInfoLoader.this) {
                        content = FileUtil.readFileToString(cacheFile.getAbsolutePath());
                    }

                    if (!TextUtils.isEmpty(content)) {
                        try {
                            // initiative false keeps subclasses from applying side effects meant
                            // only for live responses.
                            datum = parseResponse(context, content, false);
                        } catch (Throwable e) {
                            InfoFlowLog.debug(TAG, "loadCache-> 解析数据异常" + e);
                        }
                    }
                }

                CallbackUtils.deliver(callback, datum);
            }
        }).start();
    }

    private File getCacheFile(Context context) {
        if (cacheFile == null) {
            File dir = new File(context.getCacheDir(), "cl_infoflow_edge");
            // The mkdirs result is ignored; an existing directory is fine.
            dir.mkdirs();
            cacheFile = new File(dir, TAG);
        }
        return cacheFile;
    }

    protected void saveCache(Context appContext, final String content) {
        final File file = getCacheFile(appContext);
        // Null or empty content yields no bytes, so nothing is written and any older cache file
        // stays as it was.
        byte[] bytes = !TextUtils.isEmpty(content) ? StringUtils.stringToByteArray(content) : null;

        InfoFlowLog.debug(TAG, "saveCache-> byte count:" + DataUtil.lengthOf(bytes));

        if (!DataUtil.isBytesEmpty(bytes)) {
            final byte[] data = bytes;

            // The write runs on an executor, so the timestamp from setCachedTime is already stored
            // before the file changes.
            CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (RemoteInfoLoader.this) {
                        FileUtil.saveByteToSDFile(data, file.getAbsolutePath());
                    }
                    InfoFlowLog.verbose(TAG, "run-> cache saved" + content);
                }
            });
        }
    }

    @Override
    public boolean isCacheValid(Context context) {
        File file = getCacheFile(context);
        // Needs both the 8-hour timestamp check and a non-empty file; a fresh timestamp with a
        // missing file counts as invalid.
        return super.isCacheValid(context) && file.isFile() && file.length() > 0;
    }

    @Override
    public boolean hasCache(Context context) {
        File file = getCacheFile(context);
        return super.hasCache(context) && file.isFile() && file.length() > 0;
    }

}
