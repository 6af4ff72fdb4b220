/*
 * Drives MainActivity under Robolectric and checks what it hands to Unity, to GMStatic and to
 * analytics. Each test builds a fresh activity, and its startup reads the manifest meta-data into
 * GMStatic. Messages to Unity and AppsFlyer events are read back as text from the log tags
 * "UnityPlayer" and "AppsFlyer". Login is played out end to end: doLogin starts GMLoginActivity
 * for result, a helper runs that screen and presses a button, then its result is fed back so
 * MainActivity can answer Unity.
 */
package com.zenvitec.lornevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lornevio.base.Res;
import com.lornevio.sdk.GMStatic;
import com.lornevio.sdk.GMUsersManage;
import com.lornevio.sdk.SdkTest;
import com.lornevio.sdk.StorageTest;
import com.lornevio.sdk.ac.GMGooglePayActivity;
import com.lornevio.sdk.ac.GMLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends SdkTest {
    /**
     * setup() takes the activity through create, start and resume, so its startup work has run
     * before a test reads anything.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsTheSdkFromItsMetaDataAndCallsUnityOnceBound() {
        MainActivity main = main();
        assertEquals("200007", GMStatic.getGameId());
        assertEquals("googleplay", GMStatic.getPackageType());
        assertEquals("1", GMStatic.getChannelId());
        assertEquals("1", MainActivity.GetMetaValue(main, "channel", "string"));
        // The same key read as another type gives that type's zero value as text, and an unknown
        // type name such as "date" gives an empty string.
        assertEquals("0", MainActivity.GetMetaValue(main, "channel", "int"));
        assertEquals("false", MainActivity.GetMetaValue(main, "channel", "bool"));
        assertEquals("0.0", MainActivity.GetMetaValue(main, "channel", "float"));
        assertEquals("0", MainActivity.GetMetaValue(main, "channel", "long"));
        assertEquals("", MainActivity.GetMetaValue(main, "channel", "date"));

        // No game object name is set yet, so this call reaches no one and the Unity log stays
        // empty.
        main.callUnityFunc("OnInit", "x");
        assertEquals("", logs("UnityPlayer"));
        main.setUnityGameObjectName("SDK");
        main.callUnityFunc("OnInit", "x");
        // A null argument drops the separator, so the message is "OnExit", not "OnExit;null".
        main.callUnityFunc("OnExit", null);
        assertEquals("SDK.OnMsg: OnInit;x\nSDK.OnMsg: OnExit\n", logs("UnityPlayer"));
    }

    /**
     * Builds the login screen from the very intent doLogin started and clicks the named button. It
     * then delivers that screen's result code and intent back to main, as Android would. The
     * returned text holds every Unity message so far, not just this login's.
     */
    private String loginThrough(MainActivity main, String button) throws Exception {
        main.doLogin("ext", "1");
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        GMLoginActivity screen = Robolectric.buildActivity(GMLoginActivity.class, started).setup().get();
        screen.findViewById(Res.Id(screen, button)).performClick();
        // The screen's result is only read once it is finishing, so that result code and intent
        // are complete.
        assertTrue(waitUntil(screen::isFinishing));
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return logs("UnityPlayer");
    }

    @Test
    public void doLoginAnswersUnityWithTheLoginScreensResult() throws Exception {
        MainActivity main = main();
        main.setUnityGameObjectName("SDK");
        String sent = loginThrough(main, "btnGuest");
        assertTrue(sent, sent.startsWith("SDK.OnMsg: OnLoginSuccess;"));
        // The user JSON is everything after the first ';' of the message.
        JSONObject user = new JSONObject(sent.substring(sent.indexOf(';') + 1));
        GMUsersManage users = new GMUsersManage(main);
        // The id is compared as text, since Unity receives it as a JSON string.
        assertEquals(users.getLoginUserId() + "", user.getString("userId"));
        assertEquals(users.getLoginUserName(), user.getString("userName"));
        assertEquals(users.getCurrentLogin("").get("UserSign"), user.getString("sign"));
        // The log holds the earlier success too, so only its end is checked; backing out gives
        // OnLoginFailed with 0.
        assertTrue(loginThrough(main, "btnBack").endsWith("SDK.OnMsg: OnLoginFailed;0\n"));
    }

    @Test
    public void doPayOpensThePayScreenAndRecordsKeepTheRole() {
        MainActivity main = main();
        main.doPay("{\"productId\":\"gem1\",\"serverID\":\"2888\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":9}");
        assertEquals(GMGooglePayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("gem1", GMStatic.getItemCode());
        assertEquals("2888", GMStatic.getServerId());
        assertEquals("r1", GMStatic.getRoleId());
        assertEquals("hero", GMStatic.getRoleName());
        assertEquals(9, GMStatic.getRoleLevel());

        // A saved user named dave gives the role records a user to be stored under, and
        // getRoleInfo reads them back by that name.
        new GMUsersManage(main).Save(StorageTest.user("dave", 1));
        main.doRecordLoginOrLevelUp(true, "1", "r2", "mage", 3);
        // true is tracked as InGame and false as LevelUp; the stored level ends at 4 because the
        // second record replaces the first.
        main.doRecordLoginOrLevelUp(false, "1", "r2", "mage", 4);
        assertEquals("4", new GMUsersManage(main).getRoleInfo("dave").get("RoleLevel"));
        assertEquals("trackEvent InGame {ServerId=1, RoleId=r2, RoleName=mage, RoleLevel=3}\n"
                + "trackEvent LevelUp {ServerId=1, RoleId=r2, RoleName=mage, RoleLevel=4}\n", logs("AppsFlyer"));
    }
}
