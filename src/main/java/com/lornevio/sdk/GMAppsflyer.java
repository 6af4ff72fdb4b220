/*
 * Logs a named event with its values and forwards both to the AppsFlyer SDK, using the Context
 * this instance was built with.
 */
package com.lornevio.sdk;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class GMAppsflyer {
    private static final String TAG = "GM Appsflyer";
    private Context mContext;

    public GMAppsflyer(Context context) {
        mContext = context;
    }

    public void TrackEvent(String EventName, Map<String, Object> Values) {
        Log.i(TAG, "GMLog_" + EventName + " " + Values);
        AppsFlyerLib.getInstance().trackEvent(mContext, EventName, Values);
    }
}
