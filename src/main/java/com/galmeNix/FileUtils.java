/*
 * File helpers for the start: copying an asset or a file to a path on disk, deleting a file, and
 * reading a text file as its lines.
 */
package com.galmeNix;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * A private constructor: the class holds static helpers only.
     */
    private FileUtils() {
    }

    /**
     * Returns true after a full copy and false when the asset can't be opened or the write fails;
     * an existing file at filePath is overwritten.
     */
    public static boolean assetToFile(Context context, String assetName, String filePath) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return copy(in, filePath);
        } catch (IOException e) {
            Log.i("jy_oversea", "assetToFile failed: " + assetName);
            return false;
        }
    }

    public static boolean copyFile(String fromPath, String toPath) {
        try (InputStream in = new FileInputStream(fromPath)) {
            return copy(in, toPath);
        } catch (IOException e) {
            Log.i("jy_oversea", "copyFile failed: " + fromPath);
            return false;
        }
    }

    /**
     * Shared by both copy methods, which own and close the input stream; any IOException here
     * reaches them and becomes false.
     */
    private static boolean copy(InputStream in, String toPath) throws IOException {
        File to = new File(toPath);
        File parent = to.getParentFile();
        // Missing parent folders are created; if mkdirs fails, opening the output stream throws
        // and the copy reports false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            // The copy runs in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path returns false and nothing
        // is touched.
        return file.isFile() && file.delete();
    }

    /**
     * The lines come without their line endings and are decoded as UTF-8. The result is never
     * null: a missing file gives an empty list, and a read error part way keeps the lines read so
     * far.
     */
    public static List<String> readFileToList(String path) {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.i("jy_oversea", "readFileToList failed: " + path);
        }
        return lines;
    }
}
