/*
 * Downloads a URL into a Download/Images folder under external storage, or under the app's
 * internal files directory when no external storage is mounted. downLoadPic creates the folder on
 * the calling thread. It then streams the response on a new thread, so the listener's methods run
 * off the caller's thread.
 */
package com.tortetro.anysdk.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Tools {

  public static void downLoadPic(final Activity activity,
                                 final String url, final String fileName, final DownLoadPicCallbackListener listener) {
    try {
      if (!url.isEmpty()) {
        final String savePath = getSdCardPath(activity) + "/Download/Images/";
        final File file = new File(savePath);
        if (!file.exists()) {
          file.mkdirs();
        }
        new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              URL sourceUrl = new URL(url);
              URLConnection conn = sourceUrl.openConnection();
              conn.setConnectTimeout(10000);
              InputStream inStream = conn.getInputStream();
              try {
                byte[] buffer = new byte[1024];
                int len = 0;
                //保存文件
                FileOutputStream outStream = new FileOutputStream(savePath+fileName);
                try {
                  // Copies in 1 KB chunks until read returns -1, and the nested finally blocks
                  // close both streams even when a write fails.
                  while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                  }
                } finally {
                  outStream.close();
                }
              } finally {
                inStream.close();
              }
              // Not reached if an exception occurs.
              listener.onDownLoadSuccess(savePath, fileName);
            } catch (Exception e) {
              e.printStackTrace();
              listener.onDownLoadFailure(e.getMessage());
            }
          }
        }).start();
      } else {
        // An empty url only logs, and no callback fires.
        Log.d("TAG", "url is null");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the external storage root when its state is MEDIA_MOUNTED, otherwise the application's
   * internal files directory.
   */
  public static String getSdCardPath(Activity activity) {
    // 判断sd卡是否存在
    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
        .getExternalStorageState());

    if (sdCardExist) {
      // 获取根目录
      return Environment.getExternalStorageDirectory().getPath();
    } else {
      return activity.getApplication().getFilesDir().getAbsolutePath();
    }
  }

  public interface DownLoadPicCallbackListener {
    void onDownLoadSuccess(String savePath, String fileName);
    void onDownLoadFailure(String errorMessage);
  }

}
