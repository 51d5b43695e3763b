/*
 * Concurrent FIFO of user actions behind UserActionManager: addAction enqueues from any thread
 * while the worker thread drains it. takeSome removes a leading run of actions with matching
 * version and channel, limited by the requested count and by 500. Iteration walks the live queue,
 * which is how the manager serializes it to file.
 */
package com.subao.gamemaster.statistics;

import com.subao.gamemaster.engine.util.StringUtils;
import com.subao.gamemaster.statistics.UserActionManager.UserAction;
import com.subao.gamemaster.statistics.UserActionManager.UserActionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

class UserActionQueue implements Iterable<UserAction> {

    private final ConcurrentLinkedQueue<UserAction> queue = new ConcurrentLinkedQueue<UserAction>();

    UserActionList takeSome(int count) {
        String version = null;
        String channel = null;
        // A non-positive count returns null rather than an empty batch.
        if (count <= 0) {
            return null;
        }
        if (count > 500) count = 500;
        List<UserAction> result = new ArrayList<UserAction>(count);

        for (int i = 0; i < count; i++) {
            UserAction action = queue.poll();
            if (action == null) {
                break;
            }
            // While no non-null version has been seen, the polled action is accepted and its
            // version and channel adopted.
            if (version == null) {
                version = action.version;
                channel = action.channel;
                result.add(action);
            } else {
                if (StringUtils.isStringEqual(version, action.version)
                        && StringUtils.isStringEqual(channel, action.channel)) {
                    result.add(action);
                } else {
                    // A mismatching action goes back to the tail, not the head. E.g. queue
                    // [A(v1),B(v2),C(v1)] returns [A] and leaves [C,B].
                    queue.offer(action);
                    break;
                }
            }
        }

        // An empty queue gives an empty batch with null version and channel.
        return new UserActionList(result, version, channel);
    }

    @Override
    public Iterator<UserAction> iterator() {
        return queue.iterator();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public boolean offer(UserAction userAction) {
        return queue.offer(userAction);
    }

    public boolean addAll(Collection<UserAction> ua) {
        return this.queue.addAll(ua);
    }
}
