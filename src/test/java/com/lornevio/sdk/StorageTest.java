/*
 * Tests the SDK's SQLite storage: users and the current login in GMUsersManage, pending rows in
 * GMOrderMend, and purchase status in GMGPListener. user() builds a user row that other tests also
 * save. The last test checks that GMGPListener.Start removes orders left open while keeping the
 * finished one.
 */
package com.lornevio.sdk;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lornevio.base.Comm;
import com.lornevio.base.GMSqliteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * UserId is the name's length, so "o'neil" gets 6, "guest" 5 and "bob" 3, which the assertions
     * here and in other tests rely on.
     */
    public static ContentValues user(String name, int regType) {
        ContentValues user = new ContentValues();
        user.put("UserId", name.length());
        user.put("UserName", name);
        user.put("UserKey", "key-" + name);
        user.put("Password", "pw");
        user.put("RegType", regType);
        return user;
    }

    @Test
    public void usersAreSavedAndTheLatestLoginIsCurrent() throws Exception {
        GMUsersManage users = new GMUsersManage(context);
        assertEquals(0, users.getLoginUserId());
        assertEquals("", users.getLoginUserName());
        assertEquals("", users.getLoginUserKey());

        // The apostrophe in "o'neil" must survive saving and lookup; saving a user again makes it
        // the current login.
        users.Save(user("o'neil", 1));
        users.Save(user("guest", 2));
        assertEquals("guest", users.getLoginUserName());
        // The pause separates the re-save from guest's save, so o'neil is the latest login.
        Thread.sleep(5);
        users.Save(user("o'neil", 1));
        assertEquals("o'neil", users.getLoginUserName());
        assertEquals(6, users.getLoginUserId());
        assertEquals("key-o'neil", users.getLoginUserKey());
        // Two distinct users are kept although o'neil was saved twice; the other calls each return
        // one row.
        assertEquals(2, users.GetUserList(0, 10).size());
        assertEquals(1, users.GetUserList(2, 10).size());
        assertEquals(1, users.GetUserList(0, 1).size());

        // Role info is saved against the current login, o'neil, so guest has no RoleId.
        users.SaveRoleInfo("2888", "99", "hero", 7);
        Map<String, String> role = users.getRoleInfo("o'neil");
        assertEquals("2888", role.get("ServerId"));
        assertEquals("hero", role.get("RoleName"));
        assertEquals("7", role.get("RoleLevel"));
        assertNull(users.getRoleInfo("guest").get("RoleId"));

        users.RemovePassword("o'neil");
        assertEquals("", users.getCurrentLogin("").get("Password"));
        // Deleting an unknown or empty name returns false. Deleting the current user returns true
        // and makes guest current.
        assertFalse(users.deleteUserLogin("nobody"));
        assertFalse(users.deleteUserLogin(""));
        assertTrue(users.deleteUserLogin("o'neil"));
        assertEquals("guest", users.getLoginUserName());
    }

    @Test
    public void orderMendAddsAndRemovesByOrderSN() {
        GMOrderMend mend = new GMOrderMend(context);
        GMSqliteBase table = new GMSqliteBase(context, Comm.getSqliteDB(context), "GMOrderMend", new ContentValues());
        mend.Add("SN1", "content", "config");
        mend.Add("SN2", "content", "config");
        assertTrue(table.Exists("OrderSN='SN1'"));
        mend.Remove("SN1");
        assertFalse(table.Exists("OrderSN='SN1'"));
        assertTrue(table.Exists("OrderSN='SN2'"));
    }

    @Test
    public void purchaseStatusIsKeptPerOrderAndStartClearsOpenOnes() throws Exception {
        GMGPListener listener = new GMGPListener(context);
        GMSqliteBase db = listener.getDB();
        // Status 1 with the channel order id, set first, both survive; the later two-argument call
        // changes only Status.
        listener.setStatus("A", 0, "GPA.1", "{}");
        listener.setStatus("A", 1);
        listener.setStatus("B", 0);
        listener.setStatus("C", 3);
        Map<String, String> a = db.getOne("Status,ChannelOrderSN", "OrderSN='A'", null);
        assertEquals("1", a.get("Status"));
        assertEquals("GPA.1", a.get("ChannelOrderSN"));
        assertEquals(3, db.getList("OrderSN", "", null, null).size());

        listener.Start();
        // Start clears the open orders B and C asynchronously, so the loop polls for up to two
        // seconds, leaving A with status 1.
        for (int i = 0; i < 100 && db.Exists("OrderSN in ('B','C')"); i++) Thread.sleep(20);
        assertFalse(db.Exists("OrderSN in ('B','C')"));
        assertTrue(db.Exists("OrderSN='A'"));
    }
}
