// Stand-in for the Play expansion downloader library (not served by any registry): only what this
// project calls. Turns IDownloaderService calls into messages to the service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    /** Client -> service: answer with MSG_ON_SERVICE_CONNECTED to msg.replyTo. */
    public static final int MSG_HELLO = 101;
    /** Client -> service: data KEY_MESSENGER is the client to report to. */
    public static final int MSG_CLIENT_UPDATED = 102;
    /** Client -> service: arg1 holds the download flags. */
    public static final int MSG_SET_DOWNLOAD_FLAGS = 103;
    public static final String KEY_MESSENGER = "messenger";

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                Bundle data = new Bundle();
                data.putParcelable(KEY_MESSENGER, clientMessenger);
                msg.setData(data);
                send(msg);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            private void send(Message msg) {
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
