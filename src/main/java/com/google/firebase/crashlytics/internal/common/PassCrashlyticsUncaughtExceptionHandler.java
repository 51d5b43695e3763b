package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

import vng.com.gtsdk.core.helper.Utils;

/**
 * Records only crashes whose stack trace mentions the SDK package, then always forwards to the
 * previous handler.
 */
public class PassCrashlyticsUncaughtExceptionHandler extends
    CrashlyticsUncaughtExceptionHandler {

  private final Thread.UncaughtExceptionHandler defaultHandler;

  public PassCrashlyticsUncaughtExceptionHandler(
      CrashlyticsUncaughtExceptionHandler.CrashListener crashListener,
      SettingsProvider settingsData, Thread.UncaughtExceptionHandler defaultHandler,
      CrashlyticsNativeComponent nativeComponent) {
    super(crashListener, settingsData, defaultHandler, nativeComponent);
    this.defaultHandler = defaultHandler;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    try {
      if (isCrashFromPassSDK(throwable)) {
        PassFirebaseCrashlytics.getInstance().recordException(throwable);
      }
    } catch (Exception e) {
      Logger.getLogger().e("An error occurred in the uncaught exception handler", e);
    } finally {
      Logger.getLogger().d("Completed exception processing. Invoking default exception handler.");
      // In finally so the previous handler runs even if recording throws, keeping normal crash
      // handling and process exit intact.
      defaultHandler.uncaughtException(thread, throwable);
    }
  }
  /**
   * Plain substring test over the whole trace, so any frame or cause mentioning the package
   * counts.
   */
  private boolean isCrashFromPassSDK(Throwable throwable){
    String stackTrace = Utils.stackTraces(throwable);
      return stackTrace.contains("vng.com.gtsdk");
  }
}
