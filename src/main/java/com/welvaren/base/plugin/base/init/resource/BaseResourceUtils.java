/*
 * Resolves images and fonts by name through a four-tier override chain under base/:
 * language-specific custom UI, common custom UI, language-specific diff, and common. Drawable
 * lookups check four bounded in-memory caches first, then files under the app files directory,
 * then the same relative paths in the APK assets, and cache the first hit under its tier. Also
 * builds pressed and disabled state selectors and reads base/config.json. init must be called
 * first, because almost every path uses the stored application context.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseResourceUtils {

    private static final String fileSeparator = File.separator;
    private static Context appContext;


    /**
     * SDK初始化方法
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取状态不同的图片
     *
     * @param UnpressedDrawable 禁用状态下的图片
     * @param drawable          按下状态的图片
     */
    public static Drawable getDrawable(Drawable UnpressedDrawable, Drawable drawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, drawable);
        selector.addState(new int[]{-android.R.attr.state_enabled}, UnpressedDrawable);
        selector.addState(new int[]{}, UnpressedDrawable);
        return selector;
    }

    /**
     * Unlike the two-argument form, this adds no catch-all empty state set.
     */
    public static Drawable getDrawable(Drawable UnpressedDrawable, Drawable drawable, int focusedAttr) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{focusedAttr}, drawable);
        selector.addState(new int[]{-android.R.attr.state_enabled}, UnpressedDrawable);
        return selector;
    }

    /**
     * For key "icon.png" with department d and region r, it tries icon_d_r.png, then icon_d.png,
     * then icon_r.png, and finally icon.png. Name and suffix split at the first dot, so "a.b.png"
     * gives name "a" and suffix ".b.png". A key without a dot makes substring throw, and the catch
     * sends it straight to the plain-key lookup.
     */
    public static Drawable getDrawableByDepartmentAndRegion(String key) {

        try {
            if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
                String name = key.substring(0, key.indexOf("."));
                String suffix = key.substring(key.indexOf("."));
                // 渠道+地区+图片名
                if (!Ut.isStringEmpty(Region.getRegion())) {
                    Drawable variantDrawable = getDrawable(name + "_" + WelvarenLocalConfig.sDepartment + "_" + Region.getRegion() + suffix);
                    if (null != variantDrawable) {
                        return variantDrawable;
                    }
                }
                Drawable variantDrawable = getDrawable(name + "_" + WelvarenLocalConfig.sDepartment + suffix);
                if (null != variantDrawable) {
                    return variantDrawable;
                }
            }
            if (!Ut.isStringEmpty(Region.getRegion())) {
                //  地区+图片名
                String name = key.substring(0, key.indexOf("."));
                String suffix = key.substring(key.indexOf("."));
                Drawable variantDrawable = getDrawable(name + "_" + Region.getRegion() + suffix);
                if (null != variantDrawable) {
                    return variantDrawable;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return getDrawable(key);
    }

    /**
     * 获取图片资源
     *
     * @param key     图片名字
     * @return 图片的drawable对象, 图片不存在将返回null
     */
    public static Drawable getDrawable(String key) {

        // Passing -1 densities means the bitmap is decoded without density scaling.
        return BaseResourceUtils.getDrawableFitDpi(key, -1, -1, true);
    }

    /**
     * 获取图片资源
     *
     * @param key            图片名字
     * @param drawableSuffix 按下状态时的图片名字
     * @return 图片的drawable对象
     */
    public static Drawable getDrawable(String key, String drawableSuffix) {
        return getDrawable(getDrawable(key), getDrawable(drawableSuffix));
    }

    public static Drawable getDrawable(String key, String drawableSuffix, int focusedAttr) {
        return getDrawable(getDrawable(key), getDrawable(drawableSuffix), focusedAttr);
    }

    public static Drawable getDrawableFitDpi(String key, int sourceDpi) {
        // Scales from sourceDpi to the device's densityDpi, for example an asset drawn for 320
        // shown on a 480 screen is enlarged by 1.5.
        return BaseResourceUtils.getDrawableFitDpi(key, sourceDpi, appContext.getResources().getDisplayMetrics().densityDpi, true);
    }

    /**
     * Skips the cache reads only. Lookups that find an image still store it through the refresh
     * methods.
     */
    public static Drawable getDrawableWithNoCache(String key) {
        return BaseResourceUtils.getDrawableFitDpi(key, -1, -1, false);
    }

    /**
     * 获取drawable对象，增加dpi适配
     */
    public static Drawable getDrawableFitDpiWithNoCache(String key, int sourceDpi) {
        return BaseResourceUtils.getDrawableFitDpi(key, sourceDpi, appContext.getResources().getDisplayMetrics().densityDpi, false);
    }

    /**
     * 获取drawable对象，增加dpi适配
     * 优先从多个自定义ui路径+common读取，最后再尝试assets读取
     */
    public static Drawable getDrawableFitDpi(String key, int sourceDpi, int targetDpi, boolean useCache) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = sourceDpi;
        opts.inTargetDensity = targetDpi;
        // == 自定义UI语言 ==
        String lang = Language.getCurrentLanguage().toLowerCase();
        // This relative path is both the cache key and the assets path. The full form below is
        // used for the files directory.
        String customUIPath = "base" + fileSeparator + "res_custom_ui_" + lang + fileSeparator + key;
        String fullCustomUIPath = appContext.getFilesDir() + fileSeparator + customUIPath;
        // 从缓存中读取，如果缓存命中，直接返回
        if (useCache) {
            Drawable drawable = getDrawableFromCustomDiffCache(customUIPath);
            if (drawable != null) {
                return drawable;
            }
        }

        // == 通用自定义ui语言（没有zh/en后缀） ==
        String commonCustomUIPath = "base" + fileSeparator + "res_common_custom_ui" + fileSeparator + key;
        String fullCommonCustomUIPath = appContext.getFilesDir() + fileSeparator + commonCustomUIPath;
        // 从缓存中读取，如果缓存命中，直接返回
        if (useCache) {
            Drawable drawable = getDrawableFromCustomCommonCache(commonCustomUIPath);
            if (drawable != null) {
                return drawable;
            }
        }

        // == res_diff_language语言 ==
        String diffLanguagePath = "base" + fileSeparator + "res_diff_" + lang + fileSeparator + key;
        String fullDiffLanguagePath = appContext.getFilesDir() + fileSeparator + diffLanguagePath;
        // 从缓存中读取，如果缓存命中，直接返回
        if (useCache) {
            Drawable drawable = getDrawableFromDiffCache(diffLanguagePath);
            if (drawable != null) {
                return drawable;
            }
        }

        // == res_common ==
        String resCommonPath = "base" + fileSeparator + "res_common" + fileSeparator + key;
        String fullResCommonPath = appContext.getFilesDir() + fileSeparator + resCommonPath;
        // 从缓存中读取，如果缓存命中，直接返回
        if (useCache) {
            Drawable drawable = getDrawableFromCommonCache(resCommonPath);
            if (drawable != null) {
                return drawable;
            }
        }

        // == 从磁盘文件中读取图片 ==

        // 优先从自定义ui语言路径读取
        Drawable drawable = getDrawableFromFile(appContext, fullCustomUIPath, opts);
        if (drawable != null) {
            // 放缓存
            refreshCustomDiffCache(customUIPath, drawable);
            // 直接返回
            return drawable;
        }
        // 其次从通用自定义ui语言路径读取
        drawable = getDrawableFromFile(appContext, fullCommonCustomUIPath, opts);
        if (drawable != null) {
            // 放缓存
            refreshCustomCommonCache(commonCustomUIPath, drawable);
            // 直接返回
            return drawable;
        }
        // 其次从res_diff_language路径读取
        drawable = getDrawableFromFile(appContext, fullDiffLanguagePath, opts);
        if (drawable != null) {
            // 放缓存
            refreshDiffCache(diffLanguagePath, drawable);
            // 直接返回
            return drawable;
        }
        // 其次从res_common路径读取
        drawable = getDrawableFromFile(appContext, fullResCommonPath, opts);
        if (drawable != null) {
            // 放缓存
            refreshCommonCache(resCommonPath, drawable);
            // 直接返回
            return drawable;
        }

        // == apk包assets中读取图片 ==

        // 优先读apk包assets自定义ui语言
        drawable = getDrawableFromAssets(appContext, customUIPath, opts);
        if (drawable != null) {
            // 放缓存
            refreshCustomDiffCache(customUIPath, drawable);
            // 直接返回
            return drawable;
        }
        // 其次从apk包assets通用自定义ui语言路径读取
        drawable = getDrawableFromAssets(appContext, commonCustomUIPath, opts);
        if (drawable != null) {
            // 放缓存
            refreshCustomCommonCache(commonCustomUIPath, drawable);
            // 直接返回
            return drawable;
        }
        // 其次从apk包assets res_diff_language路径读取
        drawable = getDrawableFromAssets(appContext, diffLanguagePath, opts);
        if (drawable != null) {
            // 放缓存
            refreshDiffCache(diffLanguagePath, drawable);
            // 直接返回
            return drawable;
        }
        // 最后从apk包assets res_common路径读取
        drawable = getDrawableFromAssets(appContext, resCommonPath, opts);
        if (drawable != null) {
            // 放缓存
            refreshCommonCache(resCommonPath, drawable);
        }
        return drawable;

    }

    /**
     * Returns null when base/config.json is missing or unparsable. A missing file yields "", and
     * the JSONObject constructor rejects that.
     */
    public static JSONObject getUIConfigJson(Context context) {
        JSONObject jsonObject = null;
        try {
            String jsonString = getJsonStringFromFile(context.getFilesDir() + fileSeparator + ("base/config.json"));
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            // ignore
        }

        return jsonObject;
    }

    /**
     * 从指定的文件中读取文件内容转化为json String
     */
    private static String getJsonStringFromFile(String filePath) {
        String result = "";
        BufferedReader bf = null;
        StringBuilder sb = null;
        File targetFile = new File(filePath);
        try {
            bf = new BufferedReader(new FileReader(targetFile));
            try {
                String line = null;
                sb = new StringBuilder();
                // Lines are joined without separators, so line breaks are lost, which JSON parsing
                // tolerates.
                do {
                    line = bf.readLine();
                    if (line != null) {
                        sb.append(line);
                    }
                } while (line != null);
                result = sb.toString();
            } finally {
                bf.close();
            }

        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * 从指定路径读取，可指定dpi，建议使用BaseResourceUtils.getDrawableFromFile(Context context, String path)
     */
    private static Drawable getDrawableFromFile(Context context, String path, BitmapFactory.Options opts) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from disk: " + path);
            // If either density is -1, null options are passed and the image is decoded at its
            // native size.
            return getDrawableByStream(context, is, opts.inDensity == -1 || opts.inTargetDensity == -1 ? null : opts);
        } catch (Exception e) {
        } finally {
            // Closing happens here, after getDrawableByStream has finished decoding, so the
            // decoder never sees a closed stream.
            closeQueitly(is);
        }
        return null;
    }

    /**
     * 从指定路径读取
     */
    public static Drawable getDrawableFromFile(Context context, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // -1 makes the private overload decode without options.
        opts.inDensity = -1;
        opts.inTargetDensity = -1;
        return getDrawableFromFile(context, path, opts);
    }

    /**
     * 从资源assets路径读取bitmap, 仅支持路径，不能指定dpi
     */
    public static Drawable getDrawableFromAssets(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(assetPath);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
            return getDrawableByStream(context, is, null);
        } catch (Exception e) {
            Ut.logBaseException(e);
        } finally {
            closeQueitly(is);
        }
        return null;
    }

    /**
     * 从资源assets路径读取bitmap, 可指定dpi
     */
    public static Drawable getDrawableFromAssets(Context context, String assetPath, BitmapFactory.Options opts) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(assetPath);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
            return getDrawableByStream(context, is, opts.inDensity == -1 || opts.inTargetDensity == -1 ? null : opts);
        } catch (Exception e) {
        } finally {
            closeQueitly(is);
        }
        return null;
    }

    /**
     * 从Base中读取自定义字体文件
     *
     * @param fontName 字体文件名
     */
    public static Typeface getTypefaceFromBase(Context context, String fontName) {
        Typeface face = Typeface.DEFAULT;
        if (context == null) {
            return face;
        }
        try {
            String lang = Language.getCurrentLanguage().toLowerCase();
            String customUIPath = context.getFilesDir() + fileSeparator + "base" + fileSeparator + "res_custom_ui_" + lang + fileSeparator + fontName;
            String customUICommonPath = context.getFilesDir() + fileSeparator + "base" + fileSeparator + "res_common_custom_ui" + fileSeparator + fontName;
            String languagePath = context.getFilesDir() + fileSeparator + "base" + fileSeparator + "res_diff_" + lang + fileSeparator + fontName;
            String otherPath = context.getFilesDir() + fileSeparator + "base" + fileSeparator + "res_common" + fileSeparator + fontName;
            try {
                return Typeface.createFromFile(customUIPath);
            } catch (Exception e1) {
            }
            try {
                return Typeface.createFromFile(customUICommonPath);
            } catch (Exception e1) {
            }
            try {
                return Typeface.createFromFile(languagePath);
            } catch (Exception e) {
            }
            try {
                return Typeface.createFromFile(otherPath);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return face;
    }

    /**
     * 从资源流(File或Assets)中读取bitmap
     */
    private static Drawable getDrawableByStream(Context context, InputStream is, BitmapFactory.Options opts) {
        // BitmapFactory fills this rect with the nine-patch padding, and the padding is then
        // passed to NinePatchDrawable.
        Rect rect = new Rect();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, rect, opts);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        // A null bitmap means the stream could not be decoded. Callers treat that as a miss and
        // move to the next tier.
        if (bitmap == null) {
            return null;
        }
        byte[] np = bitmap.getNinePatchChunk();
        // Images without a nine-patch chunk become plain BitmapDrawables. Both kinds take the
        // context resources so density is applied.
        if (np == null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            return new NinePatchDrawable(context.getResources(), bitmap, np, rect, null);
        }
    }

    private static void closeQueitly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * The common tiers keep up to 50 entries and the language-specific tiers up to 8. The clear
     * sizes control how many of the oldest entries one overflow evicts.
     */
    private static final int MAX_COMMON_CACHE_SIZE = 50;
    private static final int MAX_COMMON_CLEAR_SIZE = 10;
    private static final int MAX_DIFF_CACHE_SIZE = 8;
    private static final int MAX_DIFF_CLEAR_SIZE = 3;
    /**
     * LinkedHashMap keeps insertion order, so key iteration starts with the oldest entry, and that
     * is what eviction removes first.
     */
    private static final Map<String, Drawable> customCommonCache = new LinkedHashMap<>();
    private static final Map<String, Drawable> customDiffCache = new LinkedHashMap<>();
    private static final Map<String, Drawable> commonCache = new LinkedHashMap<>();
    private static final Map<String, Drawable> diffCache = new LinkedHashMap<>();

    public static Drawable getDrawableFromCustomCommonCache(String path) {
        return customCommonCache.get(path);
    }

    public static Drawable getDrawableFromCommonCache(String path) {
        return commonCache.get(path);
    }

    private static void refreshCustomCommonCache(String path, Drawable drawable) {
        // The first drawable stored for a path is kept, and later hits for the same path do not
        // replace it.
        if (customCommonCache.containsKey(path)) {
            return;
        }

        if (customCommonCache.size() >= MAX_COMMON_CACHE_SIZE) {
            int removed = 0;
            Iterator<String> iterator = customCommonCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                // The break comes only after removed exceeds 10, so 11 entries go. A full cache of
                // 50 drops to 39 and then holds 40 after the put.
                if (removed > MAX_COMMON_CLEAR_SIZE) {
                    break;
                }
            }
        }

        customCommonCache.put(path, drawable);
    }

    private static void refreshCommonCache(String path, Drawable drawable) {
        if (commonCache.containsKey(path)) {
            return;
        }

        if (commonCache.size() >= MAX_COMMON_CACHE_SIZE) {
            int removed = 0;
            Iterator<String> iterator = commonCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                if (removed > MAX_COMMON_CLEAR_SIZE) {
                    break;
                }
            }
        }

        commonCache.put(path, drawable);
    }

    /**
     * Clears only the res_common tier. The other three caches keep their entries.
     */
    public static void clearCommonCache() {
        commonCache.clear();
    }

    public static void clearCache() {
        customCommonCache.clear();
        customDiffCache.clear();
        commonCache.clear();
        diffCache.clear();
    }

    public static Drawable getDrawableFromCustomDiffCache(String path) {
        Drawable drawable = customDiffCache.get(path);
        if (drawable != null) Ut.logBaseI("BaseResourceUtils", "Get drawable from custom diff cache");
        return drawable;
    }

    public static Drawable getDrawableFromDiffCache(String path) {
        Drawable drawable = diffCache.get(path);
        if (drawable != null) Ut.logBaseI("BaseResourceUtils", "Get drawable from diff cache");
        return drawable;
    }

    private static void refreshCustomDiffCache(String path, Drawable drawable) {
        if (customDiffCache.containsKey(path)) {
            return;
        }

        if (customDiffCache.size() >= MAX_DIFF_CACHE_SIZE) {
            int removed = 0;
            Iterator<String> iterator = customDiffCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                // Here 4 entries are evicted, since the loop breaks once removed exceeds 3. A full
                // cache of 8 goes to 4 and then to 5 after the put.
                if (removed > MAX_DIFF_CLEAR_SIZE) {
                    break;
                }
            }
        }

        customDiffCache.put(path, drawable);
    }

    private static void refreshDiffCache(String path, Drawable drawable) {
        if (diffCache.containsKey(path)) {
            return;
        }

        if (diffCache.size() >= MAX_DIFF_CACHE_SIZE) {
            int removed = 0;
            Iterator<String> iterator = diffCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                if (removed > MAX_DIFF_CLEAR_SIZE) {
                    break;
                }
            }
        }

        diffCache.put(path, drawable);
    }
}
