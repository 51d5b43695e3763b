/*
 * Extends the Unity player activity and adds only a debug log line after each lifecycle callback
 * and after an activity result; all real handling comes from the parent class.
 */
package com.snail.mobilesdk.platform;

import android.content.Intent;
import android.os.Bundle;

import com.snail.mobilesdk.core.log.LogUtil;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Shared tag for every lifecycle log line, so filtering the log on it shows the order in which
     * the callbacks ran.
     */
    public static  final String TAG = "UnityCenter";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each override calls the superclass first, so the player's own handling runs before the
		// log line is written.
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "=========================== onCreate ===========================");
	}

	@Override protected void onStart() {
		super.onStart();
		LogUtil.d(TAG, "=========================== onStart ===========================");
	}

	@Override protected void onResume() {
        super.onResume();
		LogUtil.d(TAG, "=========================== onResume ===========================");
	}

	@Override protected void onPause() {
        super.onPause();
		LogUtil.d(TAG, "=========================== onPause ===========================");
	}

	@Override protected void onStop() {
        super.onStop();
		LogUtil.d(TAG, "=========================== onStop ===========================");
	}

    @Override protected void onDestroy() {
        super.onDestroy();
		LogUtil.d(TAG, "=========================== onDestroy ===========================");
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "=========================== onActivityResult ===========================");
	}

}
