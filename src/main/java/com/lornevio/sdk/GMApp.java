package com.lornevio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.lornevio.base.GMData;
import com.lornevio.base.Res;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.lornevio.sdk.ac.GMGooglePayActivity;
import com.lornevio.sdk.ac.GMLoginActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's entry point. GMKey is Base64 of the game's JSON settings (GameId, PayKey, WXAppId,
 * GooglePlayKey, ConfigURL).
 */
public class GMApp {
    private static final String TAG = "GM App";
    public static IabHelper mIabHelper;
    // The caller of the last GMPay; the pay screen answers it when it closes.
    public static GMInterface.GMPayResult gmPayResult;
    private Context mContext;

    public GMApp(Context context, String GMKey, String PackageType, String ChannelId) {
        mContext = context;
        GMStatic.mContext = context;
        GMData gmdata = GMStatic.getGMData();
        try {
            // Padding is dropped first: a key may carry it after a complete group.
            JSONObject key = new JSONObject(new String(Base64.decode(GMKey.replace("=", ""), Base64.DEFAULT), "UTF-8"));
            GMStatic.setGameId(key.optString("GameId"));
            GMStatic.setWXAppId(key.optString("WXAppId"));
            GMStatic.setConfigURL(key.optString("ConfigURL"));
            gmdata.set("PayKey", key.optString("PayKey"));
            gmdata.set("GooglePlayKey", key.optString("GooglePlayKey"));
        } catch (Exception e) {
            Log.i(TAG, "GMLog_GMKey can not be read: " + e);
        }
        GMStatic.setPackageType(PackageType);
        GMStatic.setChannelId(ChannelId);
        GMStatic.getGMConfig();
    }

    /**
     * Opens the login screen; its result comes to the calling activity's onActivityResult with
     * request code GMStatic.GMLOGIN_RequestCode.
     */
    public void GMLogin(String Extra, String ServerId) {
        GMStatic.setExtra(Extra);
        GMStatic.setServerId(ServerId);
        ((Activity) mContext).startActivityForResult(new Intent(mContext, GMLoginActivity.class), GMStatic.GMLOGIN_RequestCode);
    }

    /**
     * Opens the pay screen for ItemCode with this role. RoleVip goes with the order; the last two
     * numbers are not used.
     */
    public void GMPay(String ItemCode, String ServerId, String RoleId, String RoleName, int RoleLevel, String Extra,
                      GMInterface.GMPayResult PayResult, int RoleVip, long unusedLong, int unusedInt) {
        GMStatic.setItemCode(ItemCode);
        GMStatic.setServerId(ServerId);
        GMStatic.setRoleId(RoleId);
        GMStatic.setRoleName(RoleName);
        GMStatic.setRoleLevel(RoleLevel);
        GMStatic.setExtra(Extra);
        GMStatic.getGMData().set("RoleVip", String.valueOf(RoleVip));
        gmPayResult = PayResult;
        mContext.startActivity(new Intent(mContext, GMGooglePayActivity.class));
    }

    /**
     * Opens the event's page in the browser with the game, server, user and role in its query.
     */
    public void GMWebSite(String EventId, final String RoleId, final String RoleName, final int RoleLevel) {
        new GMEvent(mContext).getEvent(EventId, new GMEvent.Listener() {
            public void Callback(String Data) {
                try {
                    Uri url = Uri.parse(new JSONObject(Data).getString("Url")).buildUpon()
                            .appendQueryParameter("GameId", GMStatic.getGameId())
                            .appendQueryParameter("ServerId", GMStatic.getServerId())
                            .appendQueryParameter("UserId", String.valueOf(new GMUsersManage(mContext).getLoginUserId()))
                            .appendQueryParameter("RoleId", RoleId)
                            .appendQueryParameter("RoleName", RoleName)
                            .appendQueryParameter("RoleLevel", String.valueOf(RoleLevel))
                            .build();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, "GMLog_website " + e);
                }
            }
        });
    }

    /**
     * Shows the privacy text until the user has agreed once.
     */
    public void GMShowPrivacy() {
        final GMData gmdata = GMStatic.getGMData();
        if (gmdata.get("PrivacyAgree").equals("1")) {
            return;
        }
        new AlertDialog.Builder(mContext).setTitle(Res.getString(mContext, "PrivacyTitle"))
                .setMessage(Res.getString(mContext, "PrivacyText"))
                .setCancelable(false)
                .setPositiveButton(Res.getString(mContext, "PrivacyAgree"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gmdata.set("PrivacyAgree", "1");
                    }
                }).show();
    }

    /**
     * Advises a guest to bind an account.
     */
    public void CheckGuest() {
        Map<String, String> user = new GMUsersManage(mContext).getCurrentLogin("");
        if ("2".equals(user.get("RegType"))) {
            new AlertDialog.Builder(mContext).setMessage(Res.getString(mContext, "GuestTip"))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
