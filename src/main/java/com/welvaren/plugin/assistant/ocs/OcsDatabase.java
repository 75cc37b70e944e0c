/*
 * Keeps one process-wide writable SQLite database, "assistant_ocs.db", holding the single message
 * table that OcsDao reads and writes. open creates the helper and database on first use or after a
 * close, close releases both, and getDatabase hands out the current handle, which is null outside
 * an open/close pair. All three are synchronized on the class, so these calls from different
 * threads see a consistent pair.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The chat's message store: one table of OcsDao rows. */
public class OcsDatabase {
	static final String TABLE = "ocs_message";
	private static Helper helper = null;
	private static SQLiteDatabase database = null;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Schema version 1.
			super(context, "assistant_ocs.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, kf_id INTEGER, "
					+ "kf_name TEXT, session_id TEXT, msg_id INTEGER, from_type INTEGER, status INTEGER, flag INTEGER, "
					+ "content_type INTEGER, content TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static synchronized void open(Context context) {
		// Calling open again while the database is open does nothing; after close, or if the
		// handle was closed elsewhere, a new helper is built. The application context keeps the
		// static helper from holding an Activity.
		if (database == null || !database.isOpen()) {
			helper = new Helper(context.getApplicationContext());
			database = helper.getWritableDatabase();
		}
	}

	public static synchronized void close() {
		if (helper != null) {
			helper.close();
		}
		// Both are cleared so the next open starts fresh and getDatabase returns null until then.
		helper = null;
		database = null;
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return database;
	}
}
