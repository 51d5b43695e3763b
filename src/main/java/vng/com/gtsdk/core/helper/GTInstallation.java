/*
 * Provides a per-install identifier made from the app's first-install time. The first call to id
 * creates a file in the app's files directory that holds that time as millisecond text. It then
 * reads the file back and caches the text in sID, and later calls return the cache. The file
 * persists across restarts, so the value stays fixed until the app's files are removed.
 */
package vng.com.gtsdk.core.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class GTInstallation
{
    /**
     * Holds the cached result of id. If readInstallationFile fails, it returns "unknown" and that
     * value is kept here for the life of the process. If id itself catches an exception, it
     * returns "unknown" without caching, so the next call tries again.
     */
    private static String sID = null;
    private static final String INSTALLATION = "M6_FIRST_INSTALLTIME";

    /**
     * Synchronized so that two threads making the first call don't both write the file.
     */
    public synchronized static String id(Context context)
    {
        if (sID == null)
        {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try
            {
                if (!installation.exists())
                    writeInstallationFile(installation, context);
                sID = readInstallationFile(installation);
            }
            catch (Exception e) {
                return "unknown";
            }
        }

        return sID;
    }

    private static String readInstallationFile(File installation) {
        try {
            RandomAccessFile f = new RandomAccessFile(installation, "r");

            // Reads the whole file, which holds the decimal time written by writeInstallationFile,
            // and decodes it with the platform default charset.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }
        catch (Exception e){
        }
        return "unknown";
    }

    /**
     * Uses the APK file's last-modified time as the install time. Returns null when the file
     * doesn't exist or the lookup fails.
     */
    private static String apkUpdateTime(PackageManager packageManager, String packageName)
    {
        try
        {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            File apk = new File(appInfo.sourceDir);
            String time = Long.toString(apk.lastModified());
            if (apk.exists())
                return time;
        }
        catch (Exception ignored)
        {
        }

        return null;
    }

    private static String installTimeFromPackageManager(PackageInfo packageInfo)
    {
        try
        {
            return Long.toString(packageInfo.firstInstallTime);
        }
        catch (Exception ignored)
        {
        }

        return null;
    }


    @SuppressLint("NewApi")
    private static void writeInstallationFile(File installation, Context context) {
        try {

            // Opening the stream creates the file, so the exists check in id won't write it again
            // on later runs.
            FileOutputStream out = new FileOutputStream(installation);

            String installationTime;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // firstInstallTime exists only from Gingerbread onward, so older platforms fall back
            // to the APK's modification time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                installationTime = installTimeFromPackageManager(packageInfo);
            } else {
                installationTime = apkUpdateTime(packageManager, context.getPackageName());
            }

            byte[] data = installationTime.getBytes();
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        catch (Exception e) { }
    }
}
