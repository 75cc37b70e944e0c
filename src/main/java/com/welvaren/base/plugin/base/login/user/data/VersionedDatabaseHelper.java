/*
 * Opens a SQLite database at a directory-plus-name path and keeps one cached writable connection,
 * bringing the stored schema version to the configured one before handing the connection out.
 * getWritableDatabase is synchronized and reuses the cached connection while it is open and
 * writable. Otherwise it opens a new one and, on a version mismatch, runs onCreate, onUpgrade or
 * onDowngrade inside a single transaction, then calls onOpen. Only after all of that succeeds does
 * it replace the old connection. Subclasses supply onCreate and onUpgrade, and a downgrade throws
 * unless onDowngrade is overridden.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public abstract class VersionedDatabaseHelper {
    private static final String TAG = "f";
    private final String dirPath;
    private final String databaseName;
    private final int version;
    private final SQLiteDatabase.CursorFactory factory;
    private SQLiteDatabase writableDatabase = null;
    private boolean opening = false;

    /**
     * Version must be at least 1 because a stored version of 0 is what triggers onCreate. A
     * trailing slash is added so getDatabasePath can plainly concatenate, e.g. "/data/x" becomes
     * "/data/x/". An empty or null path throws here.
     */
    public VersionedDatabaseHelper(Context context, String path, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        } else {
            if (path.charAt(path.length() - 1) != '/') {
                path = path + "/";
            }
            this.dirPath = path;
            this.databaseName = name;
            this.factory = factory;
            this.version = version;
        }
    }

    /**
     * A closed cached connection is dropped. A read-only one is kept for now and only closed once
     * the new connection has opened successfully.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (this.writableDatabase != null) {
            if (!this.writableDatabase.isOpen()) {
                this.writableDatabase = null;
            } else if (!this.writableDatabase.isReadOnly()) {
                return this.writableDatabase;
            }
            // 只读连接先保留，新连接打开成功后再关闭
        }
        // The method is synchronized, and Java locks are reentrant, so a callback such as onCreate
        // calling back in on the same thread would get here; the flag turns that into an exception
        // instead of a nested open.
        if (this.opening) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        } else {
            boolean success = false;
            SQLiteDatabase db = null;
            try {
                this.opening = true;
                // A null database name gives an in-memory database rather than a file.
                if (this.databaseName == null) {
                    db = SQLiteDatabase.create(null);
                } else {
                    db = SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(this.databaseName).getPath(), this.factory);
                }
                int version = db.getVersion();
                // Example: a stored 0 runs onCreate; a stored 3 with a target of 2 runs
                // onDowngrade; a stored 1 with a target of 3 runs onUpgrade(db, 1, 3). setVersion
                // sits inside the transaction, so if a callback throws, the schema changes and the
                // version number roll back together.
                if (version != this.version) {
                    db.beginTransaction();
                    try {
                        if (version == 0) {
                            this.onCreate(db);
                        } else {
                            if (version > this.version) {
                                this.onDowngrade(db, version, this.version);
                            } else {
                                this.onUpgrade(db, version, this.version);
                            }
                        }
                        db.setVersion(this.version);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                this.onOpen(db);
                success = true;
                return db;
            } finally {
                // The opening flag is cleared even on an exception. On success the previous
                // connection is closed, ignoring errors, and replaced. On failure the half-opened
                // connection is closed so no handle leaks.
                this.opening = false;
                if (success) {
                    if (this.writableDatabase != null) {
                        try {
                            this.writableDatabase.close();
                        } catch (Exception ignored) {
                        }
                    }
                    this.writableDatabase = db;
                } else if (db != null) {
                    db.close();
                }
            }
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Throwing here aborts the version transaction, and getWritableDatabase then closes the new
     * connection.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public File getDatabasePath(String name) {
        return new File(this.dirPath + name);
    }
}
