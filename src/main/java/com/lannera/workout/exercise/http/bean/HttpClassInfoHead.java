/*
 * Builds the common header that every request body in this package embeds. The constructor reads
 * each value once: Android id, the cid value from AdConfig, SIM country and a derived language,
 * the statistics user id, and the app's version code.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;

import com.cs.statistic.utiltool.Machine;
import com.lannera.workout.exercise.ad.AdConfig;
import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.DeviceUtils;

public class HttpClassInfoHead {
    public static final String DEFAULT_COUNTRY = "US";
    public static final String DEFAULT_LANGUAGE = "en";
    public static final String UNKNOW_COUNTRY = "ZZ";
    public static final String COUNTRY_ZH_TW = "tw";
    public static final String COUNTRY_ZH_HK = "hk";
    public static final String LANGUAGE_ZH_TW = "zh-tw";
    public static final String LANGUAGE_ZH_HK = "zh-hk";

    private String aid;

    private int cid;
    private String country;
    private String lang;
    private String goid;
    private int vcode;

    public HttpClassInfoHead(Context context) {

        aid = Machine.getAndroidId(context);
        cid = AdConfig.cid;
        country = DeviceUtils.getSimCountry(context);
        // An unknown SIM country falls back to US English. A tw or hk SIM, matched
        // case-insensitively, forces the matching Chinese locale tag while the country keeps its
        // original case, e.g. SIM "TW" gives country "TW" and lang "zh-tw". Any other country
        // takes the device language.
        if (UNKNOW_COUNTRY.equals(country)) {
            country = DEFAULT_COUNTRY;
            lang = DEFAULT_LANGUAGE;
        } else if (COUNTRY_ZH_TW.equalsIgnoreCase(country)) {
            lang = LANGUAGE_ZH_TW;
        } else if (COUNTRY_ZH_HK.equalsIgnoreCase(country)) {
            lang = LANGUAGE_ZH_HK;
        } else {
            lang = DeviceUtils.getLanguage2(context);
        }
        goid = StatisticsHelper.getUserId(context);
        vcode = AppInfo.getVersionCode(context, "com.lannera.workout.exercise");
    }
}
