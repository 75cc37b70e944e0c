/*
 * Reads one string from a named private SharedPreferences file, returning defValue when the key is
 * absent.
 */
package com.lanvelor.fnsdk.core.util.common.sharepref;

import android.content.Context;

public class SharePrefGet {

    public static String getStringParam(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
