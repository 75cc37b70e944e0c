/*
 * Releases a bundled zip from the app's assets into the files dir and extracts it there, once per
 * install. unpackOnce drives the flow: copyAssetToFile writes the archive, then unzipFile extracts
 * it. Any failure removes the archive, so the whole job runs again on a later launch. Extraction
 * errors are logged through FileLog and reported as false, never thrown.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.lanvelor.fnsdk.platform.util.FileUtils;
import com.welvaren.plugin.assistant.sdk.util.FileLog;
import com.welvaren.utils.Ut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The assistant's image archive: copied out of the app's assets, then unzipped. */
public class AssistantFiles {

	/**
	 * Unpacks the asset assistant.zip into the files dir. The archive's presence in the files dir
	 * is the marker: once copied and unzipped, later launches skip both the copy and the unzip.
	 */
	public static void unpackOnce(Context context) {
		String path = context.getFilesDir().getPath() + File.separator + "assistant.zip";
		if (!Ut.isFileExist(path)) {
			// The unzip runs only when the copy succeeded, because the || stops at the first
			// failure.
			if (!copyAssetToFile(context, "assistant.zip", path)
					|| !unzipFile(new File(path), context.getFilesDir().getAbsolutePath())) {
				// A failed copy or unzip deletes the marker, so the next launch retries from the
				// start.
				new File(path).delete();
			}
		}
	}

	/** Copies an asset to destPath; false when it fails. */
	public static boolean copyAssetToFile(Context context, String asset, String destPath) {
		return FileUtils.releaseAssetsFile(context, asset, destPath);
	}

	/** Unzips into destDir, keeping the archive's folders; entries leaving destDir are skipped. */
	public static boolean unzipFile(File zip, String destDir) {
		try {
			// The canonical root resolves symlinks and "..", so each entry's canonical path can be
			// compared with it as a plain string prefix.
			File root = new File(destDir).getCanonicalFile();
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File out = new File(root, entry.getName()).getCanonicalFile();
					// A separator is appended to the root, so "/files2/x" does not pass as inside
					// "/files". An entry that resolves to the root itself, or to "../x" outside
					// it, is skipped.
					if (!out.getPath().startsWith(root.getPath() + File.separator)) {
						continue;
					}
					if (entry.isDirectory()) {
						out.mkdirs();
					} else {
						// Parent folders are created here because an archive may list a file
						// before its directory entry, or list no directory entry at all.
						out.getParentFile().mkdirs();
						OutputStream os = new FileOutputStream(out);
						byte[] buf = new byte[8192];
						int n;
						// Reads from the ZipInputStream stop at the end of the current entry, so
						// this loop copies exactly one file.
						while ((n = in.read(buf)) != -1) {
							os.write(buf, 0, n);
						}
						os.close();
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			FileLog.write("assislog", "unzip fail, " + zip + ", " + e);
			return false;
		}
	}
}
