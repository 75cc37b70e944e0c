/*
 * Static holder filled by init from the display metrics. Until init runs, the sizes are 0 and
 * density is 1, and getDrawable returns null because the null sContext throws inside the try.
 */
package com.lanvelor.common.fromfn.web.base.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/** Screen size and density of the web dialogs, and their images (assets by file name). */
public class Config {
    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field never holds an activity.
        sContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dpiToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * density + 0.5f);
    }

    /** The asset of that name as a drawable; null when it is missing. */
    public static Drawable getDrawable(String name) {
        try {
            InputStream in = sContext.getAssets().open(name);
            try {
                return new BitmapDrawable(sContext.getResources(), in);
            } finally {
                // The stream is closed even if decoding throws; the catch below then returns null.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
