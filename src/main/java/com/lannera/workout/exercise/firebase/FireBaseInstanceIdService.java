/*
 * Token-refresh hook for Firebase that only logs tokens. handleTokenRefresh runs the base handling
 * first, then reads the current token from FirebaseInstanceId and logs it under the "firebase"
 * tag.
 */
package com.lannera.workout.exercise.firebase;

import com.base.firebasesdk.service.BaseInstanceIdService;
import com.base.firebasesdk.util.SdkLog;
import com.google.firebase.iid.FirebaseInstanceId;

public class FireBaseInstanceIdService extends BaseInstanceIdService {

    private final String tag = "firebase";

    @Override
    public void onTokenReceived(String s) {
        SdkLog.log("Firebase 刷新的token:" + s);

    }

    @Override
    public void handleTokenRefresh() {
        super.handleTokenRefresh();

        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        SdkLog.log(tag, "Firebase 刷新的token:" + refreshToken);
    }
}
