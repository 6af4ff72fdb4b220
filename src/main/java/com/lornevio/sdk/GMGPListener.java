/*
 * Tracks order status rows in the GMData SQLite table, keyed by OrderSN. Start launches a
 * background cleanup that deletes rows whose Status is 0 or 3. setStatus updates an existing
 * order's Status or inserts a new row. Each operation opens its own GMSqliteBase through getDB.
 */
package com.lornevio.sdk;

import android.content.ContentValues;
import android.content.Context;

import com.lornevio.base.Comm;
import com.lornevio.base.GMSqliteBase;

public class GMGPListener {
    /**
     * Column definitions shared by all instances; each constructor rebuilds them with the same
     * four TEXT columns.
     */
    private static  ContentValues Fields;
    private static String TableName = "GMData";
    private Context mContext;
    public GMGPListener(Context context){
        mContext = context;
        Fields = new ContentValues();
        Fields.put("OrderSN", "TEXT");
        Fields.put("Status", "TEXT");
        Fields.put("ChannelOrderSN", "TEXT");
        Fields.put("PurchaseJSON", "TEXT");
    }
    public GMSqliteBase getDB(){
        return new GMSqliteBase(mContext, Comm.getSqliteDB(mContext), TableName, Fields);
    }
    public void Start(){
        Clear();
    }
    private void Clear(){
        // Runs off the calling thread, so Start returns before the delete has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GMSqliteBase gmsqlitedb = getDB();
                gmsqlitedb.Delete("Status in (0,3)");
            }
        }).start();
    }
    public void setStatus(String OrderSN, int Status){
        setStatus(OrderSN, Status, "", "");
    }
    /**
     * For an existing order only Status changes; ChannelOrderSN and PurchaseJSON are written only
     * on the first insert. The two-argument overload inserts them as empty strings.
     */
    public void setStatus(String OrderSN, int Status, String ChannelOrderSN, String PurchaseJSON){
        GMSqliteBase db = getDB();
        // quotes are doubled so the order number stays inside the SQL literal
        if(db.Exists(String.format("OrderSN='%s'", String.valueOf(OrderSN).replace("'", "''")))){
            ContentValues cv = new ContentValues();
            cv.put("Status", Status);
            db.Update("OrderSN=?", new String[] { String.valueOf(OrderSN) }, cv);
        }else{
            ContentValues cv = new ContentValues();
            cv.put("OrderSN", OrderSN);
            cv.put("Status", Status);
            cv.put("ChannelOrderSN", ChannelOrderSN);
            cv.put("PurchaseJSON", PurchaseJSON);
            db.Insert(cv);
        }
    }
}
