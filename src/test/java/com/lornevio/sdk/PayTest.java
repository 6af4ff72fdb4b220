/*
 * Tests payments on GMGooglePayActivity against the local GMServer. payScreen makes one GMPay
 * request, keeps the activity intent it starts on host, and builds a new screen from that intent
 * on each call, so several screens share one request and one callback. That callback records each
 * result in answers as "ok:" or "error:" plus its data, and the tests check outcomes by the list's
 * size and order. The first test pays from the balance and through Google Play. The second
 * switches to the token-app mode and also covers copying the user id and closing the screen.
 */
package com.lornevio.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.lornevio.base.GMData;
import com.lornevio.base.Res;
import com.lornevio.sdk.ac.GMGooglePayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import gmserver.GMServer;

public class PayTest extends SdkTest {
    /**
     * Results from the single GMPay callback, in arrival order; the tests expect each screen built
     * from payIntent to report here.
     */
    private final List<String> answers = new ArrayList<>();
    private Intent payIntent;

    private GMGooglePayActivity payScreen() {
        // Only the first call makes the GMPay request, so later calls reopen the screen without
        // adding a second callback.
        if (payIntent == null) {
            app.GMPay("gem1", "2888", "r1", "hero", 9, "ext", new GMInterface.GMPayResult() {
                public void OnSuccess(Object data) { answers.add("ok:" + data); }
                public void OnError(String data) { answers.add("error:" + data); }
            }, 3, 0L, 0);
            payIntent = shadowOf(host).getNextStartedActivity();
        }
        return Robolectric.buildActivity(GMGooglePayActivity.class, payIntent).setup().get();
    }

    @Test
    public void balanceAndGooglePlayPay() throws Exception {
        startApp();
        login("payer" + System.nanoTime());
        GMGooglePayActivity screen = payScreen();
        assertEquals(new GMUsersManage(host).getLoginUserId() + "", ((TextView) screen.findViewById(Res.Id(screen, "text_UserId"))).getText().toString());
        TextView cash = screen.findViewById(Res.Id(screen, "text_cash"));
        // A new login starts at zero cash, which is why the balance payment below is expected to
        // fail.
        assertTrue(waitUntil(() -> cash.getText().toString().equals("0")));

        screen.Btn_BalancePay(null);
        assertTrue(waitUntil(() -> answers.size() == 1));
        assertEquals("error:fail", answers.get(0));
        assertEquals("Balance is not enough", shownMessage());
        assertTrue(screen.isFinishing());
        // Crediting the logged-in user with 1 on the server lets the next balance payment, on a
        // new screen, answer "ok:GM" plus eight digits.
        GMServer.start().credit(new GMUsersManage(host).getLoginUserId(), 1);
        payScreen().Btn_BalancePay(null);
        assertTrue(waitUntil(() -> answers.size() == 2));
        assertTrue(answers.get(1), answers.get(1).matches("ok:GM\\d{8}"));

        screen = payScreen();
        screen.Btn_OpenGooglePlay(null);
        // With no paid mark the Google Play purchase fails, but the CreateOrder log with Code 0
        // shows the order was still made first; no answer is added, so the count stays at two.
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shownMessage().startsWith(Res.getString(host, "purchase_failure") + "!")));
        assertTrue(logs("GM API").contains("GMLog_CreateOrder {\"Code\":0"));
        assertEquals(2, answers.size());

        // Marks the next purchase as paid, so this attempt is expected to log a PaymentResult with
        // Code 0 and add a third, successful answer.
        IabHelper.setNextPurchasePaid();
        screen.Btn_OpenGooglePlay(null);
        assertTrue(waitUntil(() -> answers.size() == 3 && logs("GM API").contains("GMLog_PaymentResult {\"Code\":0")));
        assertTrue(answers.get(2), answers.get(2).matches("ok:GM\\d{8}"));
    }

    @Test
    public void tokenAppPayCopyAndClose() throws Exception {
        startApp();
        // The stored Config is changed only after startup has set mode 1; mode 3 then makes the
        // Google Play button ask about installing the token app.
        assertTrue(waitUntil(() -> GMStatic.getGMConfig().getPaymentMode() == 1));
        new GMData(host).set("Config", "{\"PaymentMode\":3}");
        login("token" + System.nanoTime());
        GMGooglePayActivity screen = payScreen();
        screen.Btn_OpenGooglePlay(null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Res.getString(host, "installtokenq"), shadowOf(question).getTitle());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals("market://details?id=" + GMComm_TokenApp.PackageName, shadowOf(screen).getNextStartedActivity().getDataString());

        // Sends the screen a RESULT_OK answer under request code 100000 with order extras, which
        // is expected to produce an ok answer.
        screen.onActivityResult(100000, GMGooglePayActivity.RESULT_OK, new Intent()
                .putExtra("OrderSN", "x").putExtra("ChannelOrderSN", "T1").putExtra("OriginalJson", "{}"));
        assertTrue(waitUntil(() -> answers.size() == 1));
        assertTrue(answers.get(0), answers.get(0).matches("ok:GM\\d{8}"));

        GMGooglePayActivity other = payScreen();
        other.btnCopy_Event(null);
        ClipboardManager clipboard = host.getSystemService(ClipboardManager.class);
        assertEquals("ID:" + new GMUsersManage(host).getLoginUserId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Closing a screen that has not paid reports "error:fail".
        other.btnClose_Event(null);
        assertTrue(waitUntil(() -> answers.size() == 2));
        assertEquals("error:fail", answers.get(1));
    }
}
