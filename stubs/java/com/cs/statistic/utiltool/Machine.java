// Stand-in for the maker's private statistics SDK: device facts read from Android.
package com.cs.statistic.utiltool;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Machine {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The country of the current locale, lower case. */
    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }

    /** The SIM's country, falling back to the locale's. */
    public static String getSimCountryIso(Context context, boolean upperCase) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        return upperCase ? country.toUpperCase(Locale.US) : country.toLowerCase(Locale.US);
    }
}
