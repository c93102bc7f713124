/*
 * Schedules and cancels notification alarms through AlarmManager. send wraps a NotiBean in a
 * broadcast PendingIntent keyed by notiId, so NotiBroadcastReceiver gets the bean's JSON when the
 * alarm fires. cancel rebuilds a matching PendingIntent to drop that alarm, and cancelAll repeats
 * cancel over the ids in NotiManager.notiIds.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.AlarmManagerCompat;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

public class AlarmNotiStrategy extends AbstractNotiStrategy {
    private static final String TAG = "AlarmNotiStrategy";

    public AlarmNotiStrategy() {
        super("AlarmNotiStrategy");
    }

    @Override
    boolean send(Context context, long triggerWhen, int notiId, NotiBean notiBean) {
        // The request code notiId tells one pending alarm from another: a broadcast with the same
        // intent target and the same code is treated as the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notiId, NotiBroadcastReceiver
                .createIntentWithBean(context, notiBean), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            // RTC counts wall-clock time and does not wake the device, and setExact asks for
            // delivery at triggerWhen instead of a batched time.
            AlarmManagerCompat.setExact(manager, AlarmManager.RTC, triggerWhen, pendingIntent);
        } else {
            InfoFlowLog.debug(TAG, "send: 无法获取系统闹钟服务，发送失败");
        }
        // Returns true as soon as the alarm service was found, and false only when it is
        // unavailable.
        return manager != null;
    }

    @Override
    void cancel(Context context, int notiId) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            // No bean is attached here because PendingIntent matching ignores extras, so the
            // action, the component and notiId alone find the alarm set in send.
            manager.cancel(PendingIntent.getBroadcast(context, notiId, NotiBroadcastReceiver.createIntent
                    (context), PendingIntent.FLAG_ONE_SHOT));
            InfoFlowLog.debug(TAG, "cancel: 成功调用取消 notiId逻辑:", notiId);
        } else {
            InfoFlowLog.debug(TAG, "send: 无法获取系统闹钟服务，取消notiId:", notiId, "失败");
        }
    }

    @Override
    void cancelAll(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            int notiIdSize = DataUtil.lengthOf(NotiManager.notiIds);
            for (int i = 0; i < notiIdSize; i++) {
                cancel(context, NotiManager.notiIds[i]);
            }
            InfoFlowLog.debug(TAG, "cancelAll: 成功调用取消全部逻辑");
        } else {
            InfoFlowLog.debug(TAG, "send: 无法获取系统闹钟服务，取消全部失败");
        }
    }

}
