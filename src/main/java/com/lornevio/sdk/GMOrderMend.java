/*
 * Stores order records of order number, content and config text in the GMOrderMend SQLite table.
 * Add inserts one row per call, and Remove deletes all rows with a given order number.
 */
package com.lornevio.sdk;

import android.content.ContentValues;
import android.content.Context;

import com.lornevio.base.Comm;
import com.lornevio.base.GMSqliteBase;

public class GMOrderMend {
    private Context mContext;
    /**
     * Static, so every instance uses the table helper built by the most recent constructor call;
     * Add and Remove need an instance to have been created first.
     */
    private static GMSqliteBase db;
    private static String TableName = "GMOrderMend";
    public GMOrderMend(Context context){
        mContext = context;
        ContentValues Fields = new ContentValues();
        Fields.put("OrderSN", "TEXT");
        Fields.put("Content", "TEXT");
        Fields.put("Config", "TEXT");
        db = new GMSqliteBase(mContext, Comm.getSqliteDB(mContext), TableName, Fields);
    }
    public void Add(String OrderSN, String Content, String Config){
        ContentValues data = new ContentValues();
        data.put("OrderSN", OrderSN);
        data.put("Content", Content);
        data.put("Config", Config);
        db.Insert(data);
    }
    public void Remove(String OrderSN){
        db.Delete("OrderSN=?", new String[] {OrderSN});
    }
}
