/*
 * Stores one pending Google order per product id in a local SQLite table and reads it back as a
 * GoogleProduct. saveOrder flattens a GoogleProduct into columns through buildValues, queryOrder
 * rebuilds it from the same columns, and deleteOrder removes the row by product id. Each of the
 * three gets the writable handle from getWritableDatabase and caches it in the database field.
 * closeDatabase closes that handle, and a later call opens it again.
 */
package com.welvaren.third.google.core.pay.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.utils.Ut;

/**
 * <p>Desc: google订单管理</p>
 */
public class GooglePaymentDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance with double-checked locking; the volatile field lets other
     * threads see the fully built helper.
     */
    private volatile static GooglePaymentDatabase instance;
    private SQLiteDatabase database;

    /**
     * The context from the first call creates the helper, and contexts passed later are ignored.
     * Only the application context reaches SQLiteOpenHelper, so an Activity passed here is not
     * held.
     */
    public static GooglePaymentDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GooglePaymentDatabase.class) {
                if (instance == null) {
                    instance = new GooglePaymentDatabase(context);
                }
            }
        }
        return instance;
    }

    public GooglePaymentDatabase(Context context) {
        super(context.getApplicationContext(), "ss_g_p_d.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column p holds the product id. It is the primary key with ON CONFLICT REPLACE, so saving
        // a second order for the same product overwrites the first row instead of failing.
        String sql = "CREATE TABLE IF NOT EXISTS GO(p text primary key on conflict replace,s text,u text,r text,rl text,t text,d text,c text,pt text,k text,sig text)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveOrder(GoogleProduct product) {
        database = getWritableDatabase();
        ContentValues contentValues = buildValues(product);
        // insert returns the new row id, or -1 when the row can't be written; -1 falls through to
        // the error log.
        long v = database.insert("GO", null, contentValues);
        if (v == 1) {
            Ut.logCommonI("GooglePaymentDatabase", "Google订单插入成功，商品id：" + product.getProductId());
        } else if (v > 1) {
            Ut.logCommonI("GooglePaymentDatabase", "Google订单更新成功，商品id：" + product.getProductId());
        } else {
            Ut.logBaseE("GooglePaymentDatabase", "Google订单插入失败，商品id：" + product.getProductId());
        }
    }

    public void deleteOrder(String productId) {
        database = getWritableDatabase();
        // delete returns the number of rows removed. With p as primary key that is 1 or 0, and 0
        // (no saved order for this id) is logged as a failure.
        int result = database.delete("GO", "p=?", new String[]{productId});
        if (result == 1) {
            Ut.logCommonI("GooglePaymentDatabase", "Google订单删除成功，商品id：" + productId);
        } else {
            Ut.logBaseE("GooglePaymentDatabase", "Google订单删除失败，商品id：" + productId);
        }
    }

    public GoogleProduct queryOrder(String productId) {
        SQLiteDatabase database = this.database = getWritableDatabase();
        Cursor cursor = null;
        String serverId, userId, roleId, roleLevel, token, did, callback, purchaseTime, purchaseKey, signature;
        GoogleProduct product = null;
        try {
            cursor = database.query("GO", new String[]{"p", "s", "u", "r", "rl", "t", "d", "c", "pt", "k", "sig"},
                    "p=?", new String[]{productId}, null, null, null);
            // p is unique, so at most one row matches. If none matches, product stays null and
            // null is returned.
            while (cursor.moveToNext()) {
                Ut.logCommonI("GooglePaymentDatabase", "Google订单查询成功，商品id：" + productId);
                serverId = cursor.getString(cursor.getColumnIndex("s"));
                userId = cursor.getString(cursor.getColumnIndex("u"));
                roleId = cursor.getString(cursor.getColumnIndex("r"));
                roleLevel = cursor.getString(cursor.getColumnIndex("rl"));
                token = cursor.getString(cursor.getColumnIndex("t"));
                did = cursor.getString(cursor.getColumnIndex("d"));
                callback = cursor.getString(cursor.getColumnIndex("c"));
                purchaseTime = cursor.getString(cursor.getColumnIndex("pt"));
                purchaseKey = cursor.getString(cursor.getColumnIndex("k"));
                signature = cursor.getString(cursor.getColumnIndex("sig"));
                product = new GoogleProduct(productId, serverId, userId, roleId, roleLevel, token, did, callback, purchaseTime, purchaseKey, signature);
            }
        } catch (Exception ex) {
            // A query or read error is only printed, and the method returns whatever product was
            // built so far, normally null.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return product;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Each key here must match a column created in onCreate and read in queryOrder; the extraInfo
     * field of GoogleProduct is not stored.
     */
    private ContentValues buildValues(GoogleProduct product) {
        ContentValues values = new ContentValues();
        values.put("p", product.getProductId());
        values.put("s", product.getServerId());
        values.put("u", product.getUserId());
        values.put("r", product.getRoleId());
        values.put("rl", product.getRoleLevel());
        values.put("t", product.getToken());
        values.put("d", product.getDid());
        values.put("c", product.getCallbackInfo());
        values.put("pt", product.getPurchaseTime());
        values.put("k", product.getPurchaseKey());
        values.put("sig", product.getSignature());
        return values;
    }
}
