/*
 * Stand-in for the Unity engine's player activity (the engine is not available here): a plain
 * activity, so that the SDK's Unity host screen com.snail.mobilesdk.platform.MainActivity builds.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
