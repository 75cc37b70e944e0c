/*
 * Holds size limits and validation helpers for share payloads. Thumbnails may be up to 32 KB, and
 * images and files must be under 10 MB; each check logs its reason when it rejects data. The
 * constructor stores the context and calls regToAttachmentBar at once.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.util.Log;

public class ShareWeixin {
	/**
	 * 32 × 1024 bytes.
	 */
	public static final int SIZE_32K = 32768;
	/**
	 * 10 × 1024 × 1024 bytes.
	 */
	public static final int SIZE_10M = 10485760;
	private static final String TAG = "ShareWeixin";
	public static String APP_KEY = "";
	private Context mContext;
	private static String lastTransaction = "123";

	public ShareWeixin(Context context) {
		this.mContext = context;
		this.regToAttachmentBar();
	}

	public boolean shareWeb(boolean bToTimeline, String title, String desc,
			String url, byte[] thumbData) {
		if (!checkThumbData(thumbData)) {
			return false;
		}
		return false;
	}

	private String buildTransaction(String type) {
		// For example, type "img" at 1234567 ms gives "img1234567"; a null type gives just
		// "1234567".
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	private boolean checkThumbData(byte[] thumbData) {
		if (thumbData == null) {
			Log.e(TAG, "#### thumbData = null!");
			return false;
		} else if (thumbData.length > SIZE_32K) {
			Log.e(TAG, "#### thumbData.length must less than 32k!, "
					+ thumbData.length + "B");
			return false;
		}
		return true;
	}

	private boolean checkImageData(byte[] imageData) {
		if (imageData == null) {
			Log.e(TAG, "#### imageData = null!");
			return false;
		} else if (imageData.length >= SIZE_10M) {
			Log.e(TAG, "#### imageData.length must less than 10M!, "
					+ imageData.length + "B");
			return false;
		}
		return true;
	}

	private boolean checkFileData(byte[] fileData) {
		if (fileData == null) {
			Log.e(TAG, "#### fileData = null!");
			return false;
		} else if (fileData.length >= SIZE_10M) {
			Log.e(TAG, "#### fileData.length must less than 10M!, "
					+ fileData.length + "B");
			return false;
		}
		return true;
	}

	public static String getLastTransaction() {
		return lastTransaction;
	}

	public boolean regToAttachmentBar() {
		return false;
	}

	public void unregFromAttachmentBar() {
	}

}
