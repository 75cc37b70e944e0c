/*
 * Records named step timers and writes each as a text file in a hidden folder on external storage,
 * with optional logcat output. beginTimer or startTimer replaces a timer's entry list and
 * recreates its file. recordStep then adds an entry holding the milliseconds since the previous
 * one and appends a line to the file. All state is static and shared, and file names gain the
 * app's package name once setContext has been called.
 */
package com.welvaren.plugin.assistant.sdk.b;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class FileLog {
	
	/**
	 * Ends with a slash so that file names can be appended directly.
	 */
	private static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
	private static boolean started = false;
	private static boolean consoleEnabled = true;
	private static boolean fileLogEnabled = true;
	private static Context appContext = null;
	
	static {
		// Runs once at class load, so the folder exists before the first write; failures are only
		// printed.
		try {
			File dir = new File(logDirectory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// timer log
	public static class TimerEntry {
		long timestamp = 0;
		String label = "";
		long elapsed = 0;
		
		TimerEntry() {
		}
		
		TimerEntry(long aTimestamp, String aLabel) {
			timestamp = aTimestamp;
			label = aLabel;
		}
	}
	
	private static HashMap<String, ArrayList<TimerEntry>> timers = new HashMap<String, ArrayList<TimerEntry>>();
	private static HashMap<String, Boolean> timerNames = new HashMap<String, Boolean>();
	
	/**
	 * The count includes the start entry, so a timer with two recorded steps reports 3.
	 */
	public static int getStepCount(String name) {
		try {
			if (timers.containsKey(name)) {
				return timers.get(name).size();
			}
			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	public static ArrayList<TimerEntry> startTimer(String name) {
		return beginTimer(name, "start");
	}
	
	/**
	 * 使用自定义 label 的 startTimer.
	 * @param label 用作第一个 step 的说明文字.
	 */
	public static ArrayList<TimerEntry> beginTimer(String name, String label) {
		if (!consoleEnabled) {
			return null;
		}
		ArrayList<TimerEntry> entries = new ArrayList<TimerEntry>();
		try {			
			// startTimer 是从头开始记录, 覆盖之前的全部内容
			timers.put(name, entries);
			timerNames.put(name, false);
			entries.add(new TimerEntry(System.currentTimeMillis(), label));
			String text = "[" + name + "]";
			// The file starts with the header "[name]".
			resetLogFile(name, text);
			if (started) {
				Log.i(name, text);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return entries;
	}
	
	public static ArrayList<TimerEntry> recordStep(String name, String label) {
		if (!consoleEnabled) {
			return null;
		}
		ArrayList<TimerEntry> entries = null;
		try {
			if (timers.containsKey(name)) {
				entries = timers.get(name);
			} else {
				// An unknown name first gets a timer labelled "start", so the first step's elapsed
				// time is measured from that moment.
				entries = startTimer(name);
			}
			if (entries.size() == 0) {	// 没有 timer
				entries.add(new TimerEntry(System.currentTimeMillis(), label));
			}
			TimerEntry entry = new TimerEntry();
			entry.timestamp = System.currentTimeMillis();
			if (entries.size() > 0) {
				TimerEntry lastEntry = entries.get(entries.size()-1);
				// For example, a start at 1000 ms and a step at 1042 ms give an elapsed time of
				// 42.
				entry.elapsed = entry.timestamp - lastEntry.timestamp;
			}
			entry.label = label;
			entries.add(entry);
			// The elapsed time is left-aligned in seven columns: 42 and "load" give a newline,
			// "42", five spaces, then "load".
			String text = String.format("\n%-7d%s", entry.elapsed, entry.label);
			appendLog(name, text);
			if (started) {
				Log.i(name, "assi: " + text);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return entries;
	}
	
	private static void resetLogFile(String name, String text) {
		if (!fileLogEnabled) {
			return;
		}
		File file = new File(getLogFilePath(name));
		if (file.exists()) {
			// Deleting first matters because writeLog without append writes from offset 0 and
			// would leave any longer old content in place.
			file.delete();
		}
		writeLog(name, text, false);
	}
	
	private static void appendLog(String name, String text) {
		if (!fileLogEnabled) {
			return;
		}
		writeLog(name, text, true);
	}
	
	private static String getLogFilePath(String name) {
		String path = logDirectory ;
		if (appContext != null) {
			// For example, name "net" with package "pkg" gives ".../sdklog/pkg.net"; without a
			// context the path is just ".../sdklog/net".
			path += appContext.getPackageName();
			path += ".";
		}
		return path + name;
	}
	
	private static void writeLog(String name, String text, boolean append) {
		String path = getLogFilePath(name);
		try {
			// Mode "rw" creates the file if it is missing.
			RandomAccessFile f = new RandomAccessFile(path, "rw");
			if (append) {
				long length = f.length();
				f.seek(length);
			}
			// Text is encoded as UTF-8; any IOException is ignored, so a failed write loses the
			// line.
			f.write(text.getBytes("utf-8"));
			f.close();
		} catch (IOException ex) {
		}
	}
	
	public static void setContext( Context context ){
		appContext = context ;
	}
}
