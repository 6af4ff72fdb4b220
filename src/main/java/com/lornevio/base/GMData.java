package com.lornevio.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value settings, kept in SharedPreferences. A missing key reads as "".
 */
public class GMData {
    private static final String PREFS_NAME = "GMData";
    private SharedPreferences mPreferences;

    public GMData(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return mPreferences.getString(key, "");
    }

    public void set(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
