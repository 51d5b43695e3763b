/*
 * Declares hooks named after Android Activity callbacks, from onCreate through onDestroy, plus new
 * intents, saved state, configuration changes, permission results and activity results;
 * implementers receive them in whatever order the caller invokes them.
 */
package com.tortetro.anysdklib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity 生命周期函数
 */
public interface ActivityLifecycle
{
    void onNewIntent(Intent intent);

    void onResume();

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);
}
