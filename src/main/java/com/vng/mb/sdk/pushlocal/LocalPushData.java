package com.vng.mb.sdk.pushlocal;

/**
 * One local notification from the bootstrap answer: its text and when it shows.
 */
public class LocalPushData {
    private final String content;
    private long timer;

    public LocalPushData(String content, long timer) {
        this.content = content;
        this.timer = timer;
    }

    public String getContent() {
        return content;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }
}
