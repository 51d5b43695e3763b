// Stand-in for the Play expansion downloader library (not served by any registry): only what this
// project calls. Bytes fetched so far and in all, summed over the expansion files.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
