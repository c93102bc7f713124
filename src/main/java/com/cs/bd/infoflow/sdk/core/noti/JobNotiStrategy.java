/*
 * Schedules notifications as JobScheduler jobs that run NotiJobService. send turns the absolute
 * triggerWhen into a delay from now, removes any job with the same notiId and stores the
 * NotiBean's JSON in the job extras. The job id is the notiId, which is how cancel targets one
 * job. cancelAll clears every job of this app's scheduler instead of going over a list of ids.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 发送通知基于JobScheduler的通知策略
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobNotiStrategy extends AbstractNotiStrategy {
    private static final String TAG = "JobNotiStrategy";
    // 最小延迟之后允许的最大等待时间
    private static final long MAX_DEADLINE_MILLIS = TimeUnit.MINUTES.toMillis(10L);

    public JobNotiStrategy() {
        super("JobNotiStrategy");
    }

    @Override
    boolean send(Context context, long triggerWhen, int notiId, NotiBean notiBean) {
        long latencyTime = 0;
        long curTime = System.currentTimeMillis();
        long timeBetweenTriggerWhenAndCur = triggerWhen - curTime;
        // 在触发时间异常的情况下，记录logcat日志，仍然发送
        if (timeBetweenTriggerWhenAndCur >= 0 && TimeUtils.isValidTriggerTime(curTime, triggerWhen)) {
            // 正常
            latencyTime = timeBetweenTriggerWhenAndCur;
        } else {
            // 将触发时间设置为立即触发
            InfoFlowLog.debug(TAG, "send: 当前时间设置异常 curTime:", curTime, ",triggerWhen:", triggerWhen,
                    "。将时间重置为立即触发，即 0 秒后触发");
        }
        boolean success = false;
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js != null) {
            // 先取消notiId对应任务
            js.cancel(notiId);
            PersistableBundle jobExtras = NotiJobService.createExtras(notiBean);
            // Example: a triggerWhen 5 minutes ahead gives a latency of 300000 ms and an override
            // deadline of 900000 ms, while an immediate job gets 0 and 600000 ms.
            JobInfo.Builder builder = new JobInfo.Builder(notiId, new ComponentName(context, NotiJobService.class))
                    .setMinimumLatency(latencyTime).setOverrideDeadline(latencyTime + MAX_DEADLINE_MILLIS)
                    .setExtras(jobExtras);
            // Any throwable from building or scheduling is logged and makes send return false
            // instead of propagating.
            try {
                js.schedule(builder.build());
                success = true;
            } catch (Throwable e) {
                InfoFlowLog.debugWithThrowable(TAG, "send: 发送Job抛出异常：", e);
            }
        }
        success = success && js != null;
        return success;
    }

    @Override
    void cancel(Context context, int notiId) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js != null) {
            js.cancel(notiId);
            InfoFlowLog.debug(TAG, "cancel: 成功调用取消NotiId逻辑:", notiId);
        } else {
            InfoFlowLog.debug(TAG, "cancel: 由于无法获取JobScheduler，取消任务：", notiId, "异常");
        }
    }

    @Override
    void cancelAll(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js != null) {
            // Cancels every job this app has scheduled through JobScheduler, including any not
            // created by this class.
            js.cancelAll();
            InfoFlowLog.debug(TAG, "cancelAll: 成功调用取消全部逻辑");
        } else {
            InfoFlowLog.debug(TAG, "cancel: 由于无法获取JobScheduler，取消所有任务异常");
        }
    }

}
