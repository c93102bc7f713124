/*
 * Runs the jobs scheduled by JobNotiStrategy. onStartJob reads the NotiBean JSON from the job
 * extras, checks initialisation through InfoFlowCore.autoInit and has NotiManager show the
 * notification. The job is finished ten seconds later on the main thread. createExtras writes the
 * same key that onStartJob reads, so the two must stay in step.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * 用于处理系统通知来当做闹钟
 */
public class NotiJobService extends JobService {
    private static final String EXTRA_NOTI_BEAN = "noti_bean";

    /**
     * 创建用于设置Job的extras参数
     */
    public static PersistableBundle createExtras(NotiBean notiBean) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString(EXTRA_NOTI_BEAN, notiBean.toString());
        return bundle;
    }

    // 记录logcat日志tag
    private static final String TAG = "NotiJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        InfoFlowLog.debug(TAG, "onStartJob: params:", params);
        PersistableBundle bundle = params.getExtras();
        String notiBeanJson = bundle.getString(EXTRA_NOTI_BEAN);
        // 1.若当前extra为空的情况下直接返回
        if (TextUtils.isEmpty(notiBeanJson)) {
            InfoFlowLog.debug(TAG, "onStartJob: 解析的noti数据为null或者空，无法展示");
            // Returning false tells the system the job is already done, so no jobFinished call
            // follows.
            return false;
        }
        // 2.若当前应用未被初始化，初始化
        final boolean inited = InfoFlowCore.autoInit(getApplicationContext());
        if (inited) {
            InfoFlowLog.debug(TAG, "onStartJob: 当前信息流已被初始化，直接处理");
            handleNoti(params, notiBeanJson);
        } else {
            // 否则立即处理，并在10秒后再处理一次
            InfoFlowLog.debug(TAG, "onStartJob: 当前信息流未静态初始化成功，等待 10 秒后再处理");
            // The retry runs on the main thread through CustomThreadExecutorProxy and gives
            // initialisation 10 s before the second attempt.
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handleNoti(params, notiBeanJson);
                }
            }, 10 * 1000);
            handleNoti(params, notiBeanJson);
        }
        // Returning true keeps the job active until handleNoti calls jobFinished.
        return true;
    }

    /**
     * 处理通知，并在10秒后结束当前Job
     */
    private void handleNoti(final JobParameters params, String notiBeanJson) {
        // 3.解析extra，显示通知
        NotiManager.showNotiFromJson(getApplicationContext(), notiBeanJson);
        // 4.释放当前的完成Job，推迟10s
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // false means the job is not rescheduled, and the 10 s delay keeps the job held
                // after the notification request.
                jobFinished(params, false);
            }
        }, 10 * 1000);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not retried.
        return false;
    }
}
