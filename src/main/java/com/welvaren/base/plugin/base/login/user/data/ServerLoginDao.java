/*
 * Stores, for each pair of suid and client id, the id of the server last logged into, in its own
 * database file beside the account files. The class is a singleton created by init. Both static
 * helpers take the instance, open the database, run one statement and close it again. They swallow
 * every exception, so callers see only null or nothing.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Last-login server per (suid, clientId), kept next to the account database.
 */
public class ServerLoginDao extends VersionedDatabaseHelper {

    private static ServerLoginDao sInstance;

    private ServerLoginDao(Context context) {
        super(context, AccountDbHelper.accountDir(context), "welvaren_server_login.db", null, 1);
    }

    public static void init(Context context) {
        sInstance = new ServerLoginDao(context.getApplicationContext());
    }

    /**
     * Returns null until init has run; query and save accept that null and do nothing.
     */
    public static ServerLoginDao getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per pair, which lets save replace the old
        // value.
        db.execSQL("CREATE TABLE IF NOT EXISTS server_login (suid TEXT, client_id TEXT, server_last_login TEXT,"
                + " PRIMARY KEY (suid, client_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ServerLoginInfo query(ServerLoginDao dao, String suid, String clientId) {
        if (dao == null || suid == null || clientId == null) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = dao.getWritableDatabase();
            Cursor c = db.query("server_login", new String[]{"server_last_login"},
                    "suid = ? AND client_id = ?", new String[]{suid, clientId}, null, null, null);
            try {
                // No row for the pair gives null, the same as a failed read.
                if (!c.moveToFirst()) {
                    return null;
                }
                ServerLoginInfo info = new ServerLoginInfo();
                info.suid = suid;
                info.clientId = clientId;
                info.serverLastLogin = c.getString(0);
                return info;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /** Records the server the user entered last in this client. */
    public static void save(ServerLoginDao dao, String suid, String clientId, String serverId) {
        if (dao == null || suid == null || clientId == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dao.getWritableDatabase();
            // INSERT OR REPLACE swaps out the row with the same pair. Saving server "3" and then
            // "7" for one user and client leaves just "7". serverId is not checked, so a null is
            // stored as NULL.
            db.execSQL("INSERT OR REPLACE INTO server_login (suid, client_id, server_last_login) VALUES (?, ?, ?)",
                    new Object[]{suid, clientId, serverId});
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
