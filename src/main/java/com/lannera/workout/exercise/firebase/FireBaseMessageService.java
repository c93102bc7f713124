/*
 * Receives push notifications and data payloads through the base message service and only logs
 * them under the "firebase" tag, with no further handling.
 */
package com.lannera.workout.exercise.firebase;

import com.base.firebasesdk.model.PushMessage;
import com.base.firebasesdk.service.BaseMessageService;
import com.cs.bd.commerce.util.LogUtils;

import java.util.Map;

public class FireBaseMessageService extends BaseMessageService {

    private final String tag = "firebase";

    @Override
    public void onPushMessage(PushMessage remoteMessage) {
        LogUtils.d(tag, "回调成功"+remoteMessage);
    }

    @Override
    public void onPushData(Map<String, String> data) {
        LogUtils.d(tag, "回调成功"+data);
    }
}
