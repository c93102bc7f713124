/*
 * Callbacks a download reports through: per-url progress, completion, failure, cancellation and
 * pause.
 */
package com.lannera.workout.exercise.http.download;

public interface DownloadListner {

    void onProgress(float progress,String url);
    void onFinished(String url);
    void onDownloadFailed(String url);
    void onCancel();
    void onDownloadPause();

}
