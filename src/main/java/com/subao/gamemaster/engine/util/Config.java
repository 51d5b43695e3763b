/*
 * Stores a few settings as one JSON object in a data file. The singleton reads the file once, when
 * the class is first used. Each setter that changes a value rewrites the whole file at once. A
 * read failure leaves the fields at their defaults, or at whatever was read before the failure.
 * The float-window coordinates are loaded and saved along with the other two values.
 */
package com.subao.gamemaster.engine.util;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 配置信息存取
 */
public class Config {

    /**
     * Built eagerly, so load() runs during class initialization on whichever thread first touches
     * Config.
     */
    private static final Config instance = new Config();

    /**
     * -1 stays in place when the file lacks this key or cannot be read.
     */
    private int xFloatWnd = -1;
    private int yFloatWnd = -1;
    private long shortenTimeTotal = 0;
    private long autostart = 0;

    public static Config getInstance() {
        return instance;
    }

    private Config() {
        load();
    }

    public long getShortenTimeTotal() {
        return shortenTimeTotal;
    }

    public long getAutostart() {
        return autostart;
    }

    public synchronized void setShortenTime(long shortenTimeTotal) {
        // The stored total only grows. For example, with 500 stored, a call with 300 is ignored,
        // while a call with 800 stores the new value and saves.
        if (shortenTimeTotal > this.shortenTimeTotal) {
            this.shortenTimeTotal = shortenTimeTotal;
            save();
        }
    }

    public synchronized void setAutostart(long autostart) {
        // An unchanged value returns early, so no disk write happens.
        if (this.autostart == autostart)
            return;
        this.autostart = autostart;
        save();
    }

    private final static String FILE_NAME = "config";
    private final static String NAME_X_FLOAT_WND = "x_float_wnd";
    private final static String NAME_Y_FLOAT_WND = "y_float_wnd";
    private final static String NAME_SHORTEN_TIME_TOTAL = "shorten_time_total";
    private final static String NAME_AUTO_START = "auto_start";

    /**
     * Any exception, such as a missing file or a value of the wrong type, ends parsing. Fields
     * read before that point keep their new values.
     */
    private void load() {
        JsonReader jr = null;
        try {
            jr = new JsonReader(new FileReader(getFile()));
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                if (TextUtils.isEmpty(name))
                    continue;
                if (NAME_X_FLOAT_WND.equals(name)) {
                    xFloatWnd = jr.nextInt();
                } else if (NAME_Y_FLOAT_WND.equals(name)) {
                    yFloatWnd = jr.nextInt();
                } else if (NAME_SHORTEN_TIME_TOTAL.equals(name)) {
                    shortenTimeTotal = jr.nextLong();
                } else if (NAME_AUTO_START.equals(name)) {
                    autostart = jr.nextLong();
                }
            }
            jr.endObject();
        } catch (Exception e) {
            // Ingnore it
        } finally {
            Misc.close(jr);
        }
    }

    /**
     * Writes all four fields every time, replacing the file. An IOException is only printed.
     */
    private void save() {
        JsonWriter w = null;
        try {
            w = new JsonWriter(new FileWriter(getFile()));
            w.beginObject();
            w.name(NAME_X_FLOAT_WND);
            w.value(xFloatWnd);
            w.name(NAME_Y_FLOAT_WND);
            w.value(yFloatWnd);
            w.name(NAME_AUTO_START);
            w.value(autostart);
            w.name(NAME_SHORTEN_TIME_TOTAL);
            w.value(shortenTimeTotal);
            w.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(w);
        }
    }

    private static File getFile() {
        return FileUtils.getDataFile(FILE_NAME);
    }

}
