package com.lornevio.sdk;

import android.content.Context;
import android.util.Log;

/**
 * The platform's events, {ConfigURL}/{GameId}/event/{EventId}.json (Title, Description, Image,
 * Url).
 */
public class GMEvent {
    private static final String TAG = "GM Event";
    private Context mContext;

    public interface Listener {
        void Callback(String Data);
    }

    public GMEvent(Context context) {
        mContext = context;
    }

    /**
     * Calls back on a background thread with the event's JSON, or "" when it can't be had.
     */
    public void getEvent(final String EventId, final Listener listener) {
        new Thread(new Runnable() {
            public void run() {
                String data;
                try {
                    data = GMAPI.Request(GMStatic.getConfigURL() + "/" + GMStatic.getGameId() + "/event/" + EventId + ".json", null);
                } catch (Exception e) {
                    Log.i(TAG, "GMLog_event " + EventId + " not loaded: " + e);
                    data = "";
                }
                listener.Callback(data);
            }
        }).start();
    }
}
