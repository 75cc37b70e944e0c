/*
 * Gates Android logging under the tag ssjj_http on a flag that init sets from whether a file
 * exists in external storage. Until init runs with a non-null context, every log call is dropped.
 */
package com.welvaren.utils.http.utils;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileChecker;

import java.io.File;

public class HttpLog {
    private static boolean debugEnabled;

    // Logging is enabled when the debug marker file exists in external storage.
    public static boolean init(Context ctx) {
        if (ctx != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(Ut.getExStorageRootPath(ctx));
            sb.append(File.separator);
            // The file name is stored Base64-encoded and decoded at runtime.
            sb.append(Ut.decodeBase64ToString("c3Nqal9kZWJ1Zy5qcGc="));
            debugEnabled = FileChecker.exists(sb.toString());
            // Both branches return true; a null context leaves the flag at its previous value.
            return true;
        }
        return true;
    }

    public static void logInfo(String msg) {
        if (debugEnabled) {
            Log.i("ssjj_http", msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e("ssjj_http", msg);
        }
    }

    /**
     * log and error are aliases for logInfo and logError.
     */
    public static void log(String msg) {
        logInfo(msg);
    }

    public static void error(String msg) {
        logError(msg);
    }
}
