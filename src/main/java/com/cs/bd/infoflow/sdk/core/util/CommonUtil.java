/*
 * Two small helpers: a JSON parse that returns null instead of throwing, and a country code lookup
 * that falls back from the SIM to the locale and then to "ZZ".
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public class CommonUtil {

    /**
     * @param json json字符串
     * @return JSONObject，为空或解析失败时返回null
     */
    public static JSONObject parseJson(String json) {
        // Any throwable from parsing is caught and printed, not only JSONException, so callers
        // only need a null check.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 获取国家编码
    public static String getCountryCode(Context context) {
        String countryCode;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The SIM ISO code comes back lower case, e.g. "cn", and is upper-cased to "CN".
                // Without a SIM it can be empty, which falls through to the locale.
                countryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
            } else {
                countryCode = null;
            }
        } catch (Throwable e) {
            countryCode = null;
        }

        if (TextUtils.isEmpty(countryCode)) {
            Locale locale = Locale.getDefault();
            // Uses the default locale's region, e.g. en_US gives "US".
            countryCode = locale.getCountry().toUpperCase();
        }

        if (TextUtils.isEmpty(countryCode)) {
            // Reached when the locale has no region either.
            countryCode = "ZZ";
        }
        return countryCode;
    }
}
