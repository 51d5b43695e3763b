/*
 * Hands out one Logger per class name, creating it on the first request and returning the cached
 * one afterwards.
 */
package com.sdk.utils.log;

import java.util.HashMap;

/**
 * LoggerFactory.<br>
 */
public class LoggerFactory {
    public static final String TRACE_TAG = "Snail_TraceLog";
    /**
     * Keyed by fully qualified class name, and entries are never removed.
     */
    private static final HashMap<String, Logger> _logs = new HashMap<String, Logger>();

    public static synchronized Logger getLogger(Class<?> clazz){
        String tKey = clazz.getName();

        if(!_logs.containsKey(tKey)){
            _logs.put(tKey, new Logger(tKey));
        }

        return _logs.get(tKey);
    }
}
