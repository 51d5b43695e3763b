/*
 * Static bridge from activity lifecycle events to the SDK implementation: each method calls
 * AnySDK.call with a method name matching the event, passes the event's arguments unchanged and
 * ignores any return value. It keeps no state, so any activity can use it, but calls reach the
 * implementation only once the implementation has an activity.
 */
package com.tortetro.anysdklib.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 将activity生命周期的所有事件代理出去，交给SDK处理。 包括
 * onCreate,onResume,onPause,onStart,onStop,onRestart等。
 */
public class AnySDKActivityDelegate {
  public static void onCreate(Bundle savedInstanceState) {
    AnySDK.call("onCreate", savedInstanceState);
  }

  public static void onStart() {
    AnySDK.call("onStart");
  }

  public static void onPause() {
    AnySDK.call("onPause");
  }

  public static void onResume() {
    AnySDK.call("onResume");
  }

  public static void onNewIntent(Intent intent) {
    AnySDK.call("onNewIntent", intent);
  }

  public static void onStop() {
    AnySDK.call("onStop");
  }

  public static void onDestroy() {
    AnySDK.call("onDestroy");
  }

  public static void onRestart() {
    AnySDK.call("onRestart");
  }

  public static void onSaveInstanceState(Bundle outState) {
    AnySDK.call("onSaveInstanceState", outState);
  }

  public static void onConfigurationChanged(Configuration newConfig) {
    AnySDK.call("onConfigurationChanged", newConfig);
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The int arguments are boxed into the varargs array, so the implementation receives Integer
    // values.
    AnySDK.call("onActivityResult", requestCode, resultCode, data);
  }

  public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
      AnySDK.call("onRequestPermissionsResult", requestCode, permissions, grantResults);
  }
}
