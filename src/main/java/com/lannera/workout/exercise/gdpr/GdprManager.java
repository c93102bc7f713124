/*
 * Sets up GDPR consent handling and decides when the app's SDKs start. init configures the consent
 * library in every process. Only the process named after the package also gets the consent UI with
 * its agree and delete callbacks. A receiver for "action_init_sdk" starts initialization as well,
 * and onAppLaunch either starts it at once or opens the consent dialog. Each start in this class
 * goes through agreeGdpr and so through InitManager.init.
 */
package com.lannera.workout.exercise.gdpr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.bd.b.a.c;
import com.cs.bd.b.b.a_2;
import com.calculator.scientific.math.gdprui.GDPRUiHelper;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ad.AdConfig;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.lannera.workout.exercise.ui.receiver.GdprDialogLauncher;

public class GdprManager {
    private static GdprManager instance;

    private GdprManager() {
    }

    public static GdprManager getInstance() {
        if (instance == null) {
            instance = new GdprManager();
        }
        return instance;
    }

    public void init() {
        String process = DeviceUtils.getProcessName(HandlerHub.getContext());
        Logger.debug("gdpr", "GDPR初始化，进程：" + process);
        c gdprConfig = new c();
        gdprConfig.a(AdConfig.cid)
                .b(DebugSwitches.isDebugEnvironment)
                .a(isRecentInstall());
        a_2.l().a(HandlerHub.getContext(), gdprConfig);


        // Only the process whose name equals the package name gets the consent screens; other
        // processes wait for the broadcast registered below.
        if (AppConfig.AppInfo.packageName.equals(process)) {
            GDPRUiHelper.configure(new Intent(HandlerHub.getContext(), MainActivity.class), R.drawable.splash,
                    R.drawable.gdpr_layer_list_bg, R.drawable.gdpr_guide_btn_bg, R.drawable.icn_black_back,
                    HandlerHub.getContext().getString(R.string.user_agreement_url), HandlerHub.getContext().getString(R.string.group_name),
                    new GDPRUiHelper.Callback() {

                        @Override
                        public void onAgreed() {
                            Logger.debug("gdpr", "GDPR初始化数据回调");
                            agreeGdpr();
                        }

                        @Override
                        public void onDataDeleted() {
                            Logger.debug("gdpr", "GDPR删除数据回调");
                            // Pauses the SDK side first, then clears all app data through
                            // AppDataCleaner.
                            deleteUserData();
                            AppDataCleaner.clearAppData();
                        }
                    });

            // Set gdpr Activity and delete dialog style
            GDPRUiHelper.setLayouts(R.layout.activity_privacy_setting, R.layout.dialog_gdpr_setting,
                    HandlerHub.getContext().getResources().getColor(R.color.windowBackground));
        }

        // The consent screen broadcasts "action_init_sdk" once the user may enter; every process
        // sets up its SDKs then.
        HandlerHub.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeated broadcasts do no extra work, because InitManager.init returns early
                // once it has run in this process.
                agreeGdpr();
            }
        }, new IntentFilter("action_init_sdk"));


    }

    /**
     * Recent installs always start initialization. Otherwise the SDKs start only for a new user or
     * when sp_is_init is set; everyone else sees the consent dialog first.
     */
    public void onAppLaunch() {
        if (isRecentInstall()) {
            Logger.debug("gdpr", "旧版本老用户升级上来");
            agreeGdpr();
        } else {
            Logger.debug("gdpr", "首次激活是新版本的用户");
            // The flag comes from the multi-process preferences file "gdpr_sp" and defaults to
            // false.
            if (isNewUser() || PreferenceHelper.getMultiProcessPrefs("gdpr_sp").getBoolean("sp_is_init", false)) {
                agreeGdpr();
            } else {
                GdprDialogLauncher.launch();
            }
        }
    }

    /**
     * Compares the value returned by the consent library with 0.
     */
    public boolean isNewUser() {
        int userType = a_2.l().e();
        return userType == 0;
    }

    /**
     * Compares the install gap from DeviceInfo with 7. The same result goes into the library
     * config in init and chooses the branch in onAppLaunch.
     */
    public boolean isRecentInstall() {
        //是否是旧用户
        long gapMillisecond = DeviceInfo.getInstallGap(HandlerHub.getContext());
        return (gapMillisecond < 7);
    }

    public void agreeGdpr() {
        InitManager.getInstance().init();
    }

    /**
     * Only closes the floating window through InitManager.onPause; the full wipe comes from
     * AppDataCleaner in the delete callback.
     */
    public void deleteUserData() {
        InitManager.getInstance().onPause();
    }
}
