/*
 * Holds the static configuration shared by the consent, settings and web activities, and reports
 * whether consent has been given. An app fills the fields through configure and setLayouts before
 * starting any of those activities. A field left at 0 or null keeps a layout default or turns the
 * related feature off.
 */
package com.calculator.scientific.math.gdprui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GDPRUiHelper {

    /**
     * The consent and settings screens call these hooks: onAgreed from the agree path, and
     * onDataDeleted after a successful deletion.
     */
    public interface Callback {

        void onDataDeleted();

        void onAgreed();
    }

    static int splashImage = 0;
    static int rootBackground = 0;
    static String webUrl = null;
    static String appName = null;
    static int buttonBackground = 0;
    static int backIcon = 0;
    static Callback callback;
    /**
     * Must be non-null by the time the user agrees, or GDPRActivity.enterApp throws.
     */
    static Intent entranceIntent = null;
    static int activityLayout = 0;
    static int dialogLayout = 0;
    static int statusBarColor = 0;

    /** 忽略gdpr检测结果，始终显示隐私协议页面 */
    static boolean skipGdpr = false;

    /**
     * Overwrites all eight values on every call, so a later call replaces an earlier one
     * completely.
     */
    public static void configure (Intent entrance, int splashImage, int rootBackground, int buttonBackground, int backIcon,
                                  String webUrl, String appName, Callback callback) {
        GDPRUiHelper.entranceIntent = entrance;
        GDPRUiHelper.splashImage = splashImage;
        GDPRUiHelper.rootBackground = rootBackground;
        GDPRUiHelper.webUrl = webUrl;
        GDPRUiHelper.appName = appName;
        GDPRUiHelper.buttonBackground = buttonBackground;
        GDPRUiHelper.backIcon = backIcon;
        GDPRUiHelper.callback = callback;
    }

    /**
     * Used only by GDPRSettingActivity. Its layouts must contain the ids that activity looks up.
     */
    public static void setLayouts (int activityLayout, int dialogLayout, int statusBarColor) {
        GDPRUiHelper.activityLayout = activityLayout;
        GDPRUiHelper.dialogLayout = dialogLayout;
        GDPRUiHelper.statusBarColor = statusBarColor;
    }

    /**判断有没有同意过gdpr,本sdk隐私协议同意记录
     * @param context Activity or Application
     * @return 是否同意过隐私协议
     *  */
    public static boolean isGdprDone (Context context) {
        // Returns true when a_2.l().d() does. Otherwise it falls back to the sp_is_init flag that
        // GDPRActivity.enterApp writes; for example, after an earlier agreement stored that flag,
        // this returns true even if d() is false.
        if (com.cs.bd.b.b.a_2.l().d()) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences("gdpr_sp", Context.MODE_MULTI_PROCESS);
        boolean hasAgree =  sp.getBoolean("sp_is_init", false);
        return hasAgree;
    }
}
