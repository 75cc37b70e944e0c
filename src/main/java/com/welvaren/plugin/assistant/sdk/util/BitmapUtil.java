/*
 * Collects stateless Bitmap and Drawable helpers for copying, decoding, drawing drawables,
 * scaling, cropping to a circle, PNG encoding and writing to files. loadBitmap builds on
 * drawToBitmap. saveBitmap builds on bitmapToBytes and saveBytes, which reports a failure through
 * ErrorHandler and returns false.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Bitmap helpers of the assistant (sprite copies, menu backgrounds, share thumbnails). */
public class BitmapUtil {

	/** The host app is debuggable. */
	public static boolean isDebug(Context context) {
		// Reads FLAG_DEBUGGABLE from the context's application info; a null context counts as not
		// debuggable.
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static Bitmap copy(Bitmap src) {
		// A null config is replaced by ARGB_8888, and the copy is made mutable so it can be drawn
		// on.
		return src == null ? null : src.copy(src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig(), true);
	}

	public static Bitmap decode(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** Draws the drawable stretched to width x height; null for an empty size. */
	public static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
		if (drawable == null || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bmp;
	}

	/** PNG bytes; the bitmap is recycled when asked. */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored and transparency is kept; recycling
		// comes after compress because the pixels are needed until then.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(src, width, height, filter);
	}

	public static Drawable getAppIcon(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(Context context, Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a colour, is drawn at 96 x 96, and a null
		// drawable gives a blank 96 x 96 bitmap because drawToBitmap returns null for it.
		int w = drawable == null || drawable.getIntrinsicWidth() <= 0 ? 96 : drawable.getIntrinsicWidth();
		int h = drawable == null || drawable.getIntrinsicHeight() <= 0 ? 96 : drawable.getIntrinsicHeight();
		Bitmap bmp = drawToBitmap(drawable, w, h);
		return bmp == null ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : bmp;
	}

	/** The largest centred circle of the bitmap. */
	public static Bitmap toCircleBitmap(Bitmap src) {
		// The square side is the shorter edge: a 200 x 120 bitmap gives 120, cropped from left 40
		// and top 0.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first as a mask; SRC_IN then keeps bitmap pixels only where the
		// circle is opaque, leaving the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (src.getWidth() - size) / 2;
		int top = (src.getHeight() - size) / 2;
		canvas.drawBitmap(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** File name (no extension) for the app's share icon. */
	public static String getImageName(Context context) {
		return "icon_" + HashUtil.md5(context.getPackageName());
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		// A null bitmap fails without touching the file.
		return bitmap != null && saveBytes(bitmapToBytes(bitmap, false), path);
	}

	public static boolean saveBytes(byte[] data, String path) {
		try {
			File f = new File(path);
			// Missing parent directories are created first; a bare file name without a parent is
			// written as given.
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(f);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			ErrorHandler.handle(e);
			return false;
		}
	}
}
