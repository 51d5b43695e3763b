// Stand-in for the Play expansion downloader library (not served by any registry): only what this
// project calls. Expansion file names and where Play puts them (the app's OBB directory).
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Helpers {

    /** "main.<versionCode>.<package>.obb", or "patch..." for the patch file. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** True if fileName is in the OBB directory with exactly fileSize bytes. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteFileOnMismatch) {
        File file = new File(c.getObbDir(), fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    /** "1.50MB / 20.00MB (7%)". */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        long percent = overallTotal > 0 ? overallProgress * 100 / overallTotal : 0;
        return String.format(Locale.US, "%.2fMB / %.2fMB (%d%%)", overallProgress / 1048576f,
                overallTotal / 1048576f, percent);
    }
}
