package com.cs.bd.infoflow.sdk.core.noti;

import android.content.Context;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * How a notification is scheduled to show at a given time (alarm or job).
 */
public abstract class AbstractNotiStrategy {
    protected final String name;

    public AbstractNotiStrategy(String name) {
        this.name = name;
    }

    abstract boolean send(Context context, long triggerWhen, int notiId, NotiBean notiBean);

    abstract void cancel(Context context, int notiId);

    abstract void cancelAll(Context context);

    /**
     * Replaces whatever was scheduled under the same noti id.
     */
    public boolean scheduleAlarm(Context context, long triggerWhen, int notiId, NotiBean notiBean) {
        cancel(context, notiId);
        boolean sent = send(context, triggerWhen, notiId, notiBean);
        InfoFlowLog.debug(name, "scheduleAlarm: notiId:", notiId, " sent:", sent);
        return sent;
    }

    public void cancelAllAlarms(Context context) {
        cancelAll(context);
    }
}
