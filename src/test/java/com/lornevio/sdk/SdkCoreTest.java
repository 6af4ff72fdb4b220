/*
 * Tests SDK startup and its login, privacy, web-page and event calls. Each test runs on the fresh
 * state that SdkTest.newApp prepares, and most start the SDK from the manifest key through
 * startApp. Login runs through GMLoginActivity screens, each built from the intent that GMLogin
 * started. Each screen's result and the saved RegType are checked. The rest check that privacy is
 * shown only until agreed, that the event-page URL carries the stored role, and how found and
 * missing events come back.
 */
package com.lornevio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import com.lornevio.base.GMData;
import com.lornevio.base.Res;
import com.lornevio.sdk.ac.GMLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SdkCoreTest extends SdkTest {
    @Test
    public void theManifestKeyAndAPaddedKeySetUpTheSdk() throws Exception {
        // Giving GMStatic a context before startApp lets its getters run on newApp's reset values:
        // an empty pay key and role level 0.
        GMStatic.mContext = host;
        assertEquals("", GMStatic.getPayKey());
        assertEquals(0, GMStatic.getRoleLevel());
        startApp();
        assertEquals("200007", GMStatic.getGameId());
        assertEquals("wx2a7d5c0e9b13f648", GMStatic.getWXAppId());
        assertEquals("http://127.0.0.1:18731", GMStatic.getConfigURL());
        // Config arrives asynchronously, so the test waits for PaymentMode 1 before reading
        // printConfig.
        assertTrue(waitUntil(() -> GMStatic.getGMConfig().getPaymentMode() == 1));
        assertTrue(GMStatic.getGMConfig().printConfig().contains("GameId=200007\r\nChannelId=1\r\nPackageType=googleplay\r\n"));
        assertTrue(GMStatic.getGMConfig().printConfig().endsWith("PaymentMode=1\r\n"));

        String json = "{\"GameId\":\"7\",\"PayKey\":\"pk\",\"WXAppId\":\"wx\",\"GooglePlayKey\":\"gk\",\"ConfigURL\":\"http://x\"}";
        // Two extra "=" characters are appended after the Base64 of the JSON; the key is still
        // expected to parse, with its fields stored in GMData.
        new GMApp(host, Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "==", "onestore", "9");
        GMData data = new GMData(host);
        assertEquals("pk", data.get("PayKey"));
        assertEquals("gk", data.get("GooglePlayKey"));
        assertEquals("7", data.get("GameId"));
    }

    private GMLoginActivity open(Intent intent) {
        // Each call builds a new login screen from the same GMLogin intent, so every step starts
        // on an unused screen.
        return Robolectric.buildActivity(GMLoginActivity.class, intent).setup().get();
    }

    private static void type(GMLoginActivity screen, String name, String password) {
        ((EditText) screen.findViewById(Res.Id(screen, "txtUserName"))).setText(name);
        ((EditText) screen.findViewById(Res.Id(screen, "txtPassword"))).setText(password);
    }

    @Test
    public void loginScreenLogsInAccountsAndGuests() throws Exception {
        startApp();
        app.GMLogin("ext", "2888");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GMStatic.GMLOGIN_RequestCode, started.requestCode);
        assertEquals("ext", GMStatic.getExtra());
        assertEquals("2888", GMStatic.getServerId());

        GMLoginActivity screen = open(started.intent);
        // With both fields empty, login shows the AccountEmpty alert instead of finishing.
        screen.findViewById(Res.Id(screen, "btnLogin")).performClick();
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(Res.getString(screen, "AccountEmpty"), shownMessage());
        String name = "alice" + System.nanoTime();
        type(screen, name, "pw");
        screen.findViewById(Res.Id(screen, "btnLogin")).performClick();
        // A correct name and password finish the screen with RESULT_OK and the name as NickName,
        // saved with RegType 1.
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals(GMLoginActivity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(name, shadowOf(screen).getResultIntent().getStringExtra("NickName"));
        GMUsersManage users = new GMUsersManage(host);
        assertEquals("1", users.getCurrentLogin("").get("RegType"));
        // Clearing the dialog record makes it visible that CheckGuest shows nothing for an account
        // login.
        ShadowDialog.reset();
        app.CheckGuest();
        assertNull(ShadowDialog.getLatestDialog());

        screen = open(started.intent);
        // A reopened screen is prefilled with the last name used, so only the password needs
        // changing to test a wrong one.
        assertEquals(name, ((EditText) screen.findViewById(Res.Id(screen, "txtUserName"))).getText().toString());
        type(screen, name, "bad");
        screen.findViewById(Res.Id(screen, "btnLogin")).performClick();
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shownMessage().equals("Wrong password")));
        assertFalse(screen.isFinishing());
        // A guest login is saved with RegType 2, and CheckGuest then shows the GuestTip message.
        screen.findViewById(Res.Id(screen, "btnGuest")).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals(GMLoginActivity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", users.getCurrentLogin("").get("RegType"));
        app.CheckGuest();
        assertEquals(Res.getString(host, "GuestTip"), shownMessage());

        screen = open(started.intent);
        screen.findViewById(Res.Id(screen, "btnBack")).performClick();
        // Back finishes the screen with RESULT_CANCELED.
        assertEquals(GMLoginActivity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void privacyIsShownUntilAgreed() throws Exception {
        startApp();
        app.GMShowPrivacy();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        ((AlertDialog) privacy).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the agree button the dialog is gone, and a second GMShowPrivacy call shows no
        // dialog at all.
        waitUntil(() -> !privacy.isShowing());
        ShadowDialog.reset();
        app.GMShowPrivacy();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void webSiteOpensTheEventPageWithTheRole() throws Exception {
        startApp();
        // StorageTest.user gives "bob" the UserId 3, its name length. That id appears in the URL,
        // while ServerId stays empty from the reset.
        new GMUsersManage(host).Save(StorageTest.user("bob", 1));
        app.GMWebSite("298", "1095", "name", 20);
        assertTrue(waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
        Uri page = shadowOf(host).getNextStartedActivity().getData();
        assertEquals("http://127.0.0.1:18731/200007/event/298.html?GameId=200007&ServerId=&UserId=3&RoleId=1095&RoleName=name&RoleLevel=20", page.toString());
    }

    @Test
    public void eventsAreReadFromThePlatform() throws Exception {
        startApp();
        String[] found = new String[2];
        // Event 10002 comes back as JSON with its title; the unknown event 404 comes back as an
        // empty string rather than null.
        new GMEvent(host).getEvent("10002", data -> found[0] = data);
        new GMEvent(host).getEvent("404", data -> found[1] = data);
        assertTrue(waitUntil(() -> found[0] != null && found[1] != null));
        assertTrue(found[0].startsWith("{\"Title\":\"Event 10002\""));
        assertEquals("", found[1]);
    }
}
