/*
 * Tests the control screen and the social features. control() builds a GMControlActivity, whose
 * buttons the first two tests click: login, pay, an analytics sequence, the event-page share and
 * the Line share. The Facebook test drives GMFBInit through its FBCallbackManager, feeding
 * activity results by request code, and sets Graph answers with GraphRequest.setAnswer. Its
 * answers are recorded like the pay results. The WeChat test builds WXEntryActivity with error
 * codes and checks which login it saves.
 */
package com.lornevio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.GraphRequest;
import com.lornevio.base.Res;
import com.lornevio.sdk.ac.GMControlActivity;
import com.lornevio.sdk.ac.GMGooglePayActivity;
import com.lornevio.sdk.ac.GMLoginActivity;
import com.lornevio.sdk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialTest extends SdkTest {
    private GMControlActivity control() {
        // The control screen's own key names the maker's https host: a dead local proxy keeps it here.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        return Robolectric.buildActivity(GMControlActivity.class).setup().get();
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(Res.Id(screen, id)).performClick();
    }

    @Test
    public void controlScreenListsTheSetupAndDrivesTheSdk() throws Exception {
        GMControlActivity control = control();
        String box = ((EditText) control.findViewById(Res.Id(control, "Content"))).getText().toString();
        // The text must start with the initialization header and fixed setup lines, and ADID must
        // match the ANDROID_ID from newApp ("device-" plus digits); "(?s).*" lets the rest, across
        // lines, vary.
        assertTrue(box, box.matches("初始化\n\nPackName=com\\.lornevio\\.sdk\r\nKeyHash=\r\nUserKey=\r\ngiftcode=\r\n"
                + "promoCode=\r\nADID=device-\\d+\r\nGameId=200007\r\nChannelId=1\r\n(?s).*"));
        click(control, "GMLogin");
        assertEquals(GMLoginActivity.class.getName(), shadowOf(control).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Clearing the started activities makes the next read return the pay screen, not the login
        // screen started before it.
        shadowOf(control).clearNextStartedActivities();
        click(control, "GMPay");
        assertEquals(GMGooglePayActivity.class.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());

        // With a guest (RegType 2) saved as the current login, a RESULT_OK answer under request
        // code 1000 first shows the privacy dialog and then the guest tip.
        new GMUsersManage(control).Save(StorageTest.user("guest", 2));
        control.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("UserId", "5"));
        assertEquals(Res.getString(control, "PrivacyTitle"), shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getTitle());
        assertEquals(Res.getString(control, "GuestTip"), shownMessage());

        click(control, "btnGMAnaysis");
        // Right after the click, ExitApp is not yet logged. The sleep comes first because
        // waitUntil gives up after five seconds. The four events must then end the log in order,
        // InGame at level 50 and the rest at 51.
        assertFalse(logs("AppsFlyer").contains("ExitApp"));
        Thread.sleep(6000);
        assertTrue(waitUntil(() -> logs("AppsFlyer").endsWith("trackEvent InGame {ServerId=2888, RoleId=99999, RoleName=中文角色名, RoleLevel=50}\n"
                + "trackEvent LevelUp {ServerId=2888, RoleId=99999, RoleName=中文角色名, RoleLevel=51}\n"
                + "trackEvent Complete_Teaching {ServerId=2888, RoleId=99999, RoleName=中文角色名, RoleLevel=51}\n"
                + "trackEvent ExitApp {ServerId=2888, RoleId=99999, RoleName=中文角色名, RoleLevel=51}\n")));
    }

    @Test
    public void eventPageAndLineShare() throws Exception {
        GMControlActivity control = control();
        // Points event pages at the local server; with no login the page URL carries UserId=0 and
        // the URI-encoded role name.
        GMStatic.setConfigURL("http://127.0.0.1:18731");
        click(control, "GMShare");
        assertTrue(waitUntil(() -> shadowOf(control).peekNextStartedActivity() != null));
        assertTrue(shadowOf(control).getNextStartedActivity().getDataString().matches(
                "http://127\\.0\\.0\\.1:18731/200007/event/298\\.html\\?GameId=200007&ServerId=&UserId=0&RoleId=1095&RoleName=" + Uri.encode("勇敢的血风") + "&RoleLevel=20"));

        click(control, "btnLineShare");
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Without the Line package installed, sharing shows the LineNotInstalled alert.
        assertEquals(Res.getString(control, "LineNotInstalled"), shownMessage());
        PackageInfo line = new PackageInfo();
        line.packageName = GMLine.PackageName;
        shadowOf(control.getPackageManager()).installPackage(line);
        click(control, "btnLineShare");
        assertEquals("line://msg/text/" + Uri.encode("I share a url: http://www.game-portal.example"), shadowOf(control).getNextStartedActivity().getDataString());
    }

    @Test
    public void facebookShareInviteAndFriends() throws Exception {
        startApp();
        GMFBInit fb = new GMFBInit(host);
        List<String> answers = new ArrayList<>();
        GMFBInit.FBResult record = new GMFBInit.FBResult() {
            public void OnSuccess(Object data) { answers.add("ok:" + data); }
            public void OnError(String data) { answers.add("error:" + data); }
        };
        fb.Share("1", record);
        assertTrue(waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult share = shadowOf(host).getNextStartedActivityForResult();
        Bundle shown = share.intent.getExtras();
        // The share dialog gets the title, description, image and page of event 1 from the local
        // server.
        assertEquals("Event 1|The game's event 1|http://127.0.0.1:18731/200007/event/1.png|http://127.0.0.1:18731/200007/event/1.html",
                shown.getString("title") + "|" + shown.getString("description") + "|" + shown.getString("image") + "|" + shown.getString("url"));
        // waitUntil retries until the callback manager handles the share request code, then
        // records the post id p1.
        assertTrue(waitUntil(() -> fb.FBCallbackManager.onActivityResult(share.requestCode, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"))));
        // A RESULT_OK with no data answers "ok:1", a cancel answers "share cancel", and sharing
        // the unknown event 404 answers "no data", giving four answers in that order.
        fb.FBCallbackManager.onActivityResult(share.requestCode, Activity.RESULT_OK, null);
        fb.FBCallbackManager.onActivityResult(share.requestCode, Activity.RESULT_CANCELED, null);
        fb.Share("404", record);
        assertTrue(waitUntil(() -> answers.size() == 4));
        assertEquals(Arrays.asList("ok:p1", "ok:1", "error:share cancel", "error:no data"), answers);

        shadowOf(host).clearNextStartedActivities();
        // The invite link and image are the event's .html and .png pages under the game's event
        // path.
        fb.Invite("10002");
        assertTrue(waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent invite = shadowOf(host).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18731/200007/event/10002.html", invite.getStringExtra("applink"));
        assertEquals("http://127.0.0.1:18731/200007/event/10002.png", invite.getStringExtra("image"));

        GraphRequest.setAnswer("/u1", "{\"context\":{\"mutual_friends\":{\"data\":[{\"id\":\"7\",\"name\":\"Ann\"}]}}}");
        fb.getFriends(record);
        // The first getFriends call starts a login for result; answering it with user u1 and a
        // token lets the pending request read /u1.
        int login = shadowOf(host).getNextStartedActivityForResult().requestCode;
        fb.FBCallbackManager.onActivityResult(login, Activity.RESULT_OK, new Intent().putExtra("userId", "u1").putExtra("token", "t"));
        // Three Graph answers in turn: mutual friends give their data array as answer 4, "{}"
        // gives an error as answer 5, and null gives "no data" as answer 6.
        GraphRequest.setAnswer("/u1", "{}");
        fb.getFriends(record);
        GraphRequest.setAnswer("/u1", null);
        fb.getFriends(record);
        assertTrue(waitUntil(() -> answers.size() == 7));
        assertEquals("ok:[{\"id\":\"7\",\"name\":\"Ann\"}]", answers.get(4));
        assertTrue(answers.get(5).startsWith("error:"));
        assertEquals("error:no data", answers.get(6));
    }

    @Test
    public void weChatAuthAnswerLogsTheUserIn() throws Exception {
        startApp();
        // errCode -4 closes the screen without saving a login, so the login user id stays 0.
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -4)).setup().get();
        assertTrue(denied.isFinishing());
        GMUsersManage users = new GMUsersManage(host);
        assertEquals(0, users.getLoginUserId());
        String code = "c" + System.nanoTime();
        // errCode 0 with a code logs in as "wx_" plus that code, saved with RegType 3.
        WXEntryActivity ok = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("code", code)).setup().get();
        assertTrue(waitUntil(ok::isFinishing));
        assertEquals("wx_" + code, users.getLoginUserName());
        assertEquals("3", users.getCurrentLogin("").get("RegType"));
    }
}
