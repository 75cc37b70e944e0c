package com.welvaren.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowManager;

/**
 * 图片与屏幕工具
 */
public class ImageUtils {

    /**
     * Lets the window draw into the display cutout (Android 9+).
     */
    public static void adaptCutout(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Bitmap createWaterMarkBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop, int watermarkWidth, int watermarkHeight) {
        if (src == null) {
            return null;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            new Canvas(out).drawBitmap(watermark, null,
                    new Rect(paddingLeft, paddingTop, paddingLeft + watermarkWidth, paddingTop + watermarkHeight), null);
        }
        return out;
    }

    /**
     * Scales the image to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap compressImage(Bitmap image, double width, double height) {
        if (image == null) {
            return null;
        }
        double scale = Math.min(width / image.getWidth(), height / image.getHeight());
        if (scale >= 1) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bp) {
        return new BitmapDrawable(context.getResources(), bp);
    }
}
