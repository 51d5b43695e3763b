// Stand-in for the Play expansion downloader service (library not served by any registry): only
// what this project uses. Each start runs the licence check (LicenseChecker, a stand-in that always
// refuses); only a licensed answer names the files to fetch, so the run ends in
// STATE_FAILED_UNLICENSED. State goes to the client registered through onClientUpdated.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

public abstract class DownloaderService extends Service implements IDownloaderService {
    /** How long a started run may go without an answer before the alarm starts it again. */
    private static final long RESTART_DELAY_MS = 60 * 1000;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_HELLO:
                    Message reply = Message.obtain(null,
                            DownloaderClientMarshaller.MSG_ON_SERVICE_CONNECTED);
                    reply.getData().putParcelable(DownloaderServiceMarshaller.KEY_MESSENGER,
                            mServiceMessenger);
                    send(msg.replyTo, reply);
                    break;
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    onClientUpdated((Messenger) msg.getData()
                            .getParcelable(DownloaderServiceMarshaller.KEY_MESSENGER));
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    setDownloadFlags(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });
    private Messenger mClient;
    /** 0 until a run starts; then the last state reported. */
    private int mState;
    private boolean mRunning;
    private int mFlags;
    private PendingIntent mNotificationIntent;

    /** The app's licence key (Play Console), for the licence check. */
    public abstract String getPublicKey();

    /** Salt for keeping the licence answer on the device. */
    public abstract byte[] getSALT();

    /** The BroadcastReceiver that calls DownloaderClientMarshaller.startDownloadServiceIfRequired. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT)) {
            mNotificationIntent = intent.getParcelableExtra(
                    DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        if (!mRunning) {
            mRunning = true;
            // Should the process die before the answer, the alarm receiver starts the run again.
            AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + RESTART_DELAY_MS, restartIntent());
            setState(IDownloaderClient.STATE_FETCHING_URL);
            new LicenseChecker(getPublicKey(), getSALT()).checkAccess(new LicenseChecker.Callback() {
                @Override
                public void dontAllow() {
                    ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(restartIntent());
                    mRunning = false;
                    setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
                    stopSelf();
                }
            });
        }
        return START_NOT_STICKY;
    }

    private PendingIntent restartIntent() {
        Intent intent = new Intent().setClassName(this, getAlarmReceiverClassName());
        intent.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, mNotificationIntent);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(this, 0, intent, flags);
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClient = clientMessenger;
        if (mState != 0) {
            setState(mState);
        }
    }

    /** Kept for the download step, which only a licensed answer reaches. */
    @Override
    public void setDownloadFlags(int flags) {
        mFlags = flags;
    }

    private void setState(int state) {
        mState = state;
        send(mClient, Message.obtain(null, DownloaderClientMarshaller.MSG_ON_DOWNLOAD_STATE_CHANGED,
                state, 0));
    }

    private void send(Messenger to, Message msg) {
        if (to == null) {
            return;
        }
        try {
            to.send(msg);
        } catch (RemoteException e) {
            if (to == mClient) {
                mClient = null;
            }
        }
    }
}
