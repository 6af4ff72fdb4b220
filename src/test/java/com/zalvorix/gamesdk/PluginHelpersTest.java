/*
 * Tests helpers for a Unity game. Downloader fetches a file and reports to the UnityPlayer log tag
 * as object.method: text. Notify reads a spec of ";"-separated entries with "+"-separated fields,
 * saves each entry and sets a daily alarm for it. On receive it posts only inside the entry's day
 * and time. The Wi-Fi and phone signal classes keep the last level from their broadcasts while
 * registered.
 */
package com.zalvorix.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.lornevio.sdk.SdkTest.logs;
import static com.lornevio.sdk.SdkTest.waitUntil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadResumesAPartialFileAndReportsToUnity() throws Exception {
        final byte[] body = "0123456789abcdef".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // Without a query the server honours the Range header and answers 206 from its start
            // offset; with a query it ignores Range and sends the whole body with 200.
            String range = exchange.getRequestURI().getQuery() == null ? exchange.getRequestHeaders().getFirst("Range") : null;
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, start, body.length - start);
            }
        });
        server.start();
        try {
            File file = File.createTempFile("download", ".bin");
            // The file already holds 4 of the 16 bytes, so the download asks from byte 4 and
            // reports "progress:4+16" before "complete:16+16".
            Files.write(file.toPath(), "0123".getBytes());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
            Downloader.Download(null, url, file.getPath(), "Loader", "OnDownload");
            assertTrue(waitUntil(() -> logs("UnityPlayer").contains("complete:")));
            String messages = logs("UnityPlayer");
            assertTrue(messages, messages.contains("Loader.OnDownload: progress:4+16"));
            assertTrue(messages, messages.contains("Loader.OnDownload: complete:16+16"));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            Files.write(file.toPath(), "0123".getBytes());
            // The "?whole" request receives all 16 bytes despite the partial file, and the file
            // must still end up equal to the body, not longer.
            Downloader.Download(null, url + "?whole", file.getPath(), "Loader", "OnDownload");
            // Splitting on "complete:" gives three parts once a second completion has been logged.
            assertTrue(waitUntil(() -> logs("UnityPlayer").split("complete:").length == 3));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));

            // Port 1 refuses the connection, which must be reported as "failed:".
            Downloader.Download(null, "http://127.0.0.1:1/none", file.getPath(), "Loader", "OnDownload");
            assertTrue(waitUntil(() -> logs("UnityPlayer").contains("Loader.OnDownload: failed:")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void initKeepsEntriesAndSetsTheirAlarmsUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Entry 3 is saved under DailyNotify3. The alarms use request codes of 10000 plus each id,
        // 10003 and 10007, and repeat daily.
        Notify.Init(activity, "id:3+time:20-30-0+day:1-3-5+title:T+content:C;id:7+time:8-0-0+day:0+title:U+content:D");
        SharedPreferences prefs = activity.getSharedPreferences("DailyNotify3", 0);
        assertEquals("1-3-5", prefs.getString("day", ""));
        assertEquals("20-30-0", prefs.getString("time", ""));
        assertEquals("C", prefs.getString("content", ""));
        assertEquals(Arrays.asList(10003, 10007), requestCodes(alarms));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());

        // Clear removes only the alarm of id 3.
        Notify.Clear(activity, "3");
        assertEquals(Arrays.asList(10007), requestCodes(alarms));
        // A spec that fails to parse is logged to Unity and leaves no alarms, not even the earlier
        // 10007.
        Notify.Init(activity, "id:x+time:late");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(logs("Unity").endsWith("解析推送失败id:x+time:late\n"));
    }

    private static List<Integer> requestCodes(ShadowAlarmManager alarms) {
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) codes.add(shadowOf(alarm.operation).getRequestCode());
        // Sorting makes the comparison independent of the order in which alarms were scheduled.
        codes.sort(null);
        return codes;
    }

    @Test
    public void receivedAlarmPostsOnlyInsideItsDayAndTimes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DAY_OF_WEEK minus 1 numbers Sunday as 0 through Saturday as 6, and (today + 1) % 7 turns
        // Saturday's 6 into Sunday's 0.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String entry = "+time:0-0-0+title:T+content:C+day:";
        // Only id 1 has today and a start of 00:00:00. Id 2 is for tomorrow, id 3 starts at
        // 23:59:59, and ids 4 and 5 add endTime and section fields; exactly one notification, id
        // 1's, is expected.
        Notify.Init(activity, "id:1" + entry + today + ";id:2" + entry + (today + 1) % 7
                + ";id:3+time:23-59-59+title:T+content:C+day:" + today
                + ";id:4" + entry + today + "+endTime:0-0-0;id:5" + entry + today + "+section:0-1");
        for (int id = 1; id <= 5; id++) new Notify().onReceive(context, new Intent().putExtra("id", id));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("C", shadowOf(shadowOf(manager).getNotification(1)).getContentText());
    }

    @Test
    public void signalLevelsFollowTheirBroadcasts() {
        // A 50% level is read as "2".
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        NetworkWifiSignal.Regist(context);
        context.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", NetworkWifiSignal.GetWifiSignal());
        // After Unregist, a new broadcast at 0% leaves the kept value at "2".
        NetworkWifiSignal.Unregist(context);
        ShadowWifiManager.setSignalLevelInPercent(0f);
        context.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", NetworkWifiSignal.GetWifiSignal());

        // Before Regist there is no phone signal value.
        assertNull(NetworkPhoneSignal.GetPhoneSignal());
        NetworkPhoneSignal.Regist(context);
        SignalStrength strength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Arrays.asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())).build();
        shadowOf(context.getSystemService(TelephonyManager.class)).setSignalStrength(strength);
        shadowOf(Looper.getMainLooper()).idle();
        // A GSM reading at -75 dBm must be reported as the string of getGsmSignalStrength.
        assertEquals(String.valueOf(strength.getGsmSignalStrength()), NetworkPhoneSignal.GetPhoneSignal());
    }
}
