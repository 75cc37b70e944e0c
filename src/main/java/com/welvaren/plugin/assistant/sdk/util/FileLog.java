/*
 * Writes named log files under a hidden folder on external storage, with each name prefixed by the
 * host package so each app writes its own files. write stamps every line with local time, create
 * empties the file, and size reports its length. init must run first, or the prefix stays empty.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Named log files under /sdcard/.welvaren/sdklog/ ("assislog"), one line per write. */
public class FileLog extends com.welvaren.plugin.assistant.sdk.b.FileLog {
	private static String packagePrefix = "";

	public static void init(Context context) {
		setContext(context);
		// With package com.x.y, the file assislog becomes com.x.y.assislog.
		packagePrefix = context == null ? "" : context.getPackageName() + ".";
	}

	private static File file(String name) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/" + packagePrefix + name);
	}

	public static long size(String name) {
		File f = file(name);
		return f.exists() ? f.length() : 0;
	}

	public static void create(String name) {
		append(name, "", false);
	}

	public static void write(String name, String text) {
		// A new format is made on every call because SimpleDateFormat is not thread-safe, and
		// writes come from background threads too.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		append(name, time + " " + text + "\n", true);
	}

	/** Writes to the file and to logcat. */
	public static void log(String name, String text) {
		Log.i(name, "" + text);
		write(name, text);
	}

	private static void append(String name, String text, boolean append) {
		try {
			File f = file(name);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f, append);
			out.write(text.getBytes("utf-8"));
			out.close();
		} catch (Exception e) {
			// logging never breaks the caller
		}
	}
}
