/*
 * Loads drawables for the assistant UI from image files under the app's files directory, using
 * folders named after the current UI and the current language. The four-argument loadDrawable does
 * the work and the other public loaders are shorthands for it. Each hit on disk goes into one of
 * four static, size-capped caches, one per folder kind, keyed by the relative path. Nine-patch
 * images come back as NinePatchDrawable and all other images as BitmapDrawable.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.LanguageHelper;
import com.welvaren.plugin.assistant.AssistantManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceLoader {

	private static final String separator = File.separator;
	
	/**
	 * Captured once when the class is initialized, so Plugin.appContext must be set before first
	 * use; the file paths, screen density and nine-patch resources all depend on it.
	 */
	private static Context context = Plugin.appContext;
	
	/**
	 * The caches are keyed by the relative path (UI name, folder, file name), not the full disk
	 * path. They keep insertion order, which the put methods use to evict the oldest entries
	 * first; a read does not reorder them.
	 */
	private static final Map<String, Drawable> commonCache = new LinkedHashMap<String, Drawable>();
	private static final Map<String, Drawable> customCommonCache = new LinkedHashMap<String, Drawable>();
	private static final Map<String, Drawable> customDiffCache = new LinkedHashMap<String, Drawable>();
	private static final Map<String, Drawable> diffCache = new LinkedHashMap<String, Drawable>();
	
	/**
	 * The body is empty, so the log calls produce no output.
	 */
	private static void log(String msg){
	}

	public static Drawable loadDrawable(String name) {
		// Density -1 makes decodeFile pass null options, so BitmapFactory decodes the image with
		// its defaults.
		return loadDrawable(name, -1, -1, true);
	}

	public static Drawable loadDrawable(String name, int density) {
		// Scales from the given source density to the screen's densityDpi; for example, an image
		// decoded at 320 on a 480 dpi screen comes out 1.5 times larger.
		return loadDrawable(name, density, context.getResources()
				.getDisplayMetrics().densityDpi, true);
	}

	/** loadDrawable under the names the views call. */
	public static Drawable load(String name) {
		return loadDrawable(name);
	}

	public static Drawable load(String name, int density) {
		return loadDrawable(name, density);
	}

	public static Drawable getImage(String name) {
		return loadDrawable(name);
	}

	public static Drawable loadIcon(String name) {
		return loadDrawable(name);
	}

	/** Decoded as an xhdpi image, scaled to the screen density. */
	public static Drawable getDensityDrawable(String name) {
		return loadDrawable(name, com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper.xhdpiValue);
	}

	public static Drawable loadDrawableNoCache(String name) {
		// Only the cache reads are skipped; an image decoded here is still stored in its cache.
		return loadDrawable(name, -1, -1, false);
	}

	/**
	 * 加载图片资源， inDensity设为 -1
	 * 由系统根据设备屏幕分辨率自动适配;其他按设定值进行设置.
	 * cacheable 否使用缓存, 以指定资源路径作为key
	 */
	public static Drawable loadDrawable(String name, int inDensity,
			int inTargetDensity, boolean cacheable) {
		// Search order is language-specific custom, shared custom, language-specific diff, then
		// common. A shared entry's cache is read only after the language-specific files before it
		// are missing on disk. The first file that decodes is cached and returned, and null comes
		// back when none decodes.
		String uiName = AssistantManager.getInstance().name;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = inDensity;
		options.inTargetDensity = inTargetDensity;
		// The lower-cased language code forms part of the res_custom_ui_ and res_diff_ folder
		// names.
		String curLang = LanguageHelper.getCurrentLanguage().toLowerCase();
		
		String customUiPath = uiName + separator + "res_custom_ui_" + curLang
				+ separator + name;
		// The relative path serves as the cache key, while the real path under the files directory
		// is the one opened.
		String customUiRealPath = context.getFilesDir() + separator + customUiPath;
		Drawable drawable = null;
		if (cacheable) {
			drawable = getCustomDiff(customUiPath);
			if (drawable != null)
				return drawable;
		}
		
		String customCommonPath = uiName + separator + "res_common_custom_ui"
				+ separator + name;
		String customCommonRealPath = context.getFilesDir() + separator + customCommonPath;
		
		String commonPath = uiName + separator + "res_common"
				+ separator + name;
		String commonRealPath = context.getFilesDir() + separator + commonPath;
		
		String diffPath = uiName + separator + "res_diff_" + curLang
				+ separator + name;
		String diffRealPath = context.getFilesDir() + separator + diffPath;
		// The diff cache is read before the language-specific custom file is opened, so a diff
		// image cached earlier is returned even if that custom file exists.
		if (cacheable) {
			drawable = getDiff(diffPath);
			if (drawable != null)
				return drawable;
		}
		
		// Decoded whether or not cacheable is set, and a successful result is cached either way.
		Drawable drawable1 = decodeFile(customUiRealPath, options);
		if (drawable1 != null) {
			putCustomDiff(customUiPath, drawable1);
			return drawable1;
		}
		
		if (cacheable) {
			drawable = getCustomCommon(customCommonPath);
			if (drawable != null)
				return drawable;
		}
		
		Drawable drawable2 = decodeFile(customCommonRealPath, options);
		if (drawable2 != null) {
			putCustomCommon(customCommonPath, drawable2);
			return drawable2;
		}
		
		Drawable drawable4 = decodeFile(diffRealPath, options);
		if (drawable4 != null) {
			putDiff(diffPath, drawable4);
			return drawable4;
		}
		
		if (cacheable) {
			drawable = getCommon(commonPath);
			if (drawable != null)
				return drawable;
		}
		
		Drawable drawable3 = decodeFile(commonRealPath, options);
		if (drawable3 != null) {
			putCommon(commonPath, drawable3);
		}
		return drawable3;
	}

	/**
	 * Any exception, including a missing file, yields null so the caller moves on to the next
	 * folder; the stream is closed in every case.
	 */
	private static Drawable decodeFile(String resourcePath, BitmapFactory.Options options) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(resourcePath);
			log("Get Drawable from disk");
			// Options are dropped when either density is -1, so the decode is unscaled.
			return decodeStream(inputStream, (options.inDensity == -1
					|| options.inTargetDensity == -1) ? null : options);
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(inputStream);
		}
	}

	private static Drawable decodeStream(InputStream inputStream,
			BitmapFactory.Options options) {
		// The decoder fills this with a nine-patch's padding, which is then passed on to
		// NinePatchDrawable.
		Rect padding = new Rect();
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, padding,
				options);
		if (bitmap == null)
			return null;
		// A bitmap without a nine-patch chunk becomes a plain BitmapDrawable.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk == null)
			return new BitmapDrawable(bitmap);
		else
			return new NinePatchDrawable(context.getResources(), bitmap, chunk,
					padding, null);
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
	
	//custom common
	public static Drawable getCustomCommon(String key) {
		Drawable drawable = customCommonCache.get(key);
		if(drawable != null)
			log("Get drawable " + key + " from custom common cache");
		return drawable;
	}
	
	public static Drawable getCommon(String key) {
		Drawable drawable = commonCache.get(key);
		if(drawable != null)
			log("Get drawable from common cache");
		return drawable;
	}

	private static void putCustomCommon(String key, Drawable d) {
		// An existing key is kept, not replaced, so the first drawable stored for a path stays
		// until it is evicted.
		if (customCommonCache.containsKey(key)) {
			return;
		}
		int size = customCommonCache.size();
		// At 40 entries the oldest are removed from the front. The break check sees sizes 40 down
		// to 30, so 11 entries go and 29 remain, and the put brings the count to 30. The cache
		// never holds more than 40.
		if (size >= 40) {
			Iterator<String> iter = customCommonCache.keySet().iterator();
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
				if(size-- <= 30) break;
			}
		}
		customCommonCache.put(key, d);
	}
	
	private static void putCommon(String key, Drawable d) {
		if (commonCache.containsKey(key)) {
			return;
		}
		int size = commonCache.size();
		if (size >= 40) {
			Iterator<String> iter = commonCache.keySet().iterator();
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
				// Same scheme with a floor of 32: nine removals leave 31, and the put makes 32.
				if(size-- <= 32) break;
			}
		}
		commonCache.put(key, d);
	}
	
	//custom diff
	public static Drawable getCustomDiff(String key) {
		Drawable drawable = customDiffCache.get(key);
		if(drawable != null)
			log("Get drawable from custom diff cache");
		return drawable;
	}
	
	public static Drawable getDiff(String key) {
		Drawable drawable = diffCache.get(key);
		if(drawable != null)
			log("Get drawable from diff cache");
		return drawable;
	}
	
	private static void putCustomDiff(String key, Drawable d) {
		if (customDiffCache.containsKey(key)) {
			return;
		}
		int size = customDiffCache.size();
		// At 10 entries the checks see sizes 10, 9, 8 and 7, so four oldest go and 6 remain, then
		// 7 after the put.
		if (size >= 10) {
			Iterator<String> iter = customDiffCache.keySet().iterator();
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
				if(size-- <= 7) break;
			}
		}
		customDiffCache.put(key, d);
	}
	
	private static void putDiff(String key, Drawable d) {
		if (diffCache.containsKey(key)) {
			return;
		}
		int size = diffCache.size();
		// Same trim as the custom diff cache: at 10 entries four go, and the put leaves 7.
		if (size >= 10) {
			Iterator<String> iter = diffCache.keySet().iterator();
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
				if(size-- <= 7) break;
			}
		}
		diffCache.put(key, d);
	}
	
	/**
	 * Empties only the language-specific diff cache; the custom and common caches keep their
	 * entries.
	 */
	public static void clearDiffCache(){
		diffCache.clear();
	}
	
}
