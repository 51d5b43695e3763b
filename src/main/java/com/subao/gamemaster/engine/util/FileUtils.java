/*
 * Keeps the game engine's files in two private app directories, one for data and one for logs,
 * which init opens through Context.getDir. init must run before any other method, because both
 * directory fields stay null until then. The path helpers build File objects under these folders.
 * write and read move whole byte arrays, and deleteFileOrDirectory removes a whole tree.
 */
package com.subao.gamemaster.engine.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static File dirData;
    private static File dirLog;

    /**
     * Each call reassigns both folders, and getDir creates a folder when it does not exist yet.
     */
    public static void init(Context context) {
        dirData = context.getDir("cn.wsds.sdk.game.data", Context.MODE_PRIVATE);
        dirLog =  context.getDir("cn.wsds.sdk.game.log", Context.MODE_PRIVATE);
    }

    public static File getDataDirectory() {
        return dirData;
    }

    public static File getLogDirectory() {
        return dirLog;
    }

    public static File getDataFile(String fileName) {
        return new File(dirData, fileName);
    }

    public static File getLogFile(String fileName) {
        return new File(dirLog, fileName);
    }

    public static File getErrorLogFile() {
        return getLogFile("errorlog.txt");
    }

    /**
     * Returns the file whether it already existed or was just created. The result is null only
     * when createNewFile throws.
     */
    public static File createFile(String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * With exclusive true, an existing file is left as it is and false is returned. Otherwise its
     * contents are replaced, not appended to. Any exception gives false.
     */
    public static boolean write(File file, byte[] data, boolean exclusive) {
        try {
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs())
                return false;
            if (file.exists()) {
                if (exclusive)
                    return false;
            } else {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file, false);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean write(File file, byte[] data) {
        return write(file, data, false);
    }

    public static byte[] read(File file) {
        if (!file.isFile() || !file.exists())
            return null;
        long length = file.length();
        // Files of 0 bytes or over 104,857,600 bytes (100 MB) read as null, so callers cannot tell
        // an empty file from a missing one.
        final int SIZE_MAX = 100 * 1024 * 1024;
        if (length <= 0 || length > SIZE_MAX)
            return null;
        byte[] result = new byte[(int) length];
        try {
            InputStream is = new FileInputStream(file);
            try {
                is.read(result);
            } finally {
                is.close();
            }
            return result;
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String getDataDirectoryAbsolutePath() {
        return appendPathCharIfNeed(dirData.getAbsolutePath());
    }

    /**
     * For example, "/data/x" becomes "/data/x/", an empty path becomes "/", and a path already
     * ending in '/' is kept.
     */
    private static String appendPathCharIfNeed(String path) {
        if (path == null) return null;
        if (path.length() == 0) return "/";
        if (path.charAt(path.length() - 1) != '/') {
            return path + '/';
        }
        return path;
    }

    public static boolean deleteFileOrDirectory(String pathName) {
        File f = new File(pathName);
        return deleteFileOrDirectory(f);
    }

    /**
     * Children are deleted first, since a non-empty directory cannot be deleted. Their results are
     * ignored, so only the final delete decides the return value. A path that does not exist gives
     * false.
     */
    public static boolean deleteFileOrDirectory(File file) {
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                return file.delete();
            }

            for (File each : children) {
                deleteFileOrDirectory(each);
            }
            return file.delete();
        }
        return false;
    }
}
