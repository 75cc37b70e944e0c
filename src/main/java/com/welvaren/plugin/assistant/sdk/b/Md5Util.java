/*
 * Computes MD5 digests as hex strings, either of a string's bytes or of a file's contents read in
 * 1 KB chunks. The two paths format differently: md5 gives lowercase hex and md5File gives
 * uppercase. Both return null on failure.
 */
package com.welvaren.plugin.assistant.sdk.b;

import com.welvaren.plugin.assistant.sdk.util.ErrorHandler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static String toHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			// Masking with 0xFF maps a signed byte to 0–255, for example -1 becomes 255 and then
			// "ff". A one-digit result such as "5" gets a leading zero, so each byte yields two
			// characters.
			final String bit = Integer.toHexString(0xFF & bytes[i]);
			if (bit.length() == 1) {
				ret.append('0');
			}
			ret.append(bit);
		}
		 return ret.toString().toUpperCase();
	}

	public static String md5(String username) {
		
		String password = null;
		
		MessageDigest messageDigest = null;
		try {
			
			messageDigest = MessageDigest.getInstance("MD5");
			
			// Uses the platform default charset, so non-ASCII input is hashed in that encoding.
			messageDigest.update(username.getBytes());
			
			byte[] digest = messageDigest.digest();
			
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < digest.length; i++) {
				int val = digest[i];
				// Does the same conversion by hand: -16 becomes 240 and then "f0", and values
				// below 16 get a leading zero.
				if (val < 0) val += 256;
				if (val < 16) hexString.append("0");
				hexString.append(Integer.toHexString(val));
			}
			
			password = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
			
			// 上报异常错误
		    ErrorHandler.handle(e);
		}
		
		return password;
	}

	public static String md5File(String filename) {
		final int BUF_SIZE = 1024;
		byte[] buffer = new byte[BUF_SIZE];
		try {
			InputStream in = new FileInputStream(filename);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while (true) {
				int read = in.read(buffer);
				// read returns -1 at end of file, which ends the loop.
				if (read <= 0) {
					break;
				}
				md5.update(buffer, 0, read);
			}
			byte[] bytes = md5.digest();
			in.close();
			// An MD5 digest is 16 bytes, so the string has 32 characters.
			return toHex(bytes);
		} catch (Exception e) {

			System.out.println("error");

			// Any failure, including a missing file, returns null.
			return null;
		}
	}

}
