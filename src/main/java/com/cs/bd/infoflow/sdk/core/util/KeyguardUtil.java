/*
 * Picks the window type for an overlay window from the API level and the lock screen state.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.cs.bd.commerce.util.Machine;

public class KeyguardUtil {

    private static KeyguardManager keyguardManager;

    public static int getOverlayWindowType(Context context) {
        if (keyguardManager == null) {
            // Cached in a static field from the first call's context and reused afterwards.
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows.
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            // Below API 25, TYPE_TOAST is used only when the Machine.HAS_SDK_KITKAT flag is set,
            // the manager exists and the keyguard is not in restricted input mode. Otherwise, such
            // as on a locked screen, TYPE_SYSTEM_ERROR is used.
            if (Machine.HAS_SDK_KITKAT && keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                return WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }
    }
}
