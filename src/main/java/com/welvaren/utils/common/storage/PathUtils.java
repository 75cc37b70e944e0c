/*
 * Builds the storage paths the SDK uses: the external storage root and public Downloads folder
 * from Environment, the app's internal files dir, and its external files dir. getAndroidDataPath
 * falls back to the internal files dir when no external files dir is available. getRootPath falls
 * back the same way when the external medium is not mounted. isPrivatePath and
 * convertUnifiedRootPath compare paths as plain strings, so callers should pass absolute paths.
 */
package com.welvaren.utils.common.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class PathUtils {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The context is not used; this gives the same result as getExternalStorageDirectory.
     */
    public static String getExStorageRootPath(Context context) {
        return getExternalStorageDirectory();
    }

    public static String getExDownloadStoragePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * /Android/data/<package>/files on external storage.
     */
    public static String getAndroidDataPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        return dir == null ? getDataDataPath(context) : dir.getAbsolutePath();
    }

    public static String getAndroidDataPath(Context context, String childPath) {
        return getAndroidDataPath(context) + File.separator + childPath;
    }

    public static String getDataDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Storage root the SDK writes to: the external root when usable, otherwise the app's files dir.
     */
    public static String getRootPath(Context context, String childPath) {
        String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? getExternalStorageDirectory() : getDataDataPath(context);
        // Example: with the medium mounted at /storage/emulated/0, childPath "logs" gives
        // /storage/emulated/0/logs, and a null or empty childPath gives the root alone.
        return childPath == null || childPath.length() == 0 ? root : root + File.separator + childPath;
    }

    public static String getStorageDir(Context context, String childPath) {
        return getRootPath(context, childPath);
    }

    /**
     * True for paths inside the app's own storage (internal or Android/data).
     */
    public static boolean isPrivatePath(Context context, String path) {
        if (path == null) {
            return false;
        }
        // Four prefixes are tried because the same private dir can be reached through getFilesDir,
        // the dataDir root, getExternalFilesDir, or a path built by hand under the external root.
        return path.startsWith(getDataDataPath(context)) || path.startsWith(context.getApplicationInfo().dataDir)
                || path.startsWith(getAndroidDataPath(context)) || path.startsWith(getExternalStorageDirectory() + "/Android/data/" + context.getPackageName());
    }

    /**
     * Turns the "/sdcard" and "/storage/emulated/0" spellings into the external storage root.
     */
    public static String convertUnifiedRootPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        String root = getExternalStorageDirectory();
        String[] aliases = {"/sdcard", "/mnt/sdcard", "/storage/emulated/0"};
        for (String alias : aliases) {
            // The alias equal to the current root is skipped, since rewriting it would change
            // nothing. A match needs the alias itself or the alias followed by '/', so "/sdcardX"
            // is left alone. Example: with root /storage/emulated/0, /sdcard/a.txt becomes
            // /storage/emulated/0/a.txt.
            if (!alias.equals(root) && (path.equals(alias) || path.startsWith(alias + "/"))) {
                return root + path.substring(alias.length());
            }
        }
        return path;
    }
}
