package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small text files under the app's external files directory, assets, and zipping of log files.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String ZIP_DIR = "zip";

    /**
     * Reads dir + name (dir ends with "/") under the app's files directory; null when it cannot.
     */
    public static String readFrom(String dir, String name) {
        File file = new File(CommonUtil.getAbsolutePath(), dir + name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes content to dir + name under the app's files directory, replacing what was there.
     */
    public static void writeTo(String dir, String name, String content) {
        File file = new File(CommonUtil.getAbsolutePath(), dir + name);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            close(out);
        }
    }

    public static String readFromAssets(String name) {
        try {
            return new String(readAll(MobileSDK.getContext().getAssets().open(name)), "UTF-8");
        } catch (IOException e) {
            LogUtil.d(TAG, "asset " + name + " not read: " + e.getMessage());
            return null;
        }
    }

    /**
     * Zips a file, or the files of a directory, into the SDK's zip directory. Of a file larger
     * than shrinkMB megabytes only its last shrinkMB megabytes (the newest lines of a log) go in.
     *
     * @return the zip's path, or "" when there is nothing to zip
     */
    public static String zipFile(String path, int shrinkMB) throws IOException {
        File src = new File(path);
        File[] files = src.isDirectory() ? src.listFiles() : new File[]{src};
        if (!src.exists() || files == null || files.length == 0) {
            LogUtil.d(TAG, "nothing to zip at " + path);
            return "";
        }
        File zip = new File(CommonUtil.getDirPath(ZIP_DIR), src.getName() + ".zip");
        long limit = shrinkMB * 1024L * 1024L;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try {
                    if (limit > 0 && in.length() > limit) {
                        in.seek(in.length() - limit);
                    }
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
        return zip.getPath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
