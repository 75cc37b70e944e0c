/*
 * Static helpers over the main account file. init picks the file and must run before openDatabase,
 * which returns null until then. Every other method takes the open database from the caller.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The saved-account list. Callers open the database for each call and close it afterwards.
 */
public class UserDao {

    private static AccountDbHelper sHelper;

    public static void init(Context context) {
        sHelper = new AccountDbHelper(context.getApplicationContext(), "welvaren_user.db");
    }

    public static SQLiteDatabase openDatabase() {
        return sHelper == null ? null : sHelper.getWritableDatabase();
    }

    public static ArrayList<UserRecord> queryAll(SQLiteDatabase db) {
        return AccountDbHelper.query(db, null, null);
    }

    /**
     * username must not be null, since it is bound as a query argument. With several matching rows
     * the one with the lowest id wins; no match gives null.
     */
    public static UserRecord queryByUsername(SQLiteDatabase db, String username) {
        ArrayList<UserRecord> list = AccountDbHelper.query(db, "username = ?", new String[]{username});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Update-or-insert as done by AccountDbHelper.save, matching on id first and then on username.
     */
    public static void save(SQLiteDatabase db, UserRecord record) {
        AccountDbHelper.save(db, record);
    }

    public static void deleteById(SQLiteDatabase db, String id) {
        db.delete(AccountDbHelper.TABLE, "id = ?", new String[]{id});
    }

    public static void deleteByUsername(SQLiteDatabase db, String username) {
        db.delete(AccountDbHelper.TABLE, "username = ?", new String[]{username});
    }
}
