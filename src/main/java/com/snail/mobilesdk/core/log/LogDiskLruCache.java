package com.snail.mobilesdk.core.log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志缓存
 * 
 */
public final class LogDiskLruCache implements Closeable {

    /* File names in the cache directory. */

    static final String SDKLOG_FILE = "sdklogfile.log";
    static final String SDKLOG_FILE_TMP = "sdklogfile.tmp";

    private List<String> logs = new ArrayList<String>();
    /* The directory where this cache stores its data. */
    private final File directory;
    /* The journal file. */
    private final File sdklogFile;
    private final File sdklogFileTmp;
    /* A writer for the journal. */
    private Writer sdklogWriter;
    /* Number of log lines at which the oldest half is dropped. */
    public static int logSize = 1000;

    public static LogDiskLruCache instance = null;

    private LogDiskLruCache(File directory) {
        this.directory = directory;
        sdklogFile = new File(directory, SDKLOG_FILE);
        sdklogFileTmp = new File(directory, SDKLOG_FILE_TMP);
    }

    /**
     * Opens the cache in <code>directory</code>,
     */
    public static LogDiskLruCache open(File directory) throws IOException {
        if (instance == null) {
            instance = new LogDiskLruCache(directory);
            if (instance.sdklogFile.exists()) {
                try {
                    instance.readJournal();
                    instance.sdklogWriter = new BufferedWriter(
                            new FileWriter(instance.sdklogFile, true),
                            IO_BUFFER_SIZE);
                    return instance;
                } catch (IOException journalIsCorrupt) {
                     instance.delete();
                }
            }

            // create a new empty cache
            directory.mkdirs();
            instance = new LogDiskLruCache(directory);
            instance.rebuildJournal();
        }

        return instance;
    }

    /**
     * Deletes the contents of the cache directory all files deleted.
     */
    public void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    /**
     * Recursively delete everything in <code>dir</code>.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    public synchronized void rebuildJournal() throws IOException {
        if (sdklogWriter != null) {
            sdklogWriter.close();
        }

        Writer sdklogWriter = new BufferedWriter(new FileWriter(
                sdklogFileTmp), IO_BUFFER_SIZE);

        if (logs != null && logs.size() > 0) {
            for (String entry : logs) {
                sdklogWriter.write(entry + LINE_SEPARATOR);
            }
        }
        
        sdklogWriter.close();
        sdklogFileTmp.renameTo(sdklogFile);
        this.sdklogWriter = new BufferedWriter(new FileWriter(sdklogFile,
                true), IO_BUFFER_SIZE);
    }

    private void readJournal() throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(
                sdklogFile), IO_BUFFER_SIZE);
        try {
            while (true) {
                String logLine = readAsciiLine(in);

                logs.add(logLine);

            }
        } catch (EOFException endOfJournal) {
        }catch (Exception e) {
            rebuildJournal();
        } finally {
            closeQuietly(in);
        }
    }

    public void addOneLog(String logString) throws IOException {
        if (sdklogWriter != null) {
            try {
                logs.add(logString);
                int existLogNum = logs.size();
                if (existLogNum >= logSize) {
                    int removeNum = existLogNum / 2;
                    for (int i = 0; i < removeNum; i++) {
                        logs.remove(0);
                    }
                    rebuildJournal();
                } else {
                    sdklogWriter.write(logString + LINE_SEPARATOR);
                    sdklogWriter.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                rebuildJournal();
            }
        }
    }

    /**
     * Returns the next line from the InputStream, without the terminating
     * <code>\n</code> and a preceding <code>\r</code> if present.
     *
     * @return the next line
     *
     * @throws IOException
     * @throws EOFException if the stream ends before a line terminator
     */
    public static String readAsciiLine(InputStream in) throws IOException {
        StringBuilder result = new StringBuilder(80);
        while (true) {
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            } else if (c == '\n') {
                break;
            }

            result.append((char) c);
        }
        // drop a trailing CR of a CRLF terminator
        int length = result.length();

        if (length > 0 && result.charAt(length - 1) == '\r') {
            result.setLength(length - 1);
        }

        return result.toString();
    }

    /**
     * Closes the stream <code>closeable</code>, ignoring any checked
     * exceptions. Does nothing if <code>closeable</code> is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Closes this cache. Stored values will remain on the filesystem. This method is idempotent.
     */
    @Override
    public void close() throws IOException {
        if (sdklogWriter == null) {
            return;
        }

        sdklogWriter.close();
        sdklogWriter = null;
        instance = null;
    }

    public int getCount() {
        return logs.size();
    }

    public String getString(int i) {
        return logs.get(i);
    }

    /**
     * @return the logs
     */
    public List<String> getLogs() {
        return logs;
    }

    private static final String LINE_SEPARATOR = "\n";

    private static final int IO_BUFFER_SIZE = 8 * 1024;
}
