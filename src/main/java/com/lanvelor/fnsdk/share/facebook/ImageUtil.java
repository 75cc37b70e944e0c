/*
 * Bitmap and file helpers for the Facebook share code. They read file bytes, resolve gallery URIs
 * to bitmaps or paths, scale images with an optional centre crop, and encode to bytes or files.
 * They also shrink an image until its encoding fits under 32 KB, and decode a downscaled bitmap
 * from a URL. getBitmapByteArrayFit32k scales through resizeImage with square targets, and all
 * encoding to bytes goes through the three-argument bitmapToByte, which the other two overloads
 * call. Most failures are caught, printed and turned into null or false rather than thrown.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * 图片工具包： 1. 图片优化缩放 2.图片格式转换
 **/
public class ImageUtil {

    /**
     * 读取全部文件
     */
    public static byte[] readFromFile(String filePath) {
        return readFromFile(filePath, 0, -1);
    }

    public static byte[] readFromFile(String filePath, int offset, int len) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // The -1 length means the whole file length, not the rest of the file, so it passes the
        // bounds check only with offset 0. For a 100-byte file, offset 10 with len -1 gives 10 +
        // 100 > 100 and returns null.
        if (len == -1) {
            len = (int) file.length();
        }
        if (offset < 0) {
            LogUtil.e("readFromFile invalid offset:" + offset);
            return null;
        }
        // An empty file turns len -1 into 0 and is rejected here with null.
        if (len <= 0) {
            LogUtil.e("readFromFile invalid len:" + len);
            return null;
        }
        if (offset + len > (int) file.length()) {
            LogUtil.e("readFromFile invalid file len:" + file.length());
            return null;
        }
        byte[] b = null;
        try {
            // RandomAccessFile seeks straight to offset, and readFully blocks until exactly len
            // bytes are read or throws.
            RandomAccessFile in = new RandomAccessFile(filePath, "r");
            b = new byte[len]; // 创建合适文件大小的数组
            in.seek(offset); // 定位文件指针到offset位置
            in.readFully(b);
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
    
    // 使用uri从相册中获取bitmap
    public static Bitmap getBitmapFromUri(Uri uri, Context ctx) {
        try {
            // Decodes the full-size image behind the URI through the content resolver; any failure
            // is logged with the URI and gives null.
            return MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("sdk", e.getMessage());
            Log.e("sdk", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    public static String getImagePathFromUri(Uri selectedImage, Context context) {
        String retStr = null;
        {
            try {
                // First tries the media DATA column of the first row returned for the URI. Any
                // exception while querying is printed and leaves retStr null.
                Cursor cursor = context.getContentResolver().query(selectedImage, null, null, null, null);
                int columnIndex = 0;
                if (cursor.moveToFirst()) {
                    columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    retStr = cursor.getString(columnIndex);
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (retStr == null || retStr.trim().length() == 0) {
            String strUri = selectedImage.toString();
            retStr = strUri;
            if (strUri != null) {
                retStr = strUri.replace("file://", "");
            }
        }
        return retStr;
    }

    /**
     * 目标图片适应等比缩放适应目标区域:
     * <p>
     * 1.如果需要铺满目标区域,则先等比缩放,让其中一边适应目标边长,然后截取其中间部分进行实际输出.
     * <p>
     * 2.如果不需要,则等比缩放至适应目标区域,不做裁剪.
     * 
     * @param bitmap
     *            需要处理的图片
     * @param newWidth
     *            目标宽
     * @param newHeight
     *            目标高
     * @param scale
     *            是否需要裁剪铺满
     * @return 返回缩放后的图片
     */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight, boolean scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 原图与目标的高、宽比例系数
        double heightRatio = height * 1.0d / newHeight;
        double widthRatio = width * 1.0d / newWidth;

        int cutWidth;
        int cutHeight;
        // Worked example, a 400x200 image into 100x100: heightRatio is 2 and widthRatio is 4. With
        // scale, the first branch cuts (400 - 100*2)/2 = 100 pixels from each side and sets
        // newWidth to 100*400/200 = 200. Both scale factors are then 0.5, so the 200x200 centre
        // becomes 100x100. Without scale, newHeight becomes 100*200/400 = 50, and the 100x50
        // result fits inside the target.
        if (scale) {
            // 如果需要保持目标尺寸,则先等比缩放,然后裁剪其中一边
            if (!(heightRatio > widthRatio)) {
                /* 切割掉宽的那块. cutWidth 为切掉单侧宽度的整数值 */
                cutWidth = (int) (width - newWidth * heightRatio) / 2;
                newWidth = (int) (newHeight * 1.0 * width / height);
                cutHeight = 0;
            } else {
                cutHeight = (int) (height - newHeight * widthRatio) / 2;
                newHeight = (int) (newWidth * 1.0 * height / width);
                cutWidth = 0;
            }
        } else {
            if (heightRatio < widthRatio) {
                newHeight = (int) (newWidth * 1.0 * height / width);
            } else {
                newWidth = (int) (newHeight * 1.0 * width / height);
            }
            cutHeight = 0;
            cutWidth = 0;
        }
        // The crop offsets are held at zero or above so the source rectangle given to createBitmap
        // starts inside the bitmap.
        if (cutWidth < 0)
            cutWidth = 0;
        if (cutHeight < 0)
            cutHeight = 0;

        // The factors are taken against the uncropped size because newWidth or newHeight was
        // already set for the scaled full image. Applied to the cropped region, they give the
        // target size.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BITMAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bitmap, cutWidth, cutHeight, width - cutWidth * 2, height - cutHeight * 2, matrix, false);
    }

    /**
     * Same crop-or-fit result as resizeImage, but worked out from aspect ratios, with the scale
     * factors taken against the cropped region.
     */
    public static Bitmap resizeImage0(Bitmap bitmap, int newWidth, int newHeight, boolean scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // CALCULATE THE SCALE
        float oldRatio = 1.0f * width / height;
        float newRatio = 1.0f * newWidth / newHeight;
        float scaleWidth;
        float scaleHeight;
        int sx = 0;
        int sy = 0;

        // Example, a 400x200 image into 100x100: oldRatio is 2 and newRatio is 1, so the else
        // branch runs. With scale, sx = (400 - 200)/2 = 100 and both factors are 100/200 = 0.5.
        // Without scale, newHeight = 100/2 = 50, both factors are 0.25, and the result is 100x50.
        if (newRatio > oldRatio) {// 目标比原图宽
            if (scale)
                sy = (int) ((height - width / newRatio) / 2);
            else
                newWidth = (int) (oldRatio * newHeight);
        } else {// 目标比原图高
            if (scale)
                sx = (int) ((width - newRatio * height) / 2);
            else
                newHeight = (int) (newWidth / oldRatio);
        }
        scaleWidth = (newWidth) / ((float) (width - sx * 2));
        scaleHeight = (newHeight) / ((float) (height - sy * 2));
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BITMAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, sx, sy, width - sx * 2, height - sy * 2, matrix, false);
        return resizedBitmap;
    }

    /**
     * 保存bitmp到指定文件
     * 
     * @return 文件保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        return saveBitmap(bitmap, filePath, 90);
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, int q) {
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            Bitmap.CompressFormat format;
            // The format comes from the lowercased path suffix: jpg and bmp select JPEG, and
            // anything else, jpeg included, stays PNG. The stream was already opened with the
            // original path, so case only matters for the format choice.
            format = Bitmap.CompressFormat.PNG;
            filePath = filePath.toLowerCase();
            if (filePath.endsWith("jpg"))
                format = Bitmap.CompressFormat.JPEG;
            else if (filePath.endsWith("bmp"))
                format = Bitmap.CompressFormat.JPEG;

            // For PNG, Android ignores the quality value because the format is lossless.
            bitmap.compress(format, q, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean saveToFile(byte[] bs, String filePath) {
        FileOutputStream out = null;
        try {
            // Creates or truncates the file and writes every byte of bs in one call.
            out = new FileOutputStream(filePath);
            out.write(bs);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将bitmap转为byte[] PNG
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        // Delegates with JPEG at quality 50, but the three-argument overload encodes as PNG, so
        // the result is PNG bytes.
        return bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 50);
    }

    public static byte[] bitmapToByte(Bitmap bitmap, String filePath, int quality) {
        Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
        // Only a png suffix selects PNG here; the choice is then passed to the overload, which
        // encodes as PNG whatever format it receives.
        if (filePath.toLowerCase().endsWith("png")) {
            cf = Bitmap.CompressFormat.PNG;
        }
        return bitmapToByte(bitmap, cf, quality);
    }

    /**
     * 将bitmap转为byte[], 始终以PNG格式压缩.
     * 
     * @param bitmap
     *            要转为byte[]的bitmap
     */
    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 获取32k数量以内的bitmap压缩byte[] .
     * <p>
     * 应用场景:输出的图片如果会用于分享出去,则应该符合最多32kbyte以下,因此本函数可以用于解决该问题.
     */
    public static byte[] getBitmapByteArrayFit32k(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        long t0 = System.currentTimeMillis();
        /** 32K */
        int size32k = 32 * 1024;
        // getByteCount is the raw pixel size, not the encoded size, so this fast path applies only
        // to small images. A 64x64 image at 4 bytes per pixel is 16384 bytes. The encoded result
        // is still checked before it is returned.
        if (bitmap.getByteCount() < size32k) {
            byte[] d = bitmapToByte(bitmap);
            if (d == null) {
                return null;
            }
            if (d.length < size32k) {
                return d;
            }
        }

        // Tries centre-cropped squares from 144 down to 48 pixels and stops at the first encoding
        // under 32768 bytes; if none fits, the 48x48 encoding is returned anyway.
        final int count = 7;
        // 缩小尝试32k内
        int[] weightheight = new int[] {144, 128, 114, 96, 72, 64, 48};
        Bitmap b = null;
        byte[] d = null;
        for (int i = 0; i < count; i++) {

            int wh = weightheight[i];

            b = ImageUtil.resizeImage(bitmap, wh, wh, true);

            d = ImageUtil.bitmapToByte(b);

            // 回收临时bitmap
            if (b != null && !b.isRecycled()) {
                // Each scaled bitmap is recycled right after encoding, since only its bytes are
                // kept.
                b.recycle();
            }

            LogUtil.i("extract " + weightheight[i] + ", size = " + (d.length));

            if (d == null) {
                break;
            }
            if (d.length < size32k) {
                break;
            }
        }

        LogUtil.i("extract use " + (System.currentTimeMillis() - t0) + "ms");

        return d;
    }

    /**
     * 从网络地址获取图片
     */
    public static Bitmap getBitmapFromUrl(String imgUrl, int reqWidth, int reqHeight) {
        InputStream in = null;
        try {
            URL url = new URL(imgUrl);
            in = url.openStream();
        } catch (Exception e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image header, learning outWidth and outHeight without
        // allocating pixels. It consumes the stream, so the stream is closed and the URL opened
        // again for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            in = null;
        }

        // 图片原始大小
        int width = options.outWidth;
        int height = options.outHeight;
        // inSampleSize is the larger of the rounded-up ratios. 1000x500 against 200x200 gives
        // ceil(5) = 5 and ceil(2.5) = 3, so 5, which the decoder rounds down to the power of two
        // 4, giving 250x125. When both ratios are 1 or less, the default of 1 keeps the full size.
        int widthRatio = (int) Math.ceil(width / (float) reqWidth);
        int heightRatio = (int) Math.ceil(height / (float) reqHeight);
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        options.inJustDecodeBounds = false;

        try {
            URL url = new URL(imgUrl);
            in = url.openStream();
        } catch (Exception e) {
            return null;
        }
        return BitmapFactory.decodeStream(in, null, options);
    }
}
