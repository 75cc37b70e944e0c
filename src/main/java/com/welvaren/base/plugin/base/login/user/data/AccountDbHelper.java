/*
 * Opens an SQLite file under the account directory that holds a single table whose columns mirror
 * UserRecord. Static helpers read rows into UserRecord objects and write them back. The helpers
 * take an already open SQLiteDatabase, so the caller owns opening and closing it, and the DAO
 * classes only choose the file name.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.common.storage.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One account table ("user") in a database file under the account save path. Shared by UserDao
 * and MoreAccountDao, which differ only in the file name.
 */
class AccountDbHelper extends VersionedDatabaseHelper {

    static final String TABLE = "user";

    AccountDbHelper(Context context, String name) {
        super(context, accountDir(context), name, null, 1);
    }

    /**
     * Builds the path from the root storage path plus the configured prefix, then creates the
     * directories. mkdirs leaves an existing directory as it is, so every helper can call this.
     */
    static String accountDir(Context context) {
        String dir = PathUtils.getRootPath(context, "") + WelvarenLocalConfig.sAccountSavedPathPrefix;
        new File(dir).mkdirs();
        return dir;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " suid TEXT, username TEXT, access_token TEXT, auto_str TEXT, is_tmp_account TEXT,"
                + " timestamp TEXT, app_name TEXT, package_name TEXT, sign TEXT)");
    }

    /**
     * Only version 1 exists and the table is created with IF NOT EXISTS, so an upgrade keeps any
     * existing table and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * A null where returns every row. Results are ordered by id, so the oldest saved row comes
     * first. An empty table gives an empty list rather than null.
     */
    static ArrayList<UserRecord> query(SQLiteDatabase db, String where, String[] args) {
        ArrayList<UserRecord> list = new ArrayList<UserRecord>();
        Cursor c = db.query(TABLE, null, where, args, null, null, "id");
        try {
            // getColumnIndexOrThrow throws if a column is missing, and the finally block still
            // closes the cursor.
            while (c.moveToNext()) {
                UserRecord r = new UserRecord();
                r.id = c.getInt(c.getColumnIndexOrThrow("id"));
                r.suid = c.getString(c.getColumnIndexOrThrow("suid"));
                r.username = c.getString(c.getColumnIndexOrThrow("username"));
                r.accessToken = c.getString(c.getColumnIndexOrThrow("access_token"));
                r.autoStr = c.getString(c.getColumnIndexOrThrow("auto_str"));
                r.isTmpAccount = c.getString(c.getColumnIndexOrThrow("is_tmp_account"));
                r.timestamp = c.getString(c.getColumnIndexOrThrow("timestamp"));
                r.appName = c.getString(c.getColumnIndexOrThrow("app_name"));
                r.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
                r.sign = c.getString(c.getColumnIndexOrThrow("sign"));
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Updates the row with the record's id, else the row with its username, else inserts. */
    static void save(SQLiteDatabase db, UserRecord r) {
        ContentValues v = new ContentValues();
        v.put("suid", r.suid);
        v.put("username", r.username);
        v.put("access_token", r.accessToken);
        v.put("auto_str", r.autoStr);
        v.put("is_tmp_account", r.isTmpAccount);
        v.put("timestamp", r.timestamp);
        v.put("app_name", r.appName);
        v.put("package_name", r.packageName);
        v.put("sign", r.sign);
        // Example: a record with id 5 updates row 5. If no row has id 5, or id is 0, it falls
        // through to the username match, and with username "a" every row named "a" is overwritten.
        // A new row is inserted only when neither matches. The id is never among the written
        // values, so an existing row keeps its primary key.
        if (r.id > 0 && db.update(TABLE, v, "id = ?", new String[]{"" + r.id}) > 0) {
            return;
        }
        if (r.username != null && db.update(TABLE, v, "username = ?", new String[]{r.username}) > 0) {
            return;
        }
        db.insert(TABLE, null, v);
    }
}
