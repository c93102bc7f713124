// Stand-in for the maker's private version service (its server can't be had). The latest
// published version is a setting on this machine: the "version_service" preferences, int
// "latest_version" and string "update_log" (optionally "latest_version_<channel>" for one
// channel). It compares that with the installed version code and answers on the callback.
package com.base.services.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.microservicesbase.ServiceCallback;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.MissingArgumentException;
import com.base.microservicesbase.exception.NoNetworkException;
import com.base.microservicesbase.exception.ProcessException;

import java.util.HashMap;

public class VersionApi {

    public static void getVersion(Context context, HashMap<String, Object> filters, ServiceCallback<Version> callback)
            throws MissingArgumentException, InvalidArgumentException, ProcessException, NoNetworkException {
        if (context == null || callback == null) {
            throw new MissingArgumentException("context and callback are required");
        }
        if (filters == null) {
            throw new InvalidArgumentException("filters must not be null");
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new NoNetworkException("no network");
        }
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new ProcessException(e.getMessage());
        }
        SharedPreferences prefs = context.getSharedPreferences("version_service", Context.MODE_PRIVATE);
        Object channel = filters.get("channel");
        String channelKey = "latest_version_" + channel;
        if (!prefs.contains("latest_version") && !prefs.contains(channelKey)) {
            callback.onError(new ProcessException("no published version"));
            return;
        }
        int latest = prefs.getInt(channelKey, prefs.getInt("latest_version", installed));
        callback.onSuccess(new Version(latest, latest > installed, prefs.getString("update_log", "")));
    }
}
