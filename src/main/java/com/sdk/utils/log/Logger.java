/*
 * Wraps android.util.Log so every message goes out under the single tag LoggerFactory.TRACE_TAG,
 * prefixed with the target name in brackets. Each level has a plain form and a form that also
 * hands a Throwable to Log so its stack trace is printed.
 */
package com.sdk.utils.log;

import android.util.Log;

/**
 * Logger.<br>
 */
public class Logger {
    private String _target;

    public Logger(String target) {
        this._target = target;
    }

    public void debug(Object... args) {
        Log.d(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args));
    }

    public void debug(Throwable t, Object... args) {
        Log.d(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args), t);
    }

    public void error(Object... args) {
        Log.e(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args));
    }

    public void error(Throwable t, Object... args) {
        Log.e(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args), t);
    }

    public void info(Object... args) {
        Log.i(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args));
    }

    public void info(Throwable t, Object... args) {
        Log.i(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args), t);
    }

    public void warn(Object... args) {
        Log.w(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args));
    }

    public void warn(Throwable t, Object... args) {
        Log.w(LoggerFactory.TRACE_TAG, "["+ this._target + "]" + getArgsString(args), t);
    }

    /**
     * Joins the arguments with commas and no spaces, so ("a", 5) becomes "a,5". No arguments give
     * an empty string. A null first argument throws NullPointerException, while later nulls print
     * as null.
     */
    private String getArgsString(Object[] args){
        String tArgStr = "";
        int tSize = args.length;
        if(tSize > 0){
            tArgStr = args[0].toString();
            for (int i = 1; i < tSize; i += 1) {
                tArgStr += ("," + args[i]);
            }
        }
        return  tArgStr;
    }
}
