package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: the host activity a Unity game runs in. Here a plain
 * Activity, so the bridge (com.og.MainActivity) runs without the Unity engine.
 */
public class UnityPlayerActivity extends Activity {
}
