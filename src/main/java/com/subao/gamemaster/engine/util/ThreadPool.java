/*
 * Creates a cached thread pool on the first getExecutor call and hands back the stored executor on
 * later calls.
 */
package com.subao.gamemaster.engine.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static Executor executor;

    public static Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

}
