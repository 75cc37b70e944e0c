/*
 * Static access to a second account file with the same table as the main list. init must run
 * before openDatabase, which otherwise returns null.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The legacy ("more accounts") list, read once to migrate into UserDao.
 */
public class MoreAccountDao {

    private static AccountDbHelper sHelper;

    public static void init(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        sHelper = new AccountDbHelper(context.getApplicationContext(), "welvaren_more_account.db");
    }

    public static SQLiteDatabase openDatabase() {
        return sHelper == null ? null : sHelper.getWritableDatabase();
    }

    public static ArrayList<UserRecord> queryAll(SQLiteDatabase db) {
        return AccountDbHelper.query(db, null, null);
    }

    /**
     * id is the row id given as text.
     */
    public static void deleteById(SQLiteDatabase db, String id) {
        db.delete(AccountDbHelper.TABLE, "id = ?", new String[]{id});
    }
}
