/*
 * Base activity that calls super for each lifecycle and result callback, then passes the same
 * event and arguments to AnySDKActivityDelegate, which dispatches it by name to the SDK
 * implementation. Because dispatch goes through AnySDK.call, an event forwarded before the
 * implementation has an activity is dropped with a warning. This includes an onCreate that
 * precedes init.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdklib.callback.ActivityLifecycle;

/**
 * 所有Activity都要继承这个类，以便AnySDK SDK中的方法和其他SDK的方法能被触发到
 */
public class AnySDKActivity extends Activity implements ActivityLifecycle {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // In every override the framework handler runs before forwarding, so the SDK is notified after
    // the activity has handled the event.
    super.onCreate(savedInstanceState);

    // 把activity的生命周期事件告诉所有SDK。
    AnySDKActivityDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    AnySDKActivityDelegate.onStart();
  }

  @Override
  public void onPause() {
    super.onPause();
    AnySDKActivityDelegate.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnySDKActivityDelegate.onResume();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    AnySDKActivityDelegate.onNewIntent(intent);
  }

  @Override
  public void onStop() {
    super.onStop();
    AnySDKActivityDelegate.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AnySDKActivityDelegate.onDestroy();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    AnySDKActivityDelegate.onRestart();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    AnySDKActivityDelegate.onSaveInstanceState(outState);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    AnySDKActivityDelegate.onConfigurationChanged(newConfig);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AnySDKActivityDelegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    AnySDKActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
