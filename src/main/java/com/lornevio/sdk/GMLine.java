package com.lornevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lornevio.base.Res;
import com.lornevio.sdk.module.GMDialog;

/**
 * Shares text through LINE; tells in a dialog when LINE is not installed.
 */
public class GMLine {
    public static final String PackageName = "jp.naver.line.android";
    private Context mContext;

    public GMLine(Context context) {
        mContext = context;
    }

    public void Share(String text) {
        try {
            mContext.getPackageManager().getPackageInfo(PackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            new GMDialog(mContext).Task(Res.getString(mContext, "LineNotInstalled"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text)));
        // Limiting the intent to LINE keeps any other app that handles line: links from receiving
        // it.
        intent.setPackage(PackageName);
        mContext.startActivity(intent);
    }
}
