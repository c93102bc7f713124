/*
 * Keeps one process-wide registry of download tasks keyed by url, plus per-url sizes and
 * completion fractions that are combined into overall progress. Callers register urls with add,
 * which skips any url whose file already exists in the target directory and otherwise creates a
 * DownloadTask. download, pause and cancel then forward to the registered tasks and ignore unknown
 * urls. Sizes and progress are stored separately through setDownloadSize and setmDownloadProgress,
 * and getRealProgress aggregates whatever both maps hold.
 */
package com.lannera.workout.exercise.http.download;

import android.os.Environment;
import android.text.TextUtils;

import com.lannera.workout.exercise.tools.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    public static final String TAG = "DownloadManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DownloadManager mInstance;

    /**
     * Ends with a separator because fileExists joins the path and the file name directly.
     */
    private final String BASE_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "manfit" + File.separator;

    //下载任务
    private Map<String, DownloadTask> mDownloadTasks = new HashMap<>();

    //下载资源的大小
   private  Map<String, Float> mDownloadSize = new HashMap<>();
    //每个资源完成的百分比
   private  Map<String, Float> mDownloadProgress = new HashMap<>();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void download(String... urls) {
        for (String url : urls) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).start();
            }
        }
    }

    public void setmDownloadProgress(String url, float progress) {
        mDownloadProgress.put(url, progress);
    }

    /**
     * Weighs each url's completion by its size, counting only urls present in both maps; for
     * example, sizes 2,000,000 and 1,000,000 with progress 0.5 and 1.0 give finished 2,000,000 and
     * total 3,000,000, so the result is {2.0, 3.0, 0.667}.
     */
    public float[] getRealProgress() {
        float finishLength = 0, totalLength = 0;
        for (String url : mDownloadSize.keySet()) {
                if (mDownloadProgress.containsKey(url)) {
                    float now = mDownloadSize.get(url);
                    totalLength += now;
                    finishLength += now * mDownloadProgress.get(url);
                }
        }
        // With nothing measured, finishLength is also 0, so dividing by 0.01 yields 0 instead of
        // NaN.
        if (totalLength==0){
            totalLength = (float) 0.01;
        }
        // Divides by 1000 × 1000, giving decimal megabytes.
        return new float[]{finishLength / (1000f * 1000f), totalLength / (1000f * 1000f), finishLength / totalLength};
    }

    public void setDownloadSize(String url, float size) {
        mDownloadSize.put(url, size);
    }

    /**
     * Returns everything after the last slash, or the whole string if there is no slash. A url
     * ending in "/" gives an empty name.
     */
    public String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public void pause(String... urls) {
        for (String url : urls) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).pause();
            }
        }
    }

    public void cancel(String... urls) {
        for (String url : urls) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).cancel();
            }
        }
    }

    /**
     * Drops only the task; size and progress entries stay and still count in getRealProgress.
     */
    public void removeUrl(String... urls) {
        for (String url : urls) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.remove(url);
            }
        }
    }

    public void clearDownloadTast() {
        mDownloadTasks.clear();
        mDownloadSize.clear();
        mDownloadProgress.clear();
    }

    public void add(String url, DownloadListner listener) {
        add(url, BASE_FILE_DIR, null, listener);
    }

    /**
     * Does nothing when url or filePath is empty. The existence check uses the name taken from the
     * url, not fileName.
     */
    public void add(String url, String filePath, String fileName, DownloadListner listener) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            //设置默认值
            if (TextUtils.isEmpty(fileName)) {
                fileName = getFileName(url);
            }
            // An existing file gets no task, and its size entry is dropped so it stops counting
            // toward total progress.
            if (fileExists(filePath, url)) {
                if (mDownloadSize.containsKey(url)) {
                    mDownloadSize.remove(url);
                }
            } else {
                // A url that is already registered keeps its first task and listener; the new
                // listener is discarded.
                if (!mDownloadTasks.containsKey(url)) {
                    mDownloadTasks.put(url, new DownloadTask(new FilePoint(url, filePath, fileName), listener));
                } else
                    Logger.debug(TAG, "下载任务已存在");
            }
        }
    }

    /**
     * An empty name makes the four-argument add fall back to the name taken from the url.
     */
    public void add(String url, String filePath, DownloadListner listener) {
        add(url, filePath, "", listener);
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileExists(String path, String url) {
        // Starts true, so a null or empty url reports that the file exists.
        boolean exists = true;
        if (!TextUtils.isEmpty(url)) {
            String saveFileName = getFileName(url);
            File file = new File(path + saveFileName);
            if (!file.exists()) {
                Logger.error(TAG, "url:" + url);
                Logger.error(TAG, path + saveFileName + " no exists");
                exists = false;
            }
        }
        return exists;
    }

    /**
     * Returns the live map, so changes made by callers act on the manager itself.
     */
    public Map<String, DownloadTask> getmDownloadTasks() {
        return mDownloadTasks;
    }
}
