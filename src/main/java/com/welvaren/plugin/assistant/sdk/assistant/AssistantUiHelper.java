/*
 * Provides shared UI helpers for the assistant. initScreenMetrics captures the screen size,
 * density and application context. dpToPx and the scaled-size helpers rely on that density, which
 * stays 1 until the method runs. The drawable builders load images through ResourceLoader and
 * combine them into StateListDrawables. The preference helpers read and write one private
 * SharedPreferences file, "assistant_ui".
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;

/**
 * Screen metrics, dp conversion, state drawables built from the assistant's image files, view
 * params sized from an image, and the assistant's preferences.
 */
public class AssistantUiHelper {
	private static final String PREFS = "assistant_ui";
	/** Density the assistant's images are drawn for (xhdpi). */
	public static int xhdpiValue = DisplayMetrics.DENSITY_XHIGH;
	/** Density the menu backgrounds are decoded with. */
	public static int densities = DisplayMetrics.DENSITY_XHIGH;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static float density = 1f;
	private static Context appContext = null;

	public static void initScreenMetrics(Context context) {
		appContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Until this runs, density stays 1 and appContext null, so dp values pass through as
		// pixels.
		density = dm.density;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 48 dp at density 2.0 gives
		// 96.5, which becomes 96.
		return (int) (dp * density + 0.5f);
	}

	public static Drawable getDrawable(String name) {
		return ResourceLoader.loadDrawable(name);
	}

	/** Picks the highest of the listed density buckets (1 mdpi, 2 hdpi, 3 xhdpi, 4 xxhdpi). */
	public static Drawable loadDensityDrawable(String name, int[] buckets) {
		int[] dpi = {DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH};
		int best = 0;
		for (int b : buckets) {
			// Values outside 1..4 are ignored. For {1, 3}, best is 3, so the image is loaded at
			// DENSITY_XHIGH. An empty or all-invalid list falls back to xhdpi.
			if (b >= 1 && b <= 4 && b > best) {
				best = b;
			}
		}
		return ResourceLoader.loadDrawable(name, dpi[(best == 0 ? 3 : best) - 1]);
	}

	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable sld = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches, so the catch-all empty state set
		// must be added last.
		sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sld.addState(new int[]{}, normal);
		return sld;
	}

	public static StateListDrawable createStateDrawableFromPaths(String normal, String pressed) {
		return createStateDrawable(getDrawable(normal), getDrawable(pressed));
	}

	public static StateListDrawable createStateDrawableFromPathsWithState(String normal, String other, int state) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{state}, getDrawable(other));
		sld.addState(new int[]{}, getDrawable(normal));
		return sld;
	}

	public static StateListDrawable createButtonStateDrawable(String normal, String pressed, String disabled) {
		StateListDrawable sld = new StateListDrawable();
		// Disabled is checked first, so a disabled button shows the disabled image even while
		// pressed.
		sld.addState(new int[]{-android.R.attr.state_enabled}, getDrawable(disabled));
		sld.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressed));
		sld.addState(new int[]{}, getDrawable(normal));
		return sld;
	}

	/** One image: its pressed state is the same image, dimmed. */
	public static StateListDrawable createPressedStateDrawable(String name) {
		Drawable normal = ResourceLoader.loadDrawableNoCache(name);
		// The image is loaded a second time so it can be dimmed on its own. mutate() keeps the
		// alpha change from spreading to drawables that share its state. An alpha of 160 out of
		// 255 is about 63%.
		Drawable pressed = ResourceLoader.loadDrawableNoCache(name);
		if (pressed != null) {
			pressed.mutate().setAlpha(160);
		}
		return createStateDrawable(normal, pressed);
	}

	public static ColorStateList createColorStateList(int normal, int pressed) {
		// The arrays pair up by index: the pressed color goes with the state_pressed set, and the
		// normal color with the catch-all.
		return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
	}

	/** Size of the image at the given height in dp, keeping its aspect ratio. */
	private static int[] scaledSize(Drawable d, float heightDp) {
		// If the image is missing or has no height, the result is a square of the requested
		// height.
		int h = dpToPx(heightDp);
		if (d == null || d.getIntrinsicHeight() <= 0) {
			return new int[]{h, h};
		}
		// The product is taken before the division so integer math keeps precision. At density 2,
		// 40 dp gives h = 80, and a 120x60 image gives 160x80.
		return new int[]{h * d.getIntrinsicWidth() / d.getIntrinsicHeight(), h};
	}

	public static FrameLayout.LayoutParams scaledFrameParams(Drawable d, float heightDp) {
		int[] s = scaledSize(d, heightDp);
		return new FrameLayout.LayoutParams(s[0], s[1]);
	}

	public static LinearLayout.LayoutParams scaledLinearParams(Drawable d, float heightDp) {
		int[] s = scaledSize(d, heightDp);
		return new LinearLayout.LayoutParams(s[0], s[1]);
	}

	/** The image at the given width in dp, keeping its aspect ratio. */
	public static LinearLayout.LayoutParams scaledLinearParamsTransposed(Drawable d, float widthDp) {
		int w = dpToPx(widthDp);
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return new LinearLayout.LayoutParams(w, w);
		}
		// Mirrors scaledSize with the width fixed: 50 dp at density 2 is 100 px, so a 60x120 image
		// becomes 100x200.
		return new LinearLayout.LayoutParams(w, w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}

	/** A copy of the image scaled to the given height in dp. */
	public static Drawable scaledBitmapDrawableDp(Drawable d, int heightDp) {
		// Only bitmaps can be rescaled; any other drawable is returned unchanged.
		if (!(d instanceof BitmapDrawable)) {
			return d;
		}
		int[] s = scaledSize(d, heightDp);
		// Each side is at least 1 pixel because Bitmap.createScaledBitmap rejects a zero size.
		Bitmap bmp = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), Math.max(1, s[0]), Math.max(1, s[1]), true);
		BitmapDrawable out = new BitmapDrawable(appContext == null ? null : appContext.getResources(), bmp);
		out.setBounds(0, 0, s[0], s[1]);
		return out;
	}

	private static SharedPreferences prefs(Context context) {
		// All helpers share this one private file; the put methods use apply(), which updates
		// memory at once and writes to disk in the background.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getIntPref(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static long getLongPref(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static String getStringPref(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static boolean getBooleanPref(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void putIntPref(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putLongPref(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static void putStringPref(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putBooleanPref(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
