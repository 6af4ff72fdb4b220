/*
 * Stand-in for the Unity engine's UnityPlayerActivity, which the game's host program provides at
 * run time. It is a plain Activity that shows no Unity view.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
