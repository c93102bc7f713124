/*
 * Static helpers for runtime permissions. dispatchResult splits a request's results into granted
 * and denied lists and passes them to every given callback. shouldShowRationale asks the platform,
 * one permission at a time, whether a rationale is due. openAppSettings opens this app's system
 * settings page for a result. PermissionCallback supplies the permissions a caller wants and
 * receives the split results.
 */
package com.lannera.workout.exercise.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限获取帮助类
 *
 */
public class PermissionHelper {

    /**
     * Storage write and read are requested together as one group.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static final String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * 分发权限处理结果
     *
     * @param requestCode 请求code
     * @param permissions 授权请求的权限
     * @param grantResults 授权请求结果
     * @param callbacks 需要执行的回调，可以是多个
     */
    public static void dispatchResult(int requestCode, String[] permissions,
                                      int[] grantResults, PermissionCallback... callbacks) {
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        // permissions and grantResults are read as parallel arrays by index. Empty arrays give two
        // empty lists, so no callback method runs.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }

        // Each callback gets the full split regardless of its getPermissions. Example: permissions
        // [WRITE, READ] with results [GRANTED, DENIED] call onPermissionGranted with [WRITE], then
        // onPermissionDenied with [READ], on each callback in turn.
        for (PermissionCallback callback : callbacks) {
            if (!grantedPermissions.isEmpty()) {
                callback.onPermissionGranted(requestCode, grantedPermissions);
            }
            if (!deniedPermissions.isEmpty()) {
                callback.onPermissionDenied(requestCode, deniedPermissions);
            }
        }
    }

    /**
     * 用户是否已经拒绝过权限申请
     *
     * @param activity 页面
     * @param callback 回调
     * @return 是否已经拒绝过
     */
    public static boolean shouldShowRationale(Activity activity, PermissionCallback callback) {
        // Uses the permissions the callback itself declares.
        return shouldShowRationale(activity, callback.getPermissions());
    }

    /**
     * 用户是否已经拒绝过权限申请
     *
     * @param activity 页面
     * @param permissions 权限请求
     * @return 是否已经拒绝过
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        boolean shouldShow = false;
        // True as soon as any one permission needs a rationale. An empty list gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShow = true;
                break;
            }
        }

        return shouldShow;
    }

    /**
     * 打开应用设置页面
     * 针对权限申请拒绝后的引导
     *
     * @param activity 页面
     * @param requestCode 请求code
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        // The "package:<this app's package>" URI opens the details page of this app. The outcome
        // comes back through onActivityResult with the given requestCode.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public interface PermissionCallback {

        /**
         * 若要触发对应权限请求回调 需设置对应权限
         *
         * @return 需要请求的权限
         */
        String[] getPermissions();

        /**
         * 权限申请成功回调
         *
         * @param requestCode 请求code
         * @param permissions 已获得权限
         */
        void onPermissionGranted(int requestCode, List<String> permissions);

        /**
         * 权限申请失败回调
         *
         * @param requestCode 请求code
         * @param permissions 未获得权限
         */
        void onPermissionDenied(int requestCode, List<String> permissions);
    }
}
