package com.miretra.util.slot;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.threads.TaskInfo;

/**
 * A piece of work that runs on its own thread (start), in a slot, or wherever a Runnable goes.
 * Subclasses put the work in one of execute, perform, runTask, doWork, loadSlices or scan. A
 * listener hears of the start and the end; without one, a failure is logged and rethrown.
 */
public abstract class ThreadTask implements Runnable, SlotContent, TaskInfo {
    private final String name;
    private final ThreadListener listener;
    /**
     * These are volatile because cancel() and release() may come from another thread while run()
     * reads the flags on the task's own thread.
     */
    private volatile boolean cancelled = false;
    private volatile boolean done = false;
    private volatile Thread thread = null;
    private volatile SlotBase slot = null;

    public ThreadTask() {
        this((String) null);
    }

    public ThreadTask(String name) {
        // A null name falls back to the class's simple name. For example, a task of class Loader
        // with no name is called "Loader".
        this.name = name != null ? name : getClass().getSimpleName();
        this.listener = null;
    }

    public ThreadTask(ThreadListener listener) {
        this.name = getClass().getSimpleName();
        this.listener = listener;
    }

    public String getName() {
        return this.name;
    }

    // ---- the work ----

    protected void execute() throws Exception {
        // Each step hands on to the next, so a subclass overrides whichever one it uses. If none
        // is overridden, scan() throws.
        perform();
    }

    protected void perform() throws Exception {
        runTask();
    }

    protected void runTask() throws Exception {
        doWork();
    }

    protected void doWork() throws Exception {
        loadSlices();
    }

    protected void loadSlices() throws Exception {
        scan();
    }

    protected void scan() throws Exception {
        // The task only gets here when no step of the chain was overridden.
        throw new IllegalStateException("Task '" + this.name + "' has no work to run");
    }

    // ---- running ----

    /** Runs the work on a new thread. */
    public synchronized void start() {
        Thread t = new Thread(this, this.name);
        // This is a daemon thread, so an unfinished task does not keep the JVM running.
        t.setDaemon(true);
        this.thread = t;
        t.start();
    }

    public void start(SlotBase slot) {
        // The slot is set before the thread starts, so run() sees it when the work ends.
        this.slot = slot;
        start();
    }

    public void run() {
        Throwable failure = null;
        fireStarted();
        try {
            execute();
        } catch (Throwable t) {
            failure = t;
        } finally {
            // The task is marked done before the slot or the listener hear of the end, even when
            // the work threw.
            this.done = true;
        }
        // The slot is read once because release() may clear it meanwhile. A task released before
        // this point never tells its slot.
        SlotBase s = this.slot;
        if (s != null) {
            s.finished(this);
        }
        // A failure that happens after cancel() is reported as a cancel, not as a failure.
        if (failure != null && !this.cancelled) {
            // With no listener this rethrows out of run(), which ends the task's thread when the
            // task was started by start().
            onFailure(failure);
        } else if (this.cancelled) {
            fireCancelled();
        } else {
            fireCompleted();
        }
    }

    /** Tells the listener of the failure, or logs it and rethrows it when there is no listener. */
    protected void onFailure(Throwable failure) {
        if (this.listener != null) {
            this.listener.threadFailed(this, failure);
            if (this instanceof BackgroundTask) {
                this.listener.threadFailed((BackgroundTask) this, failure);
            }
            return;
        }
        HeadwayLogger.logStackTrace(failure);
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        // Checked exceptions are wrapped because run() cannot throw them.
        throw new RuntimeException(failure);
    }

    public void cancel() {
        this.cancelled = true;
    }

    /** Cancels the task and lets go of its slot. */
    public void release() {
        this.slot = null;
        cancel();
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isDone() {
        // This is true once the work has ended, even while the slot and the listener are still
        // being told.
        return this.done;
    }

    public boolean isAlive() {
        Thread t = this.thread;
        // This is false before start() and after the thread ends. It is always false for a task
        // run directly through run().
        return t != null && t.isAlive();
    }

    // ---- telling the listener ----

    private void fireStarted() {
        if (this.listener != null) {
            this.listener.threadStarted(this);
            if (this instanceof BackgroundTask) {
                this.listener.threadStarted((BackgroundTask) this);
            }
        }
    }

    private void fireCompleted() {
        if (this.listener != null) {
            this.listener.threadCompleted(this);
            if (this instanceof BackgroundTask) {
                this.listener.threadCompleted((BackgroundTask) this);
            }
        }
    }

    private void fireCancelled() {
        if (this.listener != null) {
            this.listener.threadCancelled(this);
            if (this instanceof BackgroundTask) {
                this.listener.threadCancelled((BackgroundTask) this);
            }
        }
    }
}
