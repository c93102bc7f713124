/*
 * Started service that NotiBroadcastReceiver calls with a NotiBean JSON string. It shows the
 * notification through NotiManager right away when InfoFlowCore.autoInit returns true, and
 * otherwise after a 10 s delay on the main thread. createIntent puts the JSON under the extra key
 * that onStartCommand reads.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * 当做一个“闹钟”服务器来处理通知展示逻辑。
 */
public class NotiService extends Service {
    private static final String TAG = "NotiService";
    private static final String EXTRA_NOTI_BEAN = "noti_bean";

    /**
     * 创建用于通知栏展示的Intent
     */
    public static Intent createIntent(Context context, String notiBeanJson) {
        Intent intent = new Intent(context, NotiService.class);
        intent.putExtra(EXTRA_NOTI_BEAN, notiBeanJson);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null rejects bind requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default result is kept only when no bean JSON arrives, for example the null intent
        // of a sticky restart.
        int result = super.onStartCommand(intent, flags, startId);
        String notiBeanJson = intent == null ? null : intent.getStringExtra(EXTRA_NOTI_BEAN);
        if (!TextUtils.isEmpty(notiBeanJson)) {
            InfoFlowLog.debug(TAG, "onStartCommand: 启动服务并处理闹钟信息");
            if (InfoFlowCore.autoInit(getApplicationContext())) {
                InfoFlowLog.debug(TAG, "onStartCommand: 当前信息流已被初始化，直接处理");
                // START_STICKY asks the system to recreate the service if it is killed. The
                // recreated call gets a null intent and takes the empty-data branch.
                result = Service.START_STICKY;
                NotiManager.showNotiFromJson(getApplicationContext(), notiBeanJson);
            } else {
                InfoFlowLog.debug(TAG, "onStartCommand: 当前信息流未静态初始化成功，等待 10 秒后再处理");
                result = Service.START_STICKY;
                // 若没有初始化成功，10秒后再显示通知
                final String bean = notiBeanJson;
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NotiManager.showNotiFromJson(getApplicationContext(), bean);
                    }
                }, 10 * 1000);
            }
        } else {
            InfoFlowLog.debug(TAG, "onStartCommand: 启动了服务，但是并没有解析到闹钟数据");
        }
        return result;
    }

}
