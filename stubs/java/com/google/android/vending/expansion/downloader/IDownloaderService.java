// Stand-in for the Play expansion downloader library (not served by any registry): only what this
// project calls. What a client asks of the download service (through DownloaderServiceMarshaller).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    /** Makes clientMessenger the one that receives state and progress from now on. */
    void onClientUpdated(Messenger clientMessenger);

    void setDownloadFlags(int flags);
}
