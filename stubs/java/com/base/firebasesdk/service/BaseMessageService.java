// Stand-in for the maker's private Firebase wrapper SDK: the service a push is delivered to
// (com.google.firebase.MESSAGING_EVENT). Extras "title"/"body" make a notification message; any
// other extras are a data message.
package com.base.firebasesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.base.firebasesdk.model.PushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("title") || extras.containsKey("body")) {
                onPushMessage(new PushMessage(extras.getString("title"), extras.getString("body")));
            } else {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
                onPushData(data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onPushMessage(PushMessage message);

    public abstract void onPushData(Map<String, String> data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
