// Stand-in for the Play expansion downloader library (not served by any registry): only what this
// project calls. The client's end of the exchange, made by DownloaderClientMarshaller.CreateStub.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    /** Binds to the download service; messages reach the client only while connected. */
    void connect(Context c);

    void disconnect(Context c);
}
