/*
 * Keeps local orders in an SQLite table that survives restarts. init creates one shared open
 * helper, and insert writes or replaces a row. updatePaid fills in purchase data for an existing
 * order, while getOrderItem and getListPaid read rows back. Every other method uses the helper, so
 * init must run first. All public methods lock on the class, so calls from different threads do
 * not interleave.
 */
package com.nd.paysdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单库（SQLite，重启后仍在）
 */
public class OrderManager {
    private static final String TABLE = "pay_order";
    /**
     * Created once by init and shared by all methods; it stays null until then.
     */
    private static SQLiteOpenHelper sHelper;

    public static synchronized void init(Context context) {
        // Later calls are ignored whatever context they pass, so the first caller's application
        // context is kept.
        if (sHelper == null) {
            // Schema version 1. onCreate runs the first time getWritableDatabase or
            // getReadableDatabase opens a new file.
            sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "nd_pay_order.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table " + TABLE + " (order_serial text primary key, coo_order_serial text,"
                            + " purchase_data text, purchase_sign text, check_url text, pay_state integer not null default 0)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static synchronized void insert(DBOrderInfo info) {
        ContentValues values = new ContentValues();
        values.put("order_serial", info.getOrderSerial());
        values.put("coo_order_serial", info.getCooOrderSerial());
        values.put("purchase_data", info.getPurchaseData());
        values.put("purchase_sign", info.getPurchaseSign());
        values.put("check_url", info.getCheckUrl());
        values.put("pay_state", info.getPayState());
        // CONFLICT_REPLACE replaces an existing row with the same order_serial instead of failing,
        // so inserting an order twice keeps only the latest values.
        sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized void delete(String orderSerial) {
        sHelper.getWritableDatabase().delete(TABLE, "order_serial=?", new String[]{orderSerial});
    }

    /**
     * Updates only the row whose order_serial matches, and leaves check_url as it was. If no such
     * row exists, nothing is written.
     */
    public static synchronized void updatePaid(String cooOrderSerial, String orderSerial, String purchaseData, String purchaseSign, int payState) {
        ContentValues values = new ContentValues();
        values.put("coo_order_serial", cooOrderSerial);
        values.put("purchase_data", purchaseData);
        values.put("purchase_sign", purchaseSign);
        values.put("pay_state", payState);
        sHelper.getWritableDatabase().update(TABLE, values, "order_serial=?", new String[]{orderSerial});
    }

    public static synchronized DBOrderInfo getOrderItem(String orderSerial) {
        List<DBOrderInfo> list = query("order_serial=?", new String[]{orderSerial});
        // order_serial is the primary key, so at most one row matches; an unknown serial returns
        // null.
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized List<DBOrderInfo> getListPaid() {
        // Returns an empty list, not null, when no row has pay_state 1.
        return query("pay_state=1", null);
    }

    private static List<DBOrderInfo> query(String where, String[] args) {
        List<DBOrderInfo> list = new ArrayList<>();
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DBOrderInfo info = new DBOrderInfo();
                info.setOrderSerial(cursor.getString(cursor.getColumnIndexOrThrow("order_serial")));
                info.setCooOrderSerial(cursor.getString(cursor.getColumnIndexOrThrow("coo_order_serial")));
                info.setPurchaseData(cursor.getString(cursor.getColumnIndexOrThrow("purchase_data")));
                info.setPurchaseSign(cursor.getString(cursor.getColumnIndexOrThrow("purchase_sign")));
                info.setCheckUrl(cursor.getString(cursor.getColumnIndexOrThrow("check_url")));
                info.setPayState(cursor.getInt(cursor.getColumnIndexOrThrow("pay_state")));
                list.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            cursor.close();
        }
        return list;
    }
}
