/*
 * Receives callbacks from the native VPN layer through VPNJniCallback and passes the delay,
 * connection-repair and game-connected events on to the AccelManager given at construction. Each
 * of those three events is wrapped in a Runnable and posted to MainHandler, so AccelManager is
 * called on that handler's thread rather than on the thread that invoked the callback. saveToFile
 * writes data directly to a log file on the calling thread. The state, node-detect, game-log and
 * node-to-server delay callbacks do nothing.
 */
package com.subao.gamemaster.engine.jni;

import android.text.TextUtils;

import com.subao.gamemaster.engine.accel.AccelManager;
import com.subao.gamemaster.engine.util.FileUtils;
import com.subao.gamemaster.engine.util.MainHandler;
import com.subao.gamemaster.engine.util.Misc;
import com.subao.vpn.VPNJniCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class JNICallback implements VPNJniCallback {

    private final AccelManager accelManager;

    public JNICallback(AccelManager accelManager) {
        this.accelManager = accelManager;
    }

    @Override
    public void onGameDelayDetectResult(final int delayMilliseconds) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                accelManager.onNetDelayChange(delayMilliseconds);
            }
        });
    }

    @Override
    public void updateState(int state) {
    }

    @Override
    public void saveToFile(String fileName, String data) {
        // Null or empty data returns before the file is opened, so an existing log file is left
        // untouched.
        if (TextUtils.isEmpty(data))
            return;
        File file = FileUtils.getLogFile(fileName);
        OutputStreamWriter writer = null;
        try {
            // Passing false for append truncates the file, so each call replaces its whole
            // contents with data. A failure to open or write is swallowed, and the writer is still
            // closed in finally.
            writer = new OutputStreamWriter(new FileOutputStream(file, false));
            writer.write(data);
        } catch (Exception ignore) {
        } finally {
            Misc.close(writer);
        }
    }

    @Override
    public void onRepairConnection(int type, int innerRsoCode, boolean isTCP, int streamObjId) {
        // The repair arguments are packed into one immutable params object here. Note that the
        // constructor's argument order (type, innerRsoCode, streamObjId, isTCP) differs from this
        // method's parameter order.
        AccelManager.ConnectionRepairParams params = new AccelManager.ConnectionRepairParams(type, innerRsoCode, streamObjId, isTCP);
        MainHandler.getInstance().post(new ConnectionRepaireNotifyAccelManager(accelManager, params));
    }

    @Override
    public void onNodeDetect(int errorCode, int timeout, boolean isFirstDetect) {
    }

    @Override
    public void onGameLog(String log) {
    }

    @Override
    public void onNode2GameServerDelay(int gameId, int delay) {
    }

    @Override
    public void onGameConnected(int gameID, final int connectionTime) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                accelManager.onGameConnected(connectionTime);
            }
        });
    }

    /**
     * This is a static nested Runnable that carries the AccelManager and the repair params. It
     * delivers onConnectionRepaire when MainHandler runs it.
     */
    private static class ConnectionRepaireNotifyAccelManager implements Runnable {
        private final AccelManager accelManager;
        private final AccelManager.ConnectionRepairParams params;

        public ConnectionRepaireNotifyAccelManager(AccelManager accelManager, AccelManager.ConnectionRepairParams params) {
            this.accelManager = accelManager;
            this.params = params;
        }

        @Override
        public void run() {
            accelManager.onConnectionRepaire(params);
        }
    }

}
