/*
 * Stand-in for the AppsFlyer analytics SDK, which can't be had here. It sends nothing: each call
 * is logged under the tag "AppsFlyer".
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void sendDeepLinkData(Activity activity) {
        Log.i("AppsFlyer", "sendDeepLinkData " + activity.getClass().getName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
    }
}
