/*
 * An Android Handler base that reaches its target only through a weak reference, so pending
 * messages do not keep the target alive.
 */
package com.subao.gamemaster.engine.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> weakRef;

    public WeakReferenceHandler(T ref) {
        super();
        this.weakRef = new WeakReference<T>(ref);
    }

    public void clearRef() {
        this.weakRef.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        T object = this.weakRef.get();
        // Messages are silently dropped once the target has been collected or clearRef has been
        // called; otherwise they go to the subclass's two-argument handleMessage.
        if (object == null) {
            return;
        }
        handleMessage(object, msg);
    }

    protected abstract void handleMessage(T object, Message msg);

}
