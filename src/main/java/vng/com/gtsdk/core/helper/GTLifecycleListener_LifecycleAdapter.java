/*
 * Dispatches lifecycle events to GTLifecycleListener for the androidx lifecycle library, which
 * uses this adapter in place of reflection over the listener's annotations. Only ON_START and
 * ON_STOP are forwarded, and other events are ignored.
 */
package vng.com.gtsdk.core.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GTLifecycleListener_LifecycleAdapter implements GeneratedAdapter {

    final GTLifecycleListener mReceiver;

    GTLifecycleListener_LifecycleAdapter(GTLifecycleListener receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The listener declares no ON_ANY handler, so the ON_ANY pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is present, the call goes ahead only if the logger approves it, which
            // keeps the same method from running twice for one event.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                this.mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                this.mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
