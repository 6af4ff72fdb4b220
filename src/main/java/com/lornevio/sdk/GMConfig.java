package com.lornevio.sdk;

import android.content.Context;
import android.util.Log;

import com.lornevio.base.GMData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The game's platform config, {ConfigURL}/{GameId}/config.json. It is loaded in the background
 * when created and kept in GMData, so the last loaded one is used until a new load succeeds.
 */
public class GMConfig {
    private static final String TAG = "GM Config";
    private GMData gmdata;

    public GMConfig(Context context) {
        gmdata = new GMData(context);
        new Thread(new Runnable() {
            public void run() {
                try {
                    String config = GMAPI.Request(GMStatic.getConfigURL() + "/" + GMStatic.getGameId() + "/config.json", null);
                    new JSONObject(config);
                    gmdata.set("Config", config);
                    Log.i(TAG, "GMLog_config loaded " + config);
                } catch (Exception e) {
                    Log.i(TAG, "GMLog_config not loaded: " + e);
                }
            }
        }).start();
    }

    private JSONObject getConfig() {
        try {
            return new JSONObject(gmdata.get("Config"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 3 is pay through the token app; anything else pays through Google Play.
     */
    public int getPaymentMode() {
        return getConfig().optInt("PaymentMode");
    }

    public String printConfig() {
        StringBuilder text = new StringBuilder();
        text.append("GameId=").append(GMStatic.getGameId()).append("\r\n");
        text.append("ChannelId=").append(GMStatic.getChannelId()).append("\r\n");
        text.append("PackageType=").append(GMStatic.getPackageType()).append("\r\n");
        text.append("ConfigURL=").append(GMStatic.getConfigURL()).append("\r\n");
        JSONObject config = getConfig();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            text.append(key).append("=").append(config.opt(key)).append("\r\n");
        }
        return text.toString();
    }
}
