/*
 * Receives the alarm broadcast set up by AlarmNotiStrategy and forwards the NotiBean JSON it
 * carries to NotiService, which shows the notification. createIntent gives the bare intent used to
 * match an alarm when cancelling, and createIntentWithBean adds the bean JSON to it.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * 用于触发通知显示的广播接收器
 */
public class NotiBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotiBroadcastReceiver";

    private static final String EXTRA_NOTI_BEAN = "noti_bean";

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NotiBroadcastReceiver.class);
        // The action takes part in intent matching, so the intents from createIntent and
        // createIntentWithBean refer to the same PendingIntent when the request code is the same.
        intent.setAction("com.cs.bd.infoflow.sdk.core.noti.NotiBroadcastReceiver");
        return intent;
    }

    public static Intent createIntentWithBean(Context context, NotiBean notiBean) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_NOTI_BEAN, notiBean.toString());
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        InfoFlowLog.debug(TAG, "onReceive: Intent = ", intent);
        // A null intent or a missing or empty extra ends with a log, and nothing is started.
        String notiString = intent == null ? null : intent.getStringExtra(EXTRA_NOTI_BEAN);
        if (!TextUtils.isEmpty(notiString)) {
            InfoFlowLog.debug(TAG, "onReceive: 启动服务器中。。。。");
            context.startService(NotiService.createIntent(context, notiString));
        } else {
            InfoFlowLog.debug(TAG, "onReceive: 从闹钟中解析的数据为空，无法展示通知");
        }
    }
}
