/*
 * Receives the text messages the debugger forwards from the native engine.
 */
package com.dalravik.debugger;

public interface debuger_sink {
    public void show_message(String message);
}
