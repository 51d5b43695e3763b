/*
 * Lets one thread run a task while another blocks in waitResult until setResult opens the
 * condition and hands the value across.
 */
package com.subao.vpn;

import android.os.ConditionVariable;

abstract class RunnableHasResult<R> implements Runnable {

    private final ConditionVariable condition = new ConditionVariable();
    private R result;

    protected final void setResult(R value) {
        this.result = value;
        this.condition.open();
    }

    public R waitResult() {
        this.condition.block();
        return this.result;
    }

}
