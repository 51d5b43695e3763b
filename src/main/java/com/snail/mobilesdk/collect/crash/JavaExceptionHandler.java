/*
 * The steps run in a fixed order. The crash file is written first because the upload sends that
 * file. The marker write and the upload share one catch, so if any of them fails the crash still
 * reaches the earlier handler. State is only the CatcherInfo, which supplies parameters and the
 * error url, and the handler captured in the constructor. That captured handler is whatever
 * default was set when the constructor ran, so handlers installed later are not chained.
 */
package com.snail.mobilesdk.collect.crash;

import android.os.Process;
import android.util.Log;

import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Catches uncaught Java exceptions: writes the crash to a file, uploads it to CatcherInfo's error
 * url, marks that the player is to be asked for a phone number on the next launch, then hands the
 * crash on to the handler that was installed before.
 */
public class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JavaExceptionHandler";
    private static final String CRASH_DIR = "crash";
    /**
     * This is the upper bound on how long the crashing thread blocks for the upload before handing
     * the crash on.
     */
    private static final long UPLOAD_WAIT_SECONDS = 10;

    private final CatcherInfo catcherInfo;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public JavaExceptionHandler(CatcherInfo catcherInfo) {
        this.catcherInfo = catcherInfo;
        // The chain is fixed now, at construction, not looked up again when a crash happens.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing again must not chain a second report of the same crash.
        if (current instanceof JavaExceptionHandler) {
            current = ((JavaExceptionHandler) current).previousHandler;
        }
        this.previousHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable means a failing save, marker write or upload never stops the hand-off
        // below.
        try {
            String crashPath = saveCrash(thread, ex);
            // The marker is written before the upload, and even when the crash file could not be
            // saved.
            FileUtil.writeTo(CrashLog.SC_PATH, CrashLog.SC_FILE, "0");
            if (crashPath != null) {
                upload(crashPath);
            }
        } catch (Throwable e) {
            Log.e(TAG, "handling crash failed", e);
        }

        // With no earlier handler, the process is ended here directly; System.exit follows in case
        // killProcess returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private String saveCrash(Thread thread, Throwable ex) {
        // A null directory means there is no file, so the caller skips the upload.
        String dir = CommonUtil.getDirPath(CRASH_DIR);
        if (dir == null) {
            return null;
        }
        // The US locale keeps the digits of the file name in ASCII whatever the device language.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "java_crash_" + time + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(file));
            writer.println("thread: " + thread.getName());
            // The file holds the thread name, then each CatcherInfo parameter as "key: value",
            // then the stack trace.
            Map<String, String> params = catcherInfo.getParamMap();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writer.println(entry.getKey() + ": " + entry.getValue());
                }
            }
            ex.printStackTrace(writer);
            // The finally block closes the writer before the path reaches the caller, so the file
            // is complete when upload reads it.
            return file.getPath();
        } catch (Exception e) {
            Log.e(TAG, "saving crash failed", e);
            return null;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Waits a while for the upload, since the process ends right after this handler.
     */
    private void upload(String crashPath) throws InterruptedException {
        // The latch has one count, so whichever callback fires first releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        CrashLog.sendJavaCrash(catcherInfo.getErrorUrl(), crashPath, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "java crash sent: " + response);
                done.countDown();
            }

            @Override
            public void onFailure(String error, Throwable e) {
                Log.e(TAG, "java crash not sent: " + error, e);
                done.countDown();
            }
        });
        // The await result is not checked. After a timeout the handler goes on, and an unfinished
        // upload ends with the process. An interrupt is caught in uncaughtException.
        done.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
    }
}
