/*
 * Loads a share target's icon bitmap from the app assets.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ShareUtil {

    /** The icon is the asset "<key>.png" (e.g. facebook_moments.png); null when it is missing. */
    public static Bitmap getShareIcon(Activity activity, String key) {
        try {
            InputStream in = activity.getAssets().open(key + ".png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the asset stream is released even when decoding throws. A
                // missing file and a decode failure both end in null.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
