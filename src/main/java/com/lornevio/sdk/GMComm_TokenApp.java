package com.lornevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * The token pay app. It pays for an order and answers request code 100000 with OrderSN,
 * ChannelOrderSN and OriginalJson.
 */
public class GMComm_TokenApp {
    private static final String TAG = "GM TokenApp";
    public static final String PackageName = "com.lornevio.tokenapp";
    public static final int RequestCode = 100000;
    private Context mContext;

    public GMComm_TokenApp(Context context) {
        mContext = context;
    }

    public boolean InstallCheck() {
        try {
            mContext.getPackageManager().getPackageInfo(PackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app to pay for OrderSN, or opens its store page when it is not installed.
     */
    public void Start(String ItemCode, String OrderSN) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PackageName);
        // No launch intent means the app is not installed.
        if (intent == null) {
            Log.i(TAG, "GMLog_token app missing, opening its store page");
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
            return;
        }
        intent.putExtra("ItemCode", ItemCode);
        intent.putExtra("OrderSN", OrderSN);
        ((Activity) mContext).startActivityForResult(intent, RequestCode);
    }
}
