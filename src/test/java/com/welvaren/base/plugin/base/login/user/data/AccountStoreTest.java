/*
 * Tests the account model and the account databases on Robolectric. UserInfo must rebuild a login
 * reply exactly, and an absent reply must give an unavailable user. UserDao saves, updates and
 * deletes rows. MoreAccountDao keeps its own database, ServerLoginDao keys rows by user and game,
 * and VersionedDatabaseHelper refuses to downgrade. setUp initialises the three DAOs on the
 * application context before every test, and each test then opens the databases it needs.
 */
package com.welvaren.base.plugin.base.login.user.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules of the account model and the account databases. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The DAOs are initialised before any test calls openDatabase or getInstance on them.
        UserDao.init(context);
        MoreAccountDao.init(context);
        ServerLoginDao.init(context);
    }

    /**
     * Id 0 is what the tests pass for a record that has no row yet; suid is derived as "s-" plus
     * the name.
     */
    private static UserRecord record(int id, String name, String token) {
        UserRecord r = new UserRecord();
        r.id = id;
        r.suid = "s-" + name;
        r.username = name;
        r.accessToken = token;
        return r;
    }

    /**
     * Joins records as "name=token" with spaces between them, and trim drops the last space, so an
     * empty list gives "".
     */
    private static String names(ArrayList<UserRecord> list) {
        StringBuilder sb = new StringBuilder();
        for (UserRecord r : list) {
            sb.append(r.username).append('=').append(r.accessToken).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void userInfoRoundTripsTheBackEndLoginReply() throws Exception {
        // Each of the thirteen keys gets "v0" to "v12". Comparing whole strings checks that no
        // field is lost and that toJson writes the keys in this order, since Android's JSONObject
        // keeps insertion order.
        String[] keys = {"suid", "username", "access_token", "autoStr", "is_tmp_account", "timestamp", "mail_status",
                "userType", "is_new_game_user", "isNewTempUser", "suidSignStr", "signStr", "targetServerId"};
        JSONObject reply = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            reply.put(keys[i], "v" + i);
        }
        assertEquals(reply.toString(), UserInfo.parse(reply).toJson().toString());
    }

    @Test
    public void noReplyIsAnUnavailableUser() {
        UserInfo none = UserInfo.parse(null);
        assertFalse(none.isAvailable());
        assertFalse(none.isThirdAccount());
    }

    @Test
    public void thirdAccountIsKnownByTheProviderSuffixOnly() {
        UserInfo u = new UserInfo();
        // Only the part after the '@' counts, so a mail address that starts with the provider name
        // is not a third account.
        u.username = "12345@huawei";
        assertTrue(u.isThirdAccount());
        u.username = "huawei@mail.example";
        assertFalse(u.isThirdAccount());
    }

    @Test
    public void saveReplacesTheRowOfTheSameUserInPlace() {
        SQLiteDatabase db = UserDao.openDatabase();
        UserDao.save(db, record(0, "a", "t1"));
        UserDao.save(db, record(0, "b", "t1"));
        // Trace: a then b are stored, and the second save of "a" overwrites a's row with t2
        // without moving it, giving "a=t2 b=t1".
        UserDao.save(db, record(0, "a", "t2"));
        // The connection is closed and the rows are read through a new one, which shows they were
        // written to the database.
        db.close();
        assertEquals("a=t2 b=t1", names(UserDao.queryAll(UserDao.openDatabase())));
    }

    @Test
    public void saveWithAnIdUpdatesThatRow() {
        SQLiteDatabase db = UserDao.openDatabase();
        UserDao.save(db, record(0, "a", "t1"));
        UserRecord stored = UserDao.queryByUsername(db, "a");
        // A nonzero id selects the row to replace even under a new username, so the old name no
        // longer finds anything.
        UserDao.save(db, record(stored.id, "renamed", "t1"));
        assertNull(UserDao.queryByUsername(db, "a"));
        assertEquals("renamed=t1", names(UserDao.queryAll(db)));
        db.close();
    }

    @Test
    public void deletesRemoveOnlyTheirRow() {
        SQLiteDatabase db = UserDao.openDatabase();
        UserDao.save(db, record(0, "a", "t"));
        UserDao.save(db, record(0, "b", "t"));
        UserDao.save(db, record(0, "c", "t"));
        // deleteById takes the id as a String, so the int is concatenated onto "".
        UserDao.deleteById(db, "" + UserDao.queryByUsername(db, "a").id);
        UserDao.deleteByUsername(db, "c");
        assertEquals("b=t", names(UserDao.queryAll(db)));
        db.close();
    }

    @Test
    public void legacyListIsItsOwnDatabase() {
        SQLiteDatabase more = MoreAccountDao.openDatabase();
        // The shared AccountDbHelper.save writes into whichever database it is given, here the
        // legacy one.
        AccountDbHelper.save(more, record(0, "old", "t"));
        assertEquals("old=t", names(MoreAccountDao.queryAll(more)));
        // UserDao's database stays empty, showing the legacy list is a separate file.
        assertEquals("", names(UserDao.queryAll(UserDao.openDatabase())));
        MoreAccountDao.deleteById(more, "" + MoreAccountDao.queryAll(more).get(0).id);
        assertEquals("", names(MoreAccountDao.queryAll(more)));
        more.close();
    }

    @Test
    public void serverLastLoginIsKeptPerUserAndGame() {
        ContentValues v = new ContentValues();
        v.put("suid", "100001");
        v.put("client_id", "1001");
        v.put("server_last_login", "s7");
        // The row is inserted straight into the "server_login" table, so only the query is under
        // test.
        ServerLoginDao.getInstance().getWritableDatabase().insert("server_login", null, v);
        assertEquals("s7", ServerLoginDao.query(ServerLoginDao.getInstance(), "100001", "1001").serverLastLogin);
        // The same suid with another client_id finds nothing, so the key is the pair.
        assertNull(ServerLoginDao.query(ServerLoginDao.getInstance(), "100001", "1002"));
    }

    @Test(expected = SQLiteException.class)
    public void aDatabaseFromANewerVersionIsRefused() {
        String dir = context.getFilesDir().getPath();
        // Creates the file at version 2 and closes it; reopening the same path at version 1 must
        // throw the expected SQLiteException.
        new Helper(dir, 2).getWritableDatabase().close();
        new Helper(dir, 1).getWritableDatabase();
    }

    /**
     * The callbacks are empty, so only the version check in VersionedDatabaseHelper is exercised;
     * the class is inner so that it can use context.
     */
    private class Helper extends VersionedDatabaseHelper {
        Helper(String dir, int version) {
            super(context, dir, "versioned.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
