// Stand-in for the Play expansion downloader library (not served by any registry): only what this
// project calls. Starts the download service and carries the service's messages to a client.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /** Service -> client: data DownloaderServiceMarshaller.KEY_MESSENGER is the service. */
    public static final int MSG_ON_SERVICE_CONNECTED = 201;
    /** Service -> client: arg1 holds the new state. */
    public static final int MSG_ON_DOWNLOAD_STATE_CHANGED = 202;
    /** Service -> client: data longs KEY_OVERALL_PROGRESS and KEY_OVERALL_TOTAL, in bytes. */
    public static final int MSG_ON_DOWNLOAD_PROGRESS = 203;
    public static final String KEY_OVERALL_PROGRESS = "overall_progress";
    public static final String KEY_OVERALL_TOTAL = "overall_total";
    /** Intent extra: the PendingIntent that reopens the app, handed on to the service. */
    public static final String EXTRA_PENDING_INTENT = "pending_intent";

    /**
     * Starts serviceClass unless the main expansion file for the app's version code is already in
     * the OBB directory. Its size, and where to fetch it from, only the licence response tells, so
     * a start begins with the licence check.
     *
     * @throws PackageManager.NameNotFoundException if serviceClass is not declared in the manifest
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        ComponentName service = new ComponentName(context, serviceClass);
        context.getPackageManager().getServiceInfo(service, 0);
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        if (new File(context.getObbDir(), Helpers.getExpansionAPKFileName(context, true, versionCode)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent().setComponent(service);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }

    /** For a broadcast (the service's alarm) that carries EXTRA_PENDING_INTENT. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        PendingIntent pendingIntent = notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private boolean mConnected;
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!mConnected) {
                        // The service repeats its last state when the client registers again.
                        return;
                    }
                    switch (msg.what) {
                        case MSG_ON_SERVICE_CONNECTED:
                            client.onServiceConnected((Messenger) msg.getData()
                                    .getParcelable(DownloaderServiceMarshaller.KEY_MESSENGER));
                            break;
                        case MSG_ON_DOWNLOAD_STATE_CHANGED:
                            client.onDownloadStateChanged(msg.arg1);
                            break;
                        case MSG_ON_DOWNLOAD_PROGRESS:
                            DownloadProgressInfo progress = new DownloadProgressInfo();
                            progress.mOverallProgress = msg.getData().getLong(KEY_OVERALL_PROGRESS);
                            progress.mOverallTotal = msg.getData().getLong(KEY_OVERALL_TOTAL);
                            client.onDownloadProgress(progress);
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                }
            });
            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    Message hello = Message.obtain(null, DownloaderServiceMarshaller.MSG_HELLO);
                    hello.replyTo = mMessenger;
                    try {
                        new Messenger(binder).send(hello);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                if (!mConnected) {
                    mConnected = c.bindService(new Intent(c, serviceClass), mConnection,
                            Context.BIND_AUTO_CREATE);
                }
            }

            @Override
            public void disconnect(Context c) {
                if (mConnected) {
                    c.unbindService(mConnection);
                    mConnected = false;
                }
            }
        };
    }
}
