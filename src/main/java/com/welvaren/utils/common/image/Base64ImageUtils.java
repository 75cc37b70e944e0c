/*
 * Converts images between Base64 text, Bitmaps, file paths and media Uris, and opens the system
 * image picker. Decoding and path lookup return null or fall back on failure, while
 * saveBitmapToUri passes stream errors on to the caller. Saving relies on
 * FileChecker.createFileForUri to create an entry in Pictures first. Any Bitmap handed out belongs
 * to the caller, who can release it with recycleBitmap.
 */
package com.welvaren.utils.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvaren.utils.common.file.FileChecker;

import java.io.OutputStream;

/**
 * 图片与 Base64 / Uri 之间的转换
 */
public class Base64ImageUtils {

    /**
     * Accepts plain Base64 or a "data:image/...;base64," URL.
     */
    public static Bitmap imageB64StrToBitmap(String imageB64Str) {
        if (imageB64Str == null) {
            return null;
        }
        try {
            // Everything up to the first comma is dropped, which strips a data-URL header; plain
            // Base64 has no comma, so indexOf gives -1 and all the text is kept.
            String data = imageB64Str.substring(imageB64Str.indexOf(',') + 1);
            byte[] bytes = java.util.Base64.getMimeDecoder().decode(data);
            // decodeByteArray returns null for bytes that are not an image; invalid Base64 throws
            // and also ends as null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static void openImageChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The picked item comes back to the activity's onActivityResult under requestCode, as the
        // data Uri of the result intent.
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * File path of a picked content Uri (the media DATA column), or the Uri's own path.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // If a row is found its DATA value is returned as it is, even when null; no row or an
            // exception falls through to uri.getPath().
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales down so neither side exceeds maxSize; smaller images are returned as they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxSize && h <= maxSize) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect ratio; e.g. 4000x3000 with maxSize 1000 gives scale
        // 0.25 and a 1000x750 result, with each side at least 1 pixel.
        float scale = Math.min((float) maxSize / w, (float) maxSize / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) throws Exception {
        // The timestamp keeps names apart between calls, and the image is always saved as JPEG at
        // quality 90 whatever its source format.
        Uri uri = FileChecker.createFileForUri(context, "upload_" + System.currentTimeMillis() + ".jpg");
        if (uri == null) {
            return null;
        }
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even if compress throws, and that exception still reaches the
            // caller.
            if (out != null) {
                out.close();
            }
        }
        return uri;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
