package com.lornevio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import gmserver.GMServer;

/** Runs each test on a new app: GMStatic as on a new start, the platform stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected Activity host;
    protected GMApp app;

    @Before
    public void newApp() throws Exception {
        for (Field field : GMStatic.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == String.class ? "" : type == int.class ? 0 : type == boolean.class ? true : null);
            }
        }
        GMServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
    }

    /** Starts the SDK with the manifest's key, as MainActivity does. */
    protected void startApp() throws Exception {
        String key = host.getPackageManager().getApplicationInfo(host.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("GmKey");
        app = new GMApp(host, key, "googleplay", "1");
    }

    /** Logs an account in through the platform; it is then the current login. */
    protected static void login(String name) throws InterruptedException {
        final boolean[] done = new boolean[1];
        new GMAPI(GMStatic.mContext).Login(name, "pw", 1, new GMAPI.APIResult() {
            public void OnSuccess(Object Data) { done[0] = true; }
            public void OnError(String Msg) { }
        });
        waitUntil(() -> done[0]);
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The message of the last alert dialog shown. */
    protected static String shownMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    public static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }
}
