/*
 * Broadcast receiver that asks the expansion downloader library to restart the download service
 * when its alarm fires, if a download is still needed.
 */
package com.snail.obbsdk.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * 定时器回调接口
 */
public class ObbAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
                    intent, ObbDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and the broadcast is dropped.
            e.printStackTrace();
        }
    }

}
