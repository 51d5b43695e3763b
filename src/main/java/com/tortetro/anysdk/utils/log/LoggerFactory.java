/*
 * Hands out one Logger per class, keyed by the fully qualified class name and created on first
 * request. Later calls for the same class return the cached instance, so every logger of a class
 * shares one target prefix.
 */
package com.tortetro.anysdk.utils.log;

import java.util.HashMap;

/**
 * LoggerFactory. Caches one Logger per class name.
 */

public class LoggerFactory {

	public static final String TRACE_TAG = "Snail_AnySDK";

	private static final HashMap<String, Logger> _logs = new HashMap<String, Logger>();

	public LoggerFactory(){
	
	}
	
	public static synchronized Logger getLogger(Class<?> mClazz) {

		String tKey = mClazz.getName();

		if (!_logs.containsKey(tKey)) {
			_logs.put(tKey, new Logger(tKey));
		}

		return _logs.get(tKey);
	}
}
