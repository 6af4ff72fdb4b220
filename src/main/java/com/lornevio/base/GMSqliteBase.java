/*
 * Wraps one table in an SQLite file: the constructor gets the connection for the file and creates
 * the table, and the other methods then run against that connection. Reads come back as lists of
 * column-name-to-string maps built by getList, which getOne and Exists narrow to one row.
 * Connections are cached per path in a static map filled only by the synchronized open, so all
 * tables in one file share one SQLiteDatabase.
 */
package com.lornevio.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One table of the SDK's database. The table is created on first use with an ID column and one
 * column per field; each field's value is its column type. An empty where means every row.
 */
public class GMSqliteBase {
    // One open database per file, shared by every table and thread.
    private static final Map<String, SQLiteDatabase> Databases = new HashMap<String, SQLiteDatabase>();
    /**
     * Comes from the shared cache and is not closed in this class, since other tables of the same
     * file use the same connection.
     */
    private SQLiteDatabase db;
    private String TableName;
    /**
     * Maps each column name to its SQL type, for example {Name: TEXT, Level: INTEGER}, and also
     * gives the column list returned by GetFieldsString.
     */
    private ContentValues Fields;

    public GMSqliteBase(Context context, String DBName, String TableName, ContentValues Fields) {
        this.TableName = TableName;
        this.Fields = Fields;
        db = open(context.getDatabasePath(DBName).getPath());
        // For table Users with Fields {UserName: TEXT} this builds CREATE TABLE IF NOT EXISTS
        // Users (ID INTEGER PRIMARY KEY AUTOINCREMENT, UserName TEXT); a table that already exists
        // is left as it is, so fields added later get no column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TableName + " (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String field : Fields.keySet()) {
            sql.append(", ").append(field).append(" ").append(Fields.getAsString(field));
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Synchronized so that two threads opening the same file cannot both open it; a cached
     * connection that was closed is reopened and replaces the map entry.
     */
    private static synchronized SQLiteDatabase open(String path) {
        SQLiteDatabase database = Databases.get(path);
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
            Databases.put(path, database);
        }
        return database;
    }

    /**
     * A blank or whitespace-only where becomes null, which SQLite takes as no WHERE clause, so ""
     * or " " acts on every row.
     */
    private static String where(String where) {
        return where == null || where.trim().length() == 0 ? null : where;
    }

    public long Insert(ContentValues values) {
        return db.insert(TableName, null, values);
    }

    public int Delete(String where) {
        return Delete(where, null);
    }

    public int Delete(String where, String[] args) {
        return db.delete(TableName, where(where), args);
    }

    public int Update(String where, String[] args, ContentValues values) {
        return db.update(TableName, values, where(where), args);
    }

    /**
     * Reads only the ID column of at most one matching row.
     */
    public boolean Exists(String where) {
        return getOne("ID", where, null).size() > 0;
    }

    public Map<String, String> getOne(String fields, String where, String order) {
        // Limit "1" stops the query at the first row in the given order; with no match an empty
        // map is returned, not null.
        ArrayList<Map<String, String>> list = getList(fields, where, order, "1");
        return list.size() > 0 ? list.get(0) : new HashMap<String, String>();
    }

    public ArrayList<Map<String, String>> getList(String fields, String where, String order, String limit) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Fields is a comma-separated column list such as "UserId,UserKey", and no where arguments
        // are bound here, so where must carry its values literally.
        Cursor cursor = db.query(TableName, fields.split(","), where(where), null, null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read with getString, so numbers arrive as text (ID 5 as "5")
                    // and SQL NULL as a null map value.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            // Closed in finally so that an exception while reading does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    public String GetFieldsString() {
        return android.text.TextUtils.join(",", Fields.keySet());
    }
}
