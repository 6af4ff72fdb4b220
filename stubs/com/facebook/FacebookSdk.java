/*
 * Part of the stand-in for the Facebook SDK, which can't be had here (see CallbackManager). It
 * reaches no Facebook service.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize " + context.getPackageName());
    }
}
