/*
 * Static helpers for the rest of the SDK: the database file name, a Base64 key hash of the app's
 * signing certificate, the device id, and whether a network connection is up. None of them keeps
 * state, and those that read anything read it from the Context they are given.
 */
package com.lornevio.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

public class Comm {
    private static final String TAG = "GM Comm";

    /**
     * Returns a plain file name, not a path; GMSqliteBase turns such a name into a full path with
     * getDatabasePath.
     */
    public static String getSqliteDB(Context context) {
        return "GMSDK.db";
    }

    /**
     * Base64 of the SHA-1 of the app's signing certificate; "" when the app has none.
     */
    public static String PrintKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // With no signatures there is nothing to hash, and when there are several only the
            // first signer's certificate is used below.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            // The digest is 20 bytes, so the NO_WRAP Base64 result is a 28-character string ending
            // in one '=' of padding.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.i(TAG, "GMLog_KeyHash " + e.getMessage());
            return "";
        }
    }

    /**
     * The device id. Google Play services are not part of this build, so it is ANDROID_ID.
     */
    public static String getAdID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean checkNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as offline, and a connected network is
        // not proof that the platform can be reached.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
