/*
 * Schedules daily local notifications and decides, on each alarm, whether to show them. Init
 * parses a config string, saves each entry to its own SharedPreferences file named PREFS_NAME plus
 * the id, and sets a daily repeating alarm whose broadcast carries that id back to this receiver.
 * onReceive reloads the entry and posts it only when today's weekday is listed, the current time
 * lies after the start time and before any end time, and now falls inside any section range. Clear
 * and ClearAll cancel alarms by the same request code, startTag plus id.
 */
package com.zalvorix.gamesdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class Notify extends BroadcastReceiver {
    private static final String PREFS_NAME = "DailyNotify";
    /**
     * Offset added to each entry id to form the PendingIntent request code, so id 5 uses 10005.
     */
    private static int startTag = 10000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id extra selects the saved entry and also serves as the notification id, so a later
        // alarm for the same id replaces the notification already shown.
        int id = intent.getExtras().getInt("id");
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME + id, Context.MODE_PRIVATE);
        String day = settings.getString("day", "");
        String title = settings.getString("title", "");
        String timeStr = settings.getString("time", "");
        String endTime = settings.getString("endTime", "");
        String content = settings.getString("content", "");
        String section = settings.getString("section", "");
        Log.i("Unity", "收到推送 > " + title + "。" + content + "。" + timeStr + "。" + endTime + "。" + section + "。" + day);
        // Empty content means nothing was saved for this id, or the entry has no text, so nothing
        // is shown.
        if (content == null || content.isEmpty()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives 0 for Sunday
        // through 6 for Saturday, which is the numbering the day list is compared against.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // day holds '-'-separated weekday numbers, so "1-3-5" matches Monday, Wednesday and
        // Friday.
        String[] listWeek = day.split(Pattern.quote("-"));
        boolean find = false;
        for (int i = 0; i < listWeek.length; i++) {
            if (listWeek[i].equals(String.valueOf(weekDay))) {
                find = true;
                break;
            }
        }
        if (find == false) {
            return;
        }
        // The start time is stored as "h-m-s"; "20-30-0" builds today at 20:30:00, keeping the
        // current milliseconds.
        String[] time = timeStr.split(Pattern.quote("-"));
        int hour = Integer.parseInt(time[0]);
        int min = Integer.parseInt(time[1]);
        int second = Integer.parseInt(time[2]);
        Calendar sended = Calendar.getInstance();
        sended.set(Calendar.HOUR_OF_DAY, hour);
        sended.set(Calendar.MINUTE, min);
        sended.set(Calendar.SECOND, second);
        // An inexact alarm can fire early, so a delivery before today's start time is dropped and
        // the next daily alarm tries again.
        if (System.currentTimeMillis() < sended.getTimeInMillis()) {
            Log.i("Unity", "推送时间还没到");
            return;
        }
        if (endTime != null && endTime != "") {
            // endTime uses the same "h-m-s" form and closes today's window; for example, time
            // 20-30-0 with endTime 21-0-0 shows only between 20:30 and 21:00.
            String[] endTimes = endTime.split(Pattern.quote("-"));
            int hoursEnd = Integer.parseInt(endTimes[0]);
            int minEnd = Integer.parseInt(endTimes[1]);
            int secondEnd = Integer.parseInt(endTimes[2]);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.set(Calendar.HOUR_OF_DAY, hoursEnd);
            calendarEnd.set(Calendar.MINUTE, minEnd);
            calendarEnd.set(Calendar.SECOND, secondEnd);
            if (System.currentTimeMillis() > calendarEnd.getTimeInMillis()) {
                Log.i("Unity", "推送时间已经过了");
                return;
            }
        }
        if (section != "" && section != null) {
            // section is "start-end" in epoch milliseconds and limits the entry to that absolute
            // period, on top of the weekday and daily checks.
            String[] st = section.split(Pattern.quote("-"));
            long start = Long.parseLong(st[0]);
            long end = Long.parseLong(st[1]);
            long now = System.currentTimeMillis();
            if (now < start || now > end) {
                Log.i("Unity", "推送不在时间区间");
                return;
            }
        }
        // The app's own icon serves as both the small and the large notification icon.
        int iconID = context.getApplicationContext().getApplicationInfo().icon;
        Bitmap icon = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), iconID);
        // Tapping the notification opens the app's launcher activity, and setAutoCancel below
        // removes the notification on tap.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, getApplicationIntent(context), 0);
        // Icon.createWithResource needs API 23, so older devices take the compat builder with the
        // resource id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
                    .setSmallIcon(Icon.createWithResource(context, iconID))
                    .setLargeIcon(icon)
                    .setNumber(1);
            builder.setContentTitle(title).setContentText(content);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                    .setSmallIcon(iconID)
                    .setLargeIcon(icon)
                    .setNumber(1);
            builder.setContentTitle(title).setContentText(content);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, builder.build());
        }
    }

    /**
     * Builds an intent for the package's launcher activity by querying
     * ACTION_MAIN/CATEGORY_LAUNCHER activities and taking the first result. If the package info
     * cannot be read, or that first result is null, it returns an intent targeting the context's
     * own class instead.
     */
    private static Intent getApplicationIntent(Context context) {
        String packagename = "";
        PackageInfo packageinfo = null;
        try {
            packagename = context.getPackageName();
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent resultIntent;
        if (packageinfo == null) {
            Log.i("Unity", "packageinfo == null > " + packagename);
            resultIntent = new Intent(context, context.getClass());
        } else {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                resultIntent = new Intent(Intent.ACTION_MAIN);
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);
                resultIntent.setComponent(cn);
            } else {
                resultIntent = new Intent(context, context.getClass());
            }
        }
        return resultIntent;
    }

    /**
     * Replaces all scheduled entries: ClearAll first cancels the alarms for ids 0 to 131, then the
     * entries in content are scheduled on the UI thread. Entries are split by ';' and fields by
     * '+', and each field is "key:value" with key id, time, endTime, title, content, day or
     * section. For example "id:3+time:20-30-0+day:1-2-3+title:Hi+content:Play" schedules id 3 at
     * 20:30:00 with preferences file DailyNotify3 and request code 10003.
     */
    public static void Init(final Activity activity, final String content) {
        ClearAll(activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, Notify.class);
                try {
                    if (content == null || content.isEmpty()) {
                        return;
                    }
                    // Values cannot contain ';', '+' or ':', since each of these splits the text;
                    // anything after a second colon in a field is dropped.
                    String[] pushArray = content.split(Pattern.quote(";"));
                    int pushLen = pushArray.length;
                    for (int i = 0; i < pushLen; i++) {
                        // Fields absent from an entry keep these defaults; an entry without an id
                        // uses -1, giving file DailyNotify-1 and request code 9999.
                        int id = -1;
                        Calendar calendar = Calendar.getInstance();
                        String day = "-1";
                        String title = "";
                        String timeStr = "";
                        String endTime = "";
                        String pushContent = "";
                        String section = "";
                        String[] list = pushArray[i].split(Pattern.quote("+"));
                        int len = list.length;
                        for (int j = 0; j < len; j++) {
                            String[] pair = list[j].split(Pattern.quote(":"));
                            if ("id".equals(pair[0])) {
                                id = Integer.parseInt(pair[1]);
                            } else if ("time".equals(pair[0])) {
                                timeStr = pair[1];
                                // time sets the first trigger to today at that time with
                                // milliseconds cleared; the same string is also saved for
                                // onReceive's start check.
                                String[] time = pair[1].split(Pattern.quote("-"));
                                int hour = Integer.parseInt(time[0]);
                                int min = Integer.parseInt(time[1]);
                                int second = Integer.parseInt(time[2]);
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, min);
                                calendar.set(Calendar.SECOND, second);
                                calendar.set(Calendar.MILLISECOND, 0);
                            } else if ("endTime".equals(pair[0])) {
                                endTime = pair[1];
                            } else if ("title".equals(pair[0])) {
                                title = pair[1];
                            } else if ("content".equals(pair[0])) {
                                pushContent = pair[1];
                            } else if ("day".equals(pair[0])) {
                                day = pair[1];
                            } else if ("section".equals(pair[0])) {
                                section = pair[1];
                            } else {
                                Log.i("Unity", "类型错误" + pair[0]);
                            }
                        }
                        //操作当前时间取下一天
                        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME + id, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editer = settings.edit();
                        // endTime and section are stored only when longer than one character,
                        // while the other four fields are written every time.
                        if (endTime.length() > 1) {
                            editer.putString("endTime", endTime);
                        }
                        if (section.length() > 1) {
                            editer.putString("section", section);
                        }
                        editer.putString("day", day);
                        editer.putString("title", title);
                        editer.putString("time", timeStr);
                        editer.putString("content", pushContent);
                        // commit writes synchronously, so the saved entry exists before its alarm
                        // is scheduled.
                        editer.commit();
                        // The same Intent object is reused for every entry with only the id extra
                        // changed; extras do not distinguish PendingIntents, so the request code
                        // is what keeps each entry's alarm separate.
                        intent.putExtra("id", id);
                        // FLAG_UPDATE_CURRENT refreshes the id extra when a PendingIntent with
                        // this request code already exists.
                        PendingIntent mAlarmSender = PendingIntent.getBroadcast(activity, startTag + id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                        // From KitKat the inexact call lets the system shift delivery, which is
                        // why onReceive rechecks the time window; both branches repeat once a day
                        // from the first trigger.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mAlarmSender);
                        } else {
                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mAlarmSender);
                        }
                    }
                } catch (Exception ex) {
                    // Any parse failure stops the loop: entries scheduled before the bad one stay
                    // scheduled, and later ones are skipped.
                    Log.i("Unity", "解析推送失败" + content);
                }
            }
        });
    }

    /**
     * ids is '+'-separated, so "3+7" cancels request codes 10003 and 10007. Alarms are matched by
     * request code and intent target, not extras, so the id extra set here does not change which
     * alarm is cancelled. Saved preferences are left in place.
     */
    public static void Clear(Context context, String ids) {
        Intent intent = new Intent(context, Notify.class);
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String[] tagIds = ids.split(Pattern.quote("+"));
        for (int i = 0; i < tagIds.length; i++) {
            int tag = Integer.parseInt(tagIds[i]);
            intent.putExtra("id", startTag + tag);
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, startTag + tag, intent, 0);
            if (mAlarmSender != null) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(mAlarmSender);
            }
        }
    }

    /**
     * Cancels request codes 10000 through 10131, that is ids 0 to 131; alarms for other ids and
     * all saved preferences stay untouched.
     */
    public static void ClearAll(Context context) {
        Intent intent = new Intent(context, Notify.class);
        for (int i = 0; i < 132; i++) {
            intent.putExtra("id", startTag + i);
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, startTag + i, intent, 0);
            if (mAlarmSender != null) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(mAlarmSender);
            }
        }
    }

    /**
     * Looks up a resource id by name and type in the app package; getIdentifier returns 0 when
     * nothing matches, and that case is logged before the 0 is returned.
     */
    public int getResID(Context context, String resName, String resType) {
        int resID = context.getResources().getIdentifier(resName, resType, context.getPackageName());
        if (resID <= 0) {
            Log.i("unity", "找不到资源" + resName);
        }
        return resID;
    }
}
