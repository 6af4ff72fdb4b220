/*
 * Tracks the Wi-Fi signal as a level string that callers poll through GetWifiSignal. Regist
 * registers one shared receiver for RSSI-change broadcasts, and each broadcast reads the current
 * RSSI from WifiManager and buckets it into five levels.
 */
package com.zalvorix.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkWifiSignal extends BroadcastReceiver {
    private static NetworkWifiSignal _instance = null;
    /**
     * Null until the first broadcast arrives, then "0" to "4"; after Unregist it keeps its last
     * value.
     */
    private static String wifiSignal;
    private int level;

    private static NetworkWifiSignal getInstance() {
        if (_instance == null) {
            _instance = new NetworkWifiSignal();
        }
        return _instance;
    }

    public static void Regist(Context context) {
        context.registerReceiver(getInstance(), new IntentFilter(
                WifiManager.RSSI_CHANGED_ACTION));
    }

    public static void Unregist(Context context) {
        // Skips unregistering when Regist never created the receiver.
        if(_instance != null){
            context.unregisterReceiver(_instance);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // With 5 levels, calculateSignalLevel maps the RSSI to 0 for the weakest signal through 4
        // for the strongest.
        level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
        wifiSignal = String.valueOf(level);
    }

    public static String GetWifiSignal() {


        return wifiSignal;
    }

}
