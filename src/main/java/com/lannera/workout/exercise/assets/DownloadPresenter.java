/*
 * Coordinates downloading a course's three files (course resource, course audio and a common
 * resource) and reports progress and completion to a DownloadView. startDownload queues all three
 * in DownloadManager and counts those not yet on disk. It then downloads at once, or first asks
 * for confirmation when NetworkUtils reports network type 4. A NetworkChangeReceiver registered on
 * the given Context pauses the downloads on disconnect and resumes them on reconnect. When the
 * pending count reaches zero, a success event is reported and the view is told.
 */
package com.lannera.workout.exercise.assets;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.CourseResourceManager;
import com.lannera.workout.exercise.http.download.DownloadListner;
import com.lannera.workout.exercise.http.download.DownloadManager;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkChangeReceiver;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;

public class DownloadPresenter implements DownloadListner, NetworkChangeReceiver.ConnectionListener {

    /**
     * Set only by onDisconnected and cleared on reconnect, so a connection event with no
     * disconnect before it does not start downloads and skip the confirmation dialog.
     */
    private boolean paused = false;
    private int totalSize;//需要下载的资源文件的总大小
    /**
     * Number of files missing when startDownload ran; onFinished counts it down to zero.
     */
    private  int pendingDownloads;
    /**
     * Set in startDownload before the dialog is shown; used to download, pause and resume.
     */
    private String[] downloadUrls;
    private CourseInfo courseInfo;
    private DownloadView view;
    private Context context;
    private DownloadManager downloadManager = DownloadManager.getInstance();
    private NetworkChangeReceiver networkReceiver;

    public DownloadPresenter(CourseInfo courseInfo, Context context,DownloadView view) {
        this.courseInfo = courseInfo;
        this.context = context;
        this.view = view;
    }

    public void startDownload() {
        // Previous tasks are cleared first, even when the method then returns early for a course
        // without a resource URL.
        downloadManager.clearDownloadTast();
        if(courseInfo ==null||TextUtils.isEmpty(courseInfo.getResourceUrl())){
            return;
        }
        // Dropping any earlier receiver before registering a new one keeps repeated calls from
        // leaving stale receivers registered.
        unregisterNetworkReceiver();
        networkReceiver = new NetworkChangeReceiver(this);
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //添加下载任务
        downloadManager.add(courseInfo.getResourceUrl(), CacheDirs.getResourceDir(courseInfo.getId()), this);
        downloadManager.add(courseInfo.getAudioResourceUrl(), CacheDirs.getAudioDir(courseInfo.getId()),this);
        downloadManager.add(CacheDirs.getCommonResourceUrl(),CacheDirs.getCommonResourceDir(),this);
        //计算需要下载的文件总大小，用于弹框提示
        totalSize = 0;
        pendingDownloads = 0;
        // Only files not already present add to the size and pending count. For example, with the
        // audio cached, a resource size of 3000 and a common size of 500 give totalSize 3500 and
        // pendingDownloads 2.
        if (!downloadManager.fileExists(CacheDirs.getAudioDir(courseInfo.getId()), courseInfo.getAudioResourceUrl())) {
            totalSize += courseInfo.getAudioResourceSize();
            pendingDownloads++;
        }
        if (!downloadManager.fileExists(CacheDirs.getResourceDir(courseInfo.getId()), courseInfo.getResourceUrl())) {
            totalSize += courseInfo.getResourceSize();
            pendingDownloads++;
        }
        if (!downloadManager.fileExists(CacheDirs.getCommonResourceDir(), CacheDirs.getCommonResourceUrl())) {
            totalSize += CacheDirs.getCommonResourceSize();
            pendingDownloads++;
        }
        // Must be assigned before showDownloadDialog, because both its immediate path and its
        // onSure callback download these URLs.
        downloadUrls = new String[]{courseInfo.getResourceUrl(), courseInfo.getAudioResourceUrl(), CacheDirs.getCommonResourceUrl()};
        // Divides by 1000 and keeps two decimals, so 3500 becomes "3.50"; the decimal separator
        // follows the default locale.
        String size = String.format("%.2f", (float)totalSize/1000);
        showDownloadDialog(context, size);
        CourseResourceManager.saveVersion(courseInfo);
    }

    private void showDownloadDialog(final Context context, String size) {
        //该网络类型下先弹框确认再下载
        if (NetworkUtils.getNetworkType(context) == 4) {
            ConfirmDialog dialog = new ConfirmDialog(context, R.layout.dialog_net_mode);
            dialog.setCallback(new ConfirmDialog.DialogCallback() {
                @Override
                public void onSure() {
                     downloadManager.download(downloadUrls);
                }

                @Override
                public void onCancel() {
                     view.onDialogCancel();
                }
            });
            dialog.show();
            // The prompt text is filled in after show, with the formatted size inserted into
            // dialog_net_mode_prompt.
            dialog.showTextById(context.getString(R.string.dialog_net_mode_prompt, size), R.id.tv_net_mode_prompt);
        } else {
            downloadManager.download(downloadUrls);
        }
    }

    /**
     * The owner should call this when finished with the presenter; nulling the field makes a
     * second call do nothing.
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onFinished(String fileId) {
        Logger.debug("DownLoadPresenter","onFinished:"+fileId);
        // Each finished file lowers the count; the view is notified only when it reaches zero.
        pendingDownloads--;

        Logger.debug("DownLoadPresenter","mDownloadTastNum:"+pendingDownloads);

        // On reaching zero, clears the finished tasks, reports a success event whose fifth extra
        // is the SIM country, then notifies the view.
        if(pendingDownloads==0){
            downloadManager.clearDownloadTast();
            //各个资源文件下载完成 统计下载3个资源成功
            StatisticsReporter.getInstance().uploadBehavior("t000_download_trainingclass_success", "","","","", DeviceUtils.getSimCountry(context));
            view.onDownloadComplete();
        }
    }

    @Override
    public void onProgress(float progress, String url) {
        // Stores this URL's progress first so getRealProgress includes it; the log below reads
        // indices 0 to 2, so the returned array needs at least three entries.
        downloadManager.setmDownloadProgress(url, progress);
        float[] allProgress = downloadManager.getRealProgress();
        view.onProgressUpdate(allProgress);
        Logger.debug("DownLoadPresenter","allProgress[0]:"+allProgress[0]+"  allProgress[1]:"+allProgress[1]+"  allProgress[2]:"+allProgress[2]);
    }

    @Override
    public void onDownloadPause() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDownloadFailed(String fileId) {
        Logger.error("DownLoadPresenter","onDownloadFailed:"+fileId);
        // Only the failing file id is passed on; the other downloads are not paused or cancelled
        // here.
        view.onDownloadError(fileId);
    }

    @Override
    public void onDisconnected() {
        Logger.error("DownLoadPresenter","onNetworkError");
        // Records the pause so onConnectionChanged knows to resume.
        paused = true;
        downloadManager.pause(downloadUrls);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        Logger.debug("DownLoadPresenter","onNetworkAccess");
        if (paused) {
            paused = false;
            // Resumes by calling download again with all three URLs.
            downloadManager.download(downloadUrls);
        }
    }


    /**
     * Callbacks to the UI. onDownloadError receives the failing file id from onDownloadFailed, and
     * onProgressUpdate receives the array from getRealProgress.
     */
    public interface DownloadView {
        void onDownloadComplete();

        void onDownloadError(String msg);

        void onProgressUpdate(float[] progress);

        void onDialogCancel();
    }
}
