/*
 * A singleton event source that tells registered observers when the game moves between foreground
 * and background. raiseGameForegroundChangeEvent may be called from any thread. It posts the work
 * to the main-thread handler, where each observer in the list from the inherited cloneAllObservers
 * is notified in turn. init has an empty body.
 */
package com.subao.gamemaster.engine.util;

import android.util.Log;

import java.util.List;

/**
 * 负责一些事件的通告
 */
public class TaskManager extends EventObservable<TaskManager.Observer> {

    private static final String TAG = "TaskManager";
    private static final boolean LOG = true;


    /**
     * Eagerly created single instance; the constructor is private.
     */
    public static final TaskManager instance = new TaskManager();

    /**
     * 本回调将在主线程中被调用
     */
    public interface Observer {
        /**
         * 游戏的前后台状态改变事件
         * 本函数将在主线程中被调用
         * @param isForeground true=前排状态（很可能是被用户看见），false=后排状态（很可能在后台运行）
         */
        void onGameForeground(boolean isForeground);
    }

    private TaskManager() {
    }

    public static void init() {
    }

    public void raiseGameForegroundChangeEvent(final boolean isForeground) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Game foreground changed: " + isForeground);
                List<Observer> list = TaskManager.this.cloneAllObservers();
                // The event is dropped when cloneAllObservers returns null.
                if (list == null) {
                    return;
                }
                for (Observer observer : list) {
                    observer.onGameForeground(isForeground);
                }
            }
        });
    }

}
