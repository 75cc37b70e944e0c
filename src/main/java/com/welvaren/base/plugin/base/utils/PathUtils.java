package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.os.Environment;

public class PathUtils {

    /** External storage root followed by the child path. */
    public static String getRootPath(Context context, String child) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + (child == null ? "" : child);
    }

    public static String getStorageDir(Context context, String child) {
        return getRootPath(context, child);
    }
}
