/*
 * Keeps the latest GSM signal strength as a string for callers to poll. Regist subscribes one
 * shared listener to signal-strength updates through TelephonyManager, and Unregist passes that
 * same instance with LISTEN_NONE to stop them. Each callback overwrites the static value that
 * GetPhoneSignal returns.
 */
package com.zalvorix.gamesdk;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class NetworkPhoneSignal extends PhoneStateListener {
    private static NetworkPhoneSignal _instance = null;
    /**
     * Null until the first callback after Regist; after Unregist it keeps its last value.
     */
    private static String phoneSignal;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        phoneSignal = "" + signalStrength.getGsmSignalStrength();
    }

    private static NetworkPhoneSignal getInstance() {
        if (_instance == null) {
            _instance = new NetworkPhoneSignal();
        }
        return _instance;
    }

    public static void Regist(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(getInstance(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static void Unregist(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(getInstance(), PhoneStateListener.LISTEN_NONE);
    }

    public static String GetPhoneSignal() {
        return phoneSignal;
    }

}
