/*
 * Sends user feedback text to a feedback server as a JSON map POST through HttpUtils and turns the
 * HTTP callbacks into FeedbackCallback events. onRequest maps to onStart2. A response body that
 * reads "1" after trimming maps to onSuccess. Any other body, an empty body, a failed body read or
 * a request error maps to onFailure. With no callback set, every outcome is dropped.
 */
package com.lannera.workout.exercise.guide;

import android.os.Build;
import android.text.TextUtils;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.HttpUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 反馈提交器
 *
 */
public class FeedbackSubmitter implements HttpUtils.HttpCallback {

    private FeedbackCallback callback;

    public void setCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    /**
     * 提交反馈到服务端
     *
     * @param feedback 反馈信息
     */
    public void submitFeedback(String feedback) {
        String versionSystem = Build.VERSION.RELEASE;
        String phoneModel = Build.MODEL;
        String country = DeviceUtils.getSimCountry(HandlerHub.getContext());

        HashMap<String, String> params = new HashMap<>();
        // devinfo is three newline-separated key=value lines. For example, a device on Android 9
        // gets "AndroidVersion=9" as its first line, with the model and the SIM country following.
        params.put("devinfo", "AndroidVersion=" + versionSystem + "\nPhoneModel=" + phoneModel + "\nCountry=" + country);
        // The feedback is sent after a fixed label, with nothing added to the user's text.
        params.put("detail", "反馈详情: " + feedback);

        // contact is sent empty, and type "1" and module "0" are fixed. The version name and code
        // are looked up by the configured package name. The system property
        // "workout.feedback.url" replaces the placeholder address (a server on this machine).
        String url = String.format(System.getProperty("workout.feedback.url", "https://feedback.example/userfeedback/interface/clientfeedback.jsp")
                        + "?pid=%s&contact=%s&versionname=%s&versioncode=%s&type=%s&module=%s",
                "YOUR_FEEDBACK_PID", "", AppInfo.getVersionName(HandlerHub.getContext(), AppConfig.AppInfo.packageName),
                String.valueOf(AppInfo.getVersionCode(HandlerHub.getContext(), AppConfig.AppInfo.packageName)), "1", "0");

        // Passing this object as the HttpCallback routes the outcome of the request into
        // onRequest, onResponse2 and onError below.
        HttpUtils.postJsonMap(url, params, this);
    }

    @Override
    public void onRequest(Request request) {
        if (callback != null) {
            if (callback != null) {
                callback.onStart2();
            }
        }
    }

    @Override
    public void onResponse2(Response response) {
        try {
            // string() reads the whole body into memory. An IOException while reading is reported
            // as a failure in the catch below.
            String responseMsg = response.body().string();
            if (!TextUtils.isEmpty(responseMsg)) {
                // Trimming makes "1\n" count as success, while bodies such as "0" or "1 ok" count
                // as failure.
                if ("1".equals(responseMsg.trim())) {
                    // 提交成功
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // 提交失败
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            } else if (callback != null) {
                callback.onFailure();
            }
        } catch (IOException e) {
            if (callback != null) {
                // 提交失败
                callback.onFailure();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public interface FeedbackCallback {
        void onStart2();
        void onFailure();
        void onSuccess();
    }
}
