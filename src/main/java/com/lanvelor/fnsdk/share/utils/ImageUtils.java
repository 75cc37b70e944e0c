/*
 * Static helpers for the image files and bitmaps that shares use. They decode a file into a
 * Bitmap, write a Bitmap to a file, and turn a content Uri into a file path through MediaStore.
 * compressImage shrinks a bitmap by lowering JPEG quality until the data fits a KB limit, then
 * decodes it again at reduced resolution in RGB_565. getBitmapMemorySize reports a bitmap's
 * allocation in a chosen unit and feeds compressImage's logs. Most failures are printed and end in
 * null or in no output.
 */
package com.lanvelor.fnsdk.share.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	private static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
	private static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
	private static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
	private static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值
	
	private static final String TAG = "ImageUtils";

	/**
	 * @Title: coverToBitmap
	 * @Description:封面路径转换成Bitmap
	 * @param coverPath
	 * @return Bitmap
	 */
	public static Bitmap coverToBitmap(String coverPath) {

		// Stays null when the file cannot be opened or its bytes do not decode, since decodeStream
		// returns null for unreadable image data.
		Bitmap coverBitmap = null;
		try {
			coverBitmap = BitmapFactory.decodeStream(new FileInputStream(
					coverPath));

		} catch (Exception e) {
			e.printStackTrace();

		}
		return coverBitmap;
	}

	/**
	 * @Title: bitmapToFile
	 * @Description: Bitmap转File
	 * @param bitmap
	 * @param coverPath
	 * @return File
	 */
	public static File bitmapToFile(Bitmap bitmap, String coverPath) {
		File file = new File(coverPath);
		// Missing parent directories are created so that opening the output stream does not fail
		// for a new folder.
		File parentDir = file.getParentFile();
		if (parentDir != null && !parentDir.exists()) {
			parentDir.mkdirs();
		}
		try {

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Always JPEG at full quality; the file is returned only when writing and closing
			// succeed, otherwise null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;

	}

	public static String getPathByUri(Activity act, Uri uri) {
		// Starts as "" so that a query with no row fails the existence check below and falls back
		// to the Uri's own path.
		String path = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.getContentResolver().query(uri, proj, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
			cursor.close();
		}

		// A null column value or a path with no file behind it both fall back; for example, a
		// content Uri with no MediaStore row returns uri.getPath().
		if (path == null || !new File(path).exists()) {
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * bitmap存储为本地图片
	 * 
	 * @param sLocalPath
	 * @param bitmap
	 * @param sizeTo
	 *            压缩比例
	 * @param compressFormat 格式
	 */
	public static void saveBitmapToLocal(String sLocalPath, Bitmap bitmap,
			int sizeTo, Bitmap.CompressFormat compressFormat) {
		// Empty path or null bitmap makes this a silent no-op.
		if (TextUtils.isEmpty(sLocalPath) || bitmap == null) {
			return;
		}
		try {
			File f = new File(sLocalPath);
			if (!f.exists()) {
				// The file is created only when missing; an existing file is overwritten from the
				// start by the FileOutputStream.
				FileUtils.makeDirs(f.getPath());
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			if (compressFormat != null) {
				// With a null format PNG is used, and PNG, being lossless, ignores the sizeTo
				// quality value.
				bitmap.compress(compressFormat, sizeTo,
						fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, sizeTo,
						fos);
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片压缩
	 *
	 * @param bitmap
	 * @param maxFileSizeKb 图片压缩的限制文件大小(单位：KB)
	 * @return
	 */
	public static Bitmap compressImage(Bitmap bitmap, int maxFileSizeKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Sizes are whole KB by integer division, so the loop stops once the data is below
		// (maxFileSizeKb + 1) * 1024 bytes; for example, with a limit of 200, 205,000 bytes counts
		// as 200 KB and passes.
		int beforeCompressSize = baos.toByteArray().length / 1024;//图片压缩前文件大小
		double beforeCompressMemorySize = getBitmapMemorySize(bitmap, SIZETYPE_MB);//图片压缩前内存大小
		LogUtil.i(TAG, "图片压缩前文件大小：" + beforeCompressSize + "KB");
		LogUtil.i(TAG, "图片压缩前内存大小：" + beforeCompressMemorySize + "MB");
		// The loop below lowers quality 80, 70, …, 10, then 9, 8, …, down to 0. If maxFileSizeKb
		// cannot be reached, it stops after compressing at quality 0.
		int options = 90;//压缩质量范围：0-100
		//通过不断的降低图片压缩质量来达到最终的压缩文件大小
		while (baos.toByteArray().length / 1024 > maxFileSizeKb && options > 0) {
			// Each pass recompresses the original bitmap into an emptied buffer, so the size
			// always reflects a single compression at the current quality.
			baos.reset();
			//加快图片压缩速度，当压缩质量 > 10的时候快速压缩，当压缩质量 <= 10的时候，开始慢速压缩，直到获取到满意的图片文件大小
			if(options > 10){
				options -= 10;
			}else{
				options -= 1;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			LogUtil.i(TAG, "图片压缩后文件大小：" + baos.toByteArray().length / 1024 + "KB");
			LogUtil.i(TAG, "图片压缩后内存大小：" + getBitmapMemorySize(bitmap, SIZETYPE_MB) + "MB");
		}
		// The decoded result is built from the last compressed bytes, so it carries the lowest
		// quality reached.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds = false
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565（使用该配置的大小是之前的一半）
		newOpts.inJustDecodeBounds = false;
		int originBitmapWidth = bitmap.getWidth();
		int originBitmapHeight = bitmap.getHeight();
		// The longer side picks the sample size: above 7680 gives 8, above 3840 gives 4, above
		// 1920 gives 2, otherwise 1; for example, a 4000x3000 bitmap decodes at about 1000x750.
		LogUtil.i(TAG, "图片宽度："+originBitmapWidth+ "，图片高度："+originBitmapHeight);
		//图片尺寸压缩比例
		int scale = 1;
		//开始判断图片属于哪种尺寸，然后根据不同的尺寸设置图片压缩比例
		if(originBitmapWidth > 7680 || originBitmapHeight > 7680){//8K - 7680 * 4320 像素，分辨率比例（16:9）
			scale = 8;
		}else if(originBitmapWidth > 3840 || originBitmapHeight > 3840){//4K - 3840 * 2160 像素，分辨率比例（16:9）
			scale = 4;
		}else if(originBitmapWidth > 1920 || originBitmapHeight > 1920){//2K - 1920 * 1080 像素，分辨率比例（16:9）
			scale = 2;
		}
		newOpts.inSampleSize = scale;//根据最终的比例缩小图片尺寸（尺寸缩减越多，压缩比例越大）
		LogUtil.i(TAG, "图片尺寸压缩比例：1/" + newOpts.inSampleSize);
		// Returns null if the compressed bytes cannot be decoded.
		Bitmap bit = BitmapFactory.decodeStream(isBm, null, newOpts);
		int compressFileSize = baos.toByteArray().length / 1024;//图片处理完成后的文件大小
		double compressMemorySize = getBitmapMemorySize(bitmap, SIZETYPE_MB);//图片处理完成后的内存大小
		LogUtil.i(TAG, "图片处理完成后的文件大小：" + compressFileSize + "KB");
		LogUtil.i(TAG, "图片处理完成后的内存大小：" + compressMemorySize + "MB");
		return bit;
	}

	/**
	 * 获取Bitmap内存大小
	 * 
	 * @param bitmap
	 * @param sizeType 大小单位类型
	 * @return
	 */
	public static double getBitmapMemorySize(Bitmap bitmap, int sizeType) {
		// Held as a double so the unit divisions keep fractions; for example, 1920x1080 in
		// ARGB_8888 is 8,294,400 bytes, about 7.91 MB.
		double allocationByteCount = bitmap.getAllocationByteCount();
		double bitmapSize = allocationByteCount;
		// An unknown sizeType matches no case and returns the byte count set above.
		switch (sizeType){
			case SIZETYPE_B:
				bitmapSize = allocationByteCount;
				break;
			case SIZETYPE_KB:
				bitmapSize = allocationByteCount / 1024;
				break;
			case SIZETYPE_MB:
				bitmapSize = allocationByteCount / 1024 / 1024;
				break;
			case SIZETYPE_GB:
				bitmapSize = allocationByteCount / 1024 / 1024 / 1024;
				break;
		}
		return bitmapSize;
	}
}
