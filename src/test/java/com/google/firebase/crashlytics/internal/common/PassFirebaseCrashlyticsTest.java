package com.google.firebase.crashlytics.internal.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.GameInfo;

/** Job 9, Crashlytics: the pass-through instance that the manifest's registrar starts. */
@RunWith(RobolectricTestRunner.class)
public class PassFirebaseCrashlyticsTest {

  @Test
  public void sdkCrashIsWrittenAsReport() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    boolean startedBefore = passStarted(context);
    if (FirebaseApp.getApps(context).isEmpty()) {
      // What GTSDK.INIT sets up before it starts Firebase.
      Utils.setActivity(Robolectric.buildActivity(Activity.class).create().get());
      Utils.setupData(new GameInfo(Utils.assetReadJson(context, "GTSDK.json")));
      // Stands for the platform's handler, which would end the process.
      Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> throwable.printStackTrace());
      FirebaseApp.initializeApp(context);
    }
    // The registrar waits for Remote Config's fetch (offline it fails) before it starts its app
    // and installs its handler in front of the handlers there before. If an earlier game start
    // did that, the game's own crash catcher stands in front of it and hands the crash on to it.
    long end = System.currentTimeMillis() + 30000;
    while (!startedBefore && !(Thread.getDefaultUncaughtExceptionHandler()
        instanceof PassCrashlyticsUncaughtExceptionHandler) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(passStarted(context));

    // The GT SDK crashes on a game config without gameID.
    Thread crash = new Thread(() -> new GameInfo("{}"));
    crash.start();
    crash.join();

    File store = new File(
        FirebaseApp.getInstance("PASSSDK").getApplicationContext().getFilesDir(), "pass");
    boolean written = false;
    while (!written && System.currentTimeMillis() < end + 20000) {
      try (Stream<Path> files = Files.walk(store.toPath())) {
        written = files.filter(f -> f.getParent().endsWith("priority-reports"))
            .anyMatch(f -> read(f).contains("GameInfo"));
      }
      Thread.sleep(50);
    }
    assertTrue(written);
  }

  private static boolean passStarted(Context context) {
    for (FirebaseApp app : FirebaseApp.getApps(context)) {
      if (app.getName().equals("PASSSDK")) {
        return true;
      }
    }
    return false;
  }

  private static String read(Path file) {
    try {
      return new String(Files.readAllBytes(file), "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
