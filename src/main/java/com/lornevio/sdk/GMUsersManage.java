/*
 * Keeps saved login accounts in the Users SQLite table, one row per user name. Save inserts or
 * updates a row and stamps LoginTime, and the row with the latest LoginTime counts as the current
 * login. getCurrentLogin and the getLogin helpers read that row, and SaveRoleInfo updates it.
 * Other methods list accounts, look up keys and role data by name, delete accounts or clear a
 * password.
 */
package com.lornevio.sdk;

import android.content.ContentValues;
import android.content.Context;

import com.lornevio.base.Comm;
import com.lornevio.base.GMSqliteBase;

import java.util.ArrayList;
import java.util.Map;

public class GMUsersManage {
    private Context mContext;
    /**
     * Column definitions shared by all instances; each constructor rebuilds them with the same
     * columns.
     */
    private static  ContentValues Fields;
    private static String TableName = "Users";
    public GMUsersManage(Context context){
        mContext = context;
        Fields = new ContentValues();
        Fields.put("UserId", "INTEGER");
        Fields.put("UserSign", "TEXT");
        Fields.put("UserKey", "TEXT");
        Fields.put("UserName", "TEXT");
        Fields.put("Password", "TEXT");
        Fields.put("RegType", "INTEGER");
        Fields.put("FBId", "TEXT");
        Fields.put("FBEmail", "TEXT");
        Fields.put("FBTokenforbusiness", "TEXT");
        Fields.put("ServerId", "TEXT");
        Fields.put("RoleId", "TEXT");
        Fields.put("RoleName", "TEXT");
        Fields.put("RoleLevel", "TEXT");
        Fields.put("AddTime", "INTEGER");
        Fields.put("LoginTime", "INTEGER");
    }
    private GMSqliteBase getDB(){
        return new GMSqliteBase(mContext, Comm.getSqliteDB(mContext), TableName, Fields);
    }
    /**
     * Rows without a UserName key are ignored. The passed ContentValues is changed in place:
     * LoginTime is set in both branches, and AddTime only for a new user, so an existing user's
     * AddTime keeps its first value.
     */
    public void Save(ContentValues User){
        if(User.containsKey("UserName")){
            // quotes are doubled so the user name stays inside the SQL literal
            String WhereString = String.format("UserName = '%s'", String.valueOf(User.get("UserName")).replace("'", "''"));
            GMSqliteBase gmsqlite = getDB();
            if(gmsqlite.Exists(WhereString)){
                User.put("LoginTime", System.currentTimeMillis());
                gmsqlite.Update("UserName=?", new String[] {String.valueOf(User.get("UserName"))}, User);
            }else {
                User.put("AddTime", System.currentTimeMillis());
                User.put("LoginTime", System.currentTimeMillis());
                gmsqlite.Insert(User);
            }
        }
    }
    public void SaveRoleInfo(String ServerId, String RoleId, String RoleName, int RoleLevel){
        // Role data goes onto the most recently logged-in user's row; with no saved user, nothing
        // is written.
        Map<String, String> user = getCurrentLogin("");
        if(user != null && user.size() > 0){
            ContentValues values = new ContentValues();
            values.put("ServerId", ServerId);
            values.put("RoleId", RoleId);
            values.put("RoleName", RoleName);
            values.put("RoleLevel", RoleLevel);
            GMSqliteBase gmsqlite = getDB();
            gmsqlite.Update("UserName=?", new String[] {String.valueOf(user.get("UserName"))}, values);
        }
    }
    public Map<String, String> getRoleInfo(String UserName){
        GMSqliteBase gmsqlite = getDB();
        return gmsqlite.getOne("ServerId,RoleId,RoleName,RoleLevel", String.format("UserName='%s'", String.valueOf(UserName).replace("'", "''")), "ID ASC");
    }
    /**
     * A null where becomes an empty string, which getOne receives as the filter. Rows are ordered
     * by LoginTime descending, putting the latest login first.
     */
    public Map<String,String> getCurrentLogin(String where){
        if(where == null) where = "";
        GMSqliteBase gmsqlite = getDB();
        return gmsqlite.getOne(gmsqlite.GetFieldsString(), where, "LoginTime Desc");
    }
    /**
     * Returns 0 when no user is saved or the UserId column is empty. A non-numeric value throws
     * NumberFormatException from parseLong.
     */
    public long getLoginUserId(){
        Map<String,String> user = getCurrentLogin("");
        long UserId;
        if(user != null && user.size() > 0){
            String value = user.get("UserId");
            if(value == null || value.equals("") || value.length() == 0){
                UserId = 0;
            }else {
                UserId = Long.parseLong(value);
            }
        }else {
            UserId = 0;
        }
        return UserId;
    }
    public String getLoginUserName(){
        Map<String,String> user = getCurrentLogin("");
        String UserName;
        if(user != null && user.size() > 0){
            UserName = user.get("UserName");
            if(UserName == null) UserName = "";
        }else{
            UserName = "";
        }
        return UserName;
    }
    public String getLoginUserKey(){
        // Passes "1=1", a filter that every row satisfies, so the newest-LoginTime row is read.
        Map<String,String> user = getCurrentLogin("1=1");
        String UserKey;
        if(user != null && user.size() > 0){
            UserKey = user.get("UserKey");
            if(UserKey == null) UserKey = "";
        }else{
            UserKey = "";
        }
        return UserKey;
    }
    /**
     * A RegType of 0 or below lists every account, and a positive value adds a filter; for
     * example, 2 gives " RegType=2 ". Rows come newest LoginTime first, and pagesize is passed to
     * getList as text.
     */
    public ArrayList<Map<String,String>> GetUserList(int RegType, int pagesize){
        String where = "";
        if(RegType > 0){
            where = String.format(" RegType=%s ", RegType);
        }
        GMSqliteBase gmsqlite = getDB();
        return gmsqlite.getList(gmsqlite.GetFieldsString(), where, "LoginTime Desc", pagesize + "");
    }
    String GetUserKey(String UserName){
        GMSqliteBase gmsqlite = getDB();
        return gmsqlite.getOne("UserKey", String.format("UserName='%s'", String.valueOf(UserName).replace("'", "''")), "ID Desc").get("UserKey");
    }
    /**
     * Returns true only when Delete reports a non-zero count. A null or empty name deletes nothing
     * and returns false.
     */
    public boolean deleteUserLogin(String UserName){
        boolean isSucc = false;
        GMSqliteBase gmsqlite = getDB();
        if(UserName != null && UserName != "" && UserName.length() != 0){
            int NoQuery = gmsqlite.Delete("UserName=?", new String[] {UserName});
            if(NoQuery != 0){
                isSucc = true;
            }else{
                isSucc = false;
            }
        }
        return isSucc;
    }

    /**
     * Blanks the stored password on every row with this name and leaves the account rows in place.
     */
    public void RemovePassword(String UserName){
        GMSqliteBase gmsqlite = getDB();
        ContentValues values = new ContentValues();
        values.put("Password", "");
        gmsqlite.Update("UserName=?", new String[] {UserName}, values);
    }
}
