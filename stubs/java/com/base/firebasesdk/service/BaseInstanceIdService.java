// Stand-in for the maker's private Firebase wrapper SDK: the service started on a token refresh
// (com.google.firebase.INSTANCE_ID_EVENT). It reads the token and hands it on when there is one.
package com.base.firebasesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public abstract class BaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void handleTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            onTokenReceived(token);
        }
    }

    public abstract void onTokenReceived(String token);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
