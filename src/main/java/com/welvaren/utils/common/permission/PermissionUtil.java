/*
 * Static helpers that report whether the app holds runtime permissions or can install packages,
 * whether runtime permissions apply, and that request permissions from an activity.
 * hasAllPermissions and hasStoragePermissions route every check through hasPermission.
 * hasPermission special-cases external-storage writes and notification posting before falling back
 * to ContextCompat.checkSelfPermission. canInstallPackages picks its check by the running API
 * level and uses the reflective app-op lookup in checkAppOp for one branch. No state is kept
 * between calls.
 */
package com.welvaren.utils.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileChecker;
import com.welvaren.utils.common.device.AndroidSystemInfo;

import java.lang.reflect.Method;

public class PermissionUtil {

    /**
     * Scans the activities returned by AndroidSystemInfo.getActivities for one whose class name
     * equals the fixed string below. A null context or an empty result gives false.
     */
    public static boolean hasGrantActivity(Context context){
        if (context != null) {
            ActivityInfo[] activities = AndroidSystemInfo.getActivities(context);
            if (activities != null && activities.length > 0) {
                for (ActivityInfo info : activities) {
                    if ("com.welvaren.sdk.util.common.permission.core.activity.FNGrantActivity".equals(info.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否已对多个权限进行了授权
     *
     * @return 所有权限都已授权则返回true，否则返回false
     */
    public synchronized static boolean hasAllPermissions(Context context, String[] permissions) {
        // A null context or an empty list means nothing to check and returns true. Otherwise the
        // loop stops at the first permission that hasPermission rejects.
        if (context == null || permissions == null || permissions.length <= 0) {
            return true;
        }
        boolean hasAllPermission = true;
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                hasAllPermission = false;
                break;
            }
        }
        return hasAllPermission;
    }

    /**
     * 是否已对某个权限进行了授权
     *
     * @return 有授权则返回true
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        //特殊处理写外置存储权限
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            // A positive FileChecker.isDirValid result counts as granted without consulting the
            // permission state; a negative result falls through to the normal check below.
            boolean isDirValid = FileChecker.isDirValid(context);
            if (isDirValid){
                return true;
            }
        }
        // Notification posting is judged by whether notifications are enabled for the app, not by
        // a runtime grant, and the name comparison ignores case.
        if (Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permission)) {
            return isNotificationEnabled(context) ? true : false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 是否已存储授权
     *
     * @return 有授权则返回true
     */
    public synchronized static boolean hasStoragePermissions(Context context) {
        return hasAllPermissions(context, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}
        );

    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null) {
            return;
        }
        if (null == permissions || permissions.length == 0) {
            return;
        }
        // Any Throwable from the request is printed and swallowed, so the caller gets no failure
        // signal. Results arrive later through the activity's permission callback tagged with
        // requestCode.
        try {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the device runs API 23 or later and the app targets 23 or later; both must
     * hold for runtime permission checks to apply.
     */
    public static boolean canUseRuntimePermission(Context context) {
        return isAndroidMOrLater() && AndroidSystemInfo.getTargetSdkVersion(context) >= 23;
    }

    /**
     * Returns true without any check below API 23 and on API 23 to 25. From API 26, a value below
     * 26 from Ut.getTargetVersion routes to checkAppOp. Otherwise
     * PackageManager.canRequestPackageInstalls decides, and a null manager gives false.
     */
    public static boolean canInstallPackages(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            if (Ut.getTargetVersion(context) < 26) {
                return checkAppOp(context, "OP_REQUEST_INSTALL_PACKAGES");
            }

            PackageManager mgr = context.getPackageManager();
            if (mgr == null) {
                return false;
            }
            if (mgr.canRequestPackageInstalls()) {
                return true;
            }
            return false;
        }

        return true;
    }

    private static boolean checkAppOp(Context context, String opStr) {
        if (context == null) {
            return true;
        }

        // Calls checkOpNoThrow by reflection with the app's uid and package name. MODE_ALLOWED or
        // either of the two further numeric modes counts as permitted. A null context, or any
        // failure in the reflective lookup or call, returns true.
        int uid = context.getApplicationInfo().uid;
        try {
            Method checkOpNoThrowMethod = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // The op number is read from the AppOpsManager field named by opStr. Because the field
            // is static, the argument passed to get is ignored.
            int op = (Integer) AppOpsManager.class.getDeclaredField(opStr).get(Integer.class);
            int mode = (Integer) checkOpNoThrowMethod.invoke(context.getSystemService(Context.APP_OPS_SERVICE), op, uid, context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED || mode == 4 || mode == 5;
        } catch (Throwable ex) {
        }

        return true;
    }

    /**
     * Matches canUseRuntimePermission except that the device level comes from
     * AndroidSystemInfo.getSdkVersion instead of Build.VERSION.SDK_INT.
     */
    public static boolean canUseRuntimePermissionStrict(Context context) {
        return AndroidSystemInfo.getSdkVersion()>= 23 && AndroidSystemInfo.getTargetSdkVersion(context) >= 23;
    }

    /**
     * 是否运行在Android6.0以上手机上
     */
    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


}
