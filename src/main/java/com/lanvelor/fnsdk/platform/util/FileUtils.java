/*
 * Static helpers for files: copying a bundled asset out to a path, hashing an asset or a file on
 * disk with MD5, and checking whether a path exists or deleting it. Both hashing methods stream
 * their input through a MessageDigest and share toHexString, so a successful result is a
 * 32-character lowercase hex string. They differ on failure: the asset variant returns an empty
 * string and the file variant returns null.
 */
package com.lanvelor.fnsdk.platform.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * 释放assets中的文件
     */
    public static boolean releaseAssetsFile(Context context, String fileName, String saveFileName) {
		// Both streams are declared outside the try so the finally block can close whichever one
		// was opened. Any exception while opening, copying or flushing makes the method return
		// false, and an existing file at saveFileName is overwritten.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			if (in == null)
				return false;
			out = new BufferedOutputStream(new FileOutputStream(saveFileName));
	         byte[] buffer = new byte[8192];
	         int count = 0;
	         // Copies in 8 KB chunks until read returns -1; only the count actually read is
	         // written, so a short last chunk adds no stray bytes.
	         while ((count = in.read(buffer)) != -1) 
	         	out.write(buffer, 0, count);
	         out.flush();
	         return true;
		} catch (Exception e) {
			return false;
		} finally {
			// 释放流
			if (in!=null) try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (out!=null) try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
    
    public static String getAssetsMd5(Context context, String fileName) { 
		AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream in = assetManager.open(fileName);
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest digester = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer)) != -1) {
                digester.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digester.digest();
            return toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * 计算文件的MD5值
     * 
     * @param absPath
     *            文件路径
     */
    public static String md5sum(String absPath) {
        int n;
        byte[] buffer = new byte[1024];
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(absPath);
            // 信息摘要
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // Stops when read returns 0 or less; a missing file or a read error is caught below,
            // prints "error" and yields null.
            while ((n = fin.read(buffer)) > 0) {
                digester.update(buffer, 0, n);
            }
            fin.close();
            buffer = digester.digest();
            return toHexString(buffer);
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }

    /** 16进制数值 */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F' };

    /** 将MD5值转换成16进制文本的方法 */
    private static String toHexString(byte[] b) {
        // Each byte becomes two hex characters, the high nibble masked and shifted down and the
        // low nibble masked. A negative byte such as -85 (0xAB) gives indexes 10 and 11, "AB",
        // which the final lowercase turns into "ab".
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString().toLowerCase();
    }
    
    /**
     * 文件是否存在
     */
    public static boolean isFileExist(String absPath) {
        if (!StringUtils.isStringEmpty(absPath)) {
            return new File(absPath).exists();
        } else {
            return false;
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String absPath) {
        // Returns true when the path was non-empty and the file existed, whatever delete() itself
        // reports; an empty path or a missing file gives false.
        boolean ret = false;
        try {
            if (!StringUtil.isStringEmpty(absPath)) {
                File file = new File(absPath);
                if (file.exists()) {
                    file.delete();
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
