/*
 * File and storage helpers: scoped-storage and media-state checks, directory creation, whole-file
 * reads and writes, path-name splitting, size totals, and conversion of files into Uris. All reads
 * go through readAll, which drains a stream into memory and always closes it. Most methods catch
 * failures and return a neutral value such as "" or false, while copyFile lets its exceptions
 * reach the caller. Relative paths are anchored at PathUtils.getExStorageRootPath. getFileUri
 * prefers a content Uri from the app's FileProvider and falls back to a file Uri.
 */
package com.welvaren.utils.common.file;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.welvaren.utils.common.storage.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 文件工具
 */
public class FileChecker {

    /**
     * Scoped storage applies from Android 10 for apps targeting 29 or later.
     */
    public static boolean isOpenScopeStorage(Context context) {
        return Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= 29;
    }

    /**
     * A new image entry in the shared Pictures collection.
     */
    public static Uri createFileForUri(Context context, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // Only a "png" extension, in any case, gives image/png; every other name, including
        // ".webp" or no extension, is labelled image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("png".equalsIgnoreCase(getFileExtension(fileName)) ? "png" : "jpeg"));
        if (Build.VERSION.SDK_INT >= 29) {
            // RELATIVE_PATH is set only on API 29 and above, where that column exists.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // The new entry starts empty and the caller writes the bytes through the returned Uri,
        // which is null if the insert fails.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void delete(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        try {
            if ("file".equals(uri.getScheme())) {
                new File(uri.getPath()).delete();
            } else {
                context.getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteUri(Context context, Uri uri) {
        delete(context, uri);
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True if the directory already exists or is made now; false if the path names a file or
        // creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void checkDir(String path) {
        // The result of makeDirs is dropped, so callers cannot tell whether the directory now
        // exists.
        makeDirs(path);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Readable accepts mounted and mounted read-only, while isExternalStorageWritable accepts
        // only mounted.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExist(path);
    }

    /**
     * True when the SDK can write in its external storage directory.
     */
    public static boolean isDirValid(Context context) {
        File dir = context.getExternalFilesDir(null);
        // The directory is created if needed before the write check; a null dir, as when shared
        // storage is unavailable, gives false.
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, and each round copies only the n bytes it filled.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally means the stream passed in is closed on success and on failure
            // alike.
            in.close();
        }
    }

    public static String readTxtContentByFile(String pathname, String encoding) {
        try {
            // An unknown encoding name, a missing file or any read error all give "".
            return new String(readAll(new FileInputStream(pathname)), encoding);
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeStrToSdcard(Context context, String filename, String content) {
        writeStrDataByFile(PathUtils.getExStorageRootPath(context) + File.separator + filename, content, false);
    }

    public static void writeStrDataByFile(String filename, String content, boolean isAppend) {
        File file = new File(filename);
        // Parent folders are made first so a new nested path can be opened; if that fails, the
        // open throws and the error is printed.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, isAppend);
            // String.valueOf writes a null content as the text "null"; the bytes are always UTF-8.
            out.write(String.valueOf(content).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void copyFile(String srcPath, String dstPath) throws Exception {
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        // The destination is opened, and so truncated, before the source is read; the whole source
        // is then held in memory and written in one call.
        OutputStream out = new FileOutputStream(dst);
        try {
            out.write(readAll(new FileInputStream(srcPath)));
        } finally {
            out.close();
        }
    }

    /**
     * Name part of a path, "a/b/c.jpg" -> "c.jpg".
     */
    public static String getFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        // With no '/', lastIndexOf gives -1 and the whole string is kept; only '/' counts as a
        // separator.
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    /**
     * File name without its extension.
     */
    public static String getTitle(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so ".nomedia" stays ".nomedia", while
        // "c.tar.gz" gives "c.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getSuffix(String path) {
        return getFileExtension(path);
    }

    public static String getFileExtension(String fileName) {
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        // Here dot >= 0, so ".nomedia" gives "nomedia"; "c.jpg" gives "jpg", and a name without a
        // dot gives "".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileFromAssets(Context context, String fileName) {
        try {
            // The asset is read fully and decoded as UTF-8, and a missing asset gives "".
            return new String(readAll(context.getAssets().open(fileName)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static long getFileSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as 0; nested
        // directories add up through recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += getFileSize(c);
            }
        }
        return size;
    }

    /**
     * Size in MB rounded to dataNumber decimals.
     */
    public static double formatFileSize(long fileS, int dataNumber) {
        // Divides by 1048576, the bytes in a MiB; e.g. 1572864 with dataNumber 1 gives 1.5, and
        // 1000000 with 2 gives 0.95.
        return new BigDecimal(fileS / 1048576d).setScale(dataNumber, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * A relative path is taken under the external storage root.
     */
    public static String getAbsolutePath(Context context, String path) {
        // Null and paths that start with the separator come back unchanged; e.g. "a/b.jpg" becomes
        // the root plus "/a/b.jpg".
        if (path == null || path.startsWith(File.separator)) {
            return path;
        }
        return PathUtils.getExStorageRootPath(context) + File.separator + path;
    }

    /**
     * content:// Uri through the app's FileProvider ("<package>.fileprovider") on Android 7+.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }
}
