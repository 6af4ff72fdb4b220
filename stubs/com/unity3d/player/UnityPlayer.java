/*
 * Stand-in for the Unity engine's UnityPlayer, which the game's host program provides at run time.
 * It does not run Unity: each message meant for a game object is logged under the tag
 * "UnityPlayer" as "<object>.<method>: <message>".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
