package com.miretra.util.threads;

import com.miretra.util.slot.ThreadTask;

/** A thread task whose work is given as work(). */
public abstract class Worker extends ThreadTask {

    @Override
    protected void execute() throws Exception {
        // Overriding execute() means the perform() chain of ThreadTask is never reached.
        work();
    }

    protected abstract void work() throws Exception;
}
