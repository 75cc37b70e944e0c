/*
 * Static helpers that read facts about the running app and device: SDK levels, manifest meta-data,
 * string resources, locale, package details, and whether other packages are installed. The
 * meta-data readers share metaData and the package readers share packageInfo. Both turn any lookup
 * failure into null, and the public methods map that null to a default such as 0, "" or an empty
 * array. No state is kept between calls, so the methods can be called in any order.
 */
package com.welvaren.utils.common.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/**
 * 应用与系统信息
 */
public class AndroidSystemInfo {

    public static void copyToClipboard(Context context, String str) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip label is always "text"; the new clip replaces the current primary clip.
            cm.setPrimaryClip(ClipData.newPlainText("text", str));
        }
    }

    public static int getResourceIdentifier(Context context, String path, String name, String otherPackageName) {
        // A null context or name gives 0, the same value getIdentifier returns when nothing
        // matches, so callers test one value for not found.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, path, otherPackageName);
    }

    public static int getTargetVersion(Context context) {
        return getTargetSdkVersion(context);
    }

    public static int getTargetSdkVersion(Context context) {
        // Without a context the device's own SDK level stands in, so with a null context
        // needRequestPermission depends only on the OS level.
        return context == null ? Build.VERSION.SDK_INT : context.getApplicationInfo().targetSdkVersion;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The context is not read; this gives the same value as getSdkVersion().
     */
    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    private static Bundle metaData(Context context) {
        try {
            // GET_META_DATA is required; without it the metaData bundle does not carry the
            // manifest entries.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getMetaDataBoolean(Context context, String metaKey, boolean returnNull) {
        Bundle data = metaData(context);
        // returnNull is a boolean default, returned when there is no bundle or no such key.
        if (data == null || !data.containsKey(metaKey)) {
            return returnNull;
        }
        Object v = data.get(metaKey);
        // A non-Boolean value is parsed from its text, so "TRUE" gives true and anything else,
        // numbers included, gives false.
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public static String getMetaDataString(Context context, String metaKey) {
        return getMetaDataString(context, metaKey, "");
    }

    public static String getMetaDataString(Context context, String metaKey, String defaultValue) {
        Bundle data = metaData(context);
        // A key stored with a null value counts as missing here, while getMetaDataBoolean checks
        // only containsKey.
        if (data == null || data.get(metaKey) == null) {
            return defaultValue;
        }
        return String.valueOf(data.get(metaKey));
    }

    public static int getMetaDataInt(Context context, String metaKey) {
        return getMetaDataInt(context, metaKey, 0);
    }

    public static int getMetaDataInt(Context context, String metaKey, int defaultValue) {
        Bundle data = metaData(context);
        if (data == null || data.get(metaKey) == null) {
            return defaultValue;
        }
        try {
            // The text is trimmed before parsing, so " 42 " gives 42; a float such as 1.5 or
            // non-numeric text falls back to defaultValue.
            return Integer.parseInt(String.valueOf(data.get(metaKey)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getResString(Context context, String resName) {
        return getResString(context, resName, "");
    }

    public static String getResString(Context context, String resName, String defaultValue) {
        // Needs a non-null context, because its package name is read before getResourceIdentifier
        // checks for null.
        int id = getResourceIdentifier(context, "string", resName, context.getPackageName());
        if (id == 0) {
            return defaultValue;
        }
        return context.getString(id);
    }

    /**
     * @return e.g. "en_US"
     */
    public static String getLanguageAndCountry(Context context) {
        // The context is not used; the default locale decides, and an empty country leaves a
        // trailing underscore, e.g. "en_".
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getSystemLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemLanguageRegion(Context context) {
        return Locale.getDefault().getCountry();
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            // Any failure, a missing package included, yields null, which each caller below maps
            // to its own default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // 0 when the lookup fails; otherwise the value PackageInfo reports, in milliseconds since
        // the epoch.
        return info == null ? 0 : info.firstInstallTime;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // The int versionCode is returned as text, and "" is returned when the lookup fails.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static boolean needRequestPermission(Context context) {
        // Both the device and the app's target must be at API 23 or above; e.g. a device on 30
        // with target 22 gives false.
        return getSdkVersion() >= 23 && getTargetSdkVersion(context) >= 23;
    }

    public static String[] getApkPermissionList(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_PERMISSIONS);
        return info == null || info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
    }

    public static ActivityInfo[] getActivities(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_ACTIVITIES);
        // Unlike getApkPermissionList, a failed lookup gives null instead of an empty array, and
        // info.activities may itself be null.
        return info == null ? null : info.activities;
    }

    public static ActivityInfo[] getApkActivityInfoList(Context context) {
        return getActivities(context);
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Any exception, such as NameNotFoundException for an unknown package, counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkAppExist(Context context, String packageName) {
        return isInstallApp(context, packageName);
    }
}
