/*
 * Holds one chat message row and the static queries on the message store. readFrom and writeTo
 * copy a message to and from a protocol packet. save inserts the row, and fromCursor rebuilds one
 * from any of the query cursors. The static helpers count, query and change rows by user, status
 * and sender, using the status codes above. Every helper accepts the null database that
 * OcsDatabase.getDatabase returns before open or after close, and then does nothing or returns -1,
 * 0 or null.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.ByteString;

/**
 * One chat message and the queries on the message store. from: 0 agent/server, 1 this client.
 * status: 0 acked/read, 1 unread, 4 sending, 5 failed, 7 queued to resend.
 */
public class OcsDao {
	private static final String T = OcsDatabase.TABLE;

	/**
	 * Stays -1 until save gets a row id; fromCursor fills it from "_id".
	 */
	public long rowId = -1;
	public int userId = 0;
	public int kfId = 0;
	public String kfName = "";
	public String sessionId = "";
	public int msgId = 0;
	public int from = 0;
	public int status = 0;
	public int flag = 0;
	/** 1 text, 2 image, 4 session end, 5 notice */
	public int contentType = 1;
	public String content = "";
	public long time = 0;

	/** Takes the message id, type and content of a received packet. */
	public void readFrom(OcsProtocol.Packet packet) {
		// Only id, type and content are taken; user, session, status and time keep whatever the
		// object held before.
		msgId = packet.getMsgId();
		contentType = packet.getContentType();
		content = packet.getContent().toStringUtf8();
	}

	/** Puts this message's type and content into a packet about to be (re)sent. */
	public void writeTo(OcsProtocol.Packet.Builder builder) {
		builder.setContentType(contentType);
		// The content is encoded as UTF-8, the same encoding readFrom decodes, and null content is
		// sent as an empty string.
		builder.setContent(ByteString.copyFromUtf8(content == null ? "" : content));
		// A msgId of 0 counts as "not assigned yet", so the builder's own msg id is left
		// unchanged.
		if (msgId != 0) {
			builder.setMsgId(msgId);
		}
	}

	/**
	 * Returns the new row id, which is also stored in rowId, or -1 when there is no database or
	 * SQLiteDatabase.insert fails.
	 */
	public long save(SQLiteDatabase db) {
		if (db == null) {
			return -1;
		}
		ContentValues v = new ContentValues();
		v.put("user_id", userId);
		v.put("kf_id", kfId);
		v.put("kf_name", kfName);
		v.put("session_id", sessionId);
		v.put("msg_id", msgId);
		v.put("from_type", from);
		v.put("status", status);
		v.put("flag", flag);
		v.put("content_type", contentType);
		v.put("content", content);
		v.put("time", time);
		rowId = db.insert(T, null, v);
		return rowId;
	}

	/**
	 * The cursor must be on a row that has every column written by save plus "_id";
	 * getColumnIndexOrThrow throws if a column is missing. The query helpers below select all
	 * columns, so their cursors qualify.
	 */
	public static OcsDao fromCursor(Cursor c) {
		OcsDao d = new OcsDao();
		d.rowId = c.getLong(c.getColumnIndexOrThrow("_id"));
		d.userId = c.getInt(c.getColumnIndexOrThrow("user_id"));
		d.kfId = c.getInt(c.getColumnIndexOrThrow("kf_id"));
		d.kfName = c.getString(c.getColumnIndexOrThrow("kf_name"));
		d.sessionId = c.getString(c.getColumnIndexOrThrow("session_id"));
		d.msgId = c.getInt(c.getColumnIndexOrThrow("msg_id"));
		d.from = c.getInt(c.getColumnIndexOrThrow("from_type"));
		d.status = c.getInt(c.getColumnIndexOrThrow("status"));
		d.flag = c.getInt(c.getColumnIndexOrThrow("flag"));
		d.contentType = c.getInt(c.getColumnIndexOrThrow("content_type"));
		d.content = c.getString(c.getColumnIndexOrThrow("content"));
		d.time = c.getLong(c.getColumnIndexOrThrow("time"));
		return d;
	}

	/** Unread agent messages of the user. */
	public static int countUnread(SQLiteDatabase db, int userId) {
		// Only agent messages (from_type 0) in status 1 are counted, so this client's own messages
		// never count as unread.
		return count(db, "user_id = ? AND from_type = 0 AND status = 1", new String[]{"" + userId});
	}

	/** Messages queued to be resent. */
	public static int countPending(SQLiteDatabase db) {
		return count(db, "status = 7", null);
	}

	/** The oldest n queued messages are given up (marked failed) when the server's queue is full. */
	public static void clearPending(SQLiteDatabase db, int n) {
		if (db == null || n <= 0) {
			return;
		}
		// The subquery takes the first n queued rows by _id, and AUTOINCREMENT ids only grow, so
		// these are the oldest ones. For example, with 5 rows in status 7 and n = 3, the three
		// oldest become 5 and two stay queued.
		db.execSQL("UPDATE " + T + " SET status = 5 WHERE _id IN (SELECT _id FROM " + T + " WHERE status = 7 ORDER BY _id LIMIT ?)",
				new Object[]{n});
	}

	/** Moves the user's messages from one status to another. */
	public static void updateStatus(SQLiteDatabase db, int userId, int fromStatus, int toStatus) {
		if (db == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("status", toStatus);
		db.update(T, v, "user_id = ? AND status = ?", new String[]{"" + userId, "" + fromStatus});
	}

	/**
	 * Matches by msgId and only touches this client's own messages (from_type 1), so an agent
	 * message with the same id is never changed.
	 */
	public static void updateMessageStatus(SQLiteDatabase db, int userId, int msgId, int status) {
		if (db == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("status", status);
		db.update(T, v, "user_id = ? AND msg_id = ? AND from_type = 1", new String[]{"" + userId, "" + msgId});
	}

	/**
	 * Rows come back in insertion order (_id). The caller must close the cursor.
	 */
	public static Cursor queryByStatus(SQLiteDatabase db, int userId, int status) {
		if (db == null) {
			return null;
		}
		return db.query(T, null, "user_id = ? AND status = ?", new String[]{"" + userId, "" + status}, null, null, "_id");
	}

	/** All messages of the user, oldest first. */
	public static Cursor queryAll(SQLiteDatabase db, int userId) {
		if (db == null) {
			return null;
		}
		return db.query(T, null, "user_id = ?", new String[]{"" + userId}, null, null, "_id");
	}

	/**
	 * The where clause is concatenated into the SQL text, so only fixed clauses with ?
	 * placeholders are passed in. The cursor is closed in finally, and an empty result gives 0.
	 */
	private static int count(SQLiteDatabase db, String where, String[] args) {
		if (db == null) {
			return 0;
		}
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + T + " WHERE " + where, args);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
