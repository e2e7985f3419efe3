/*
 * Runs execute() on a daemon thread and reports to the listener: started first, then cancelled or
 * completed according to the cancel flag once execute() returns, or failed with any Throwable.
 * cancel() only sets a volatile flag, so execute() must poll isCancelled() to stop early.
 */
package com.miretra.util.thread;

/** A thread that runs its work and tells a listener when it starts, reports, ends or fails. */
public abstract class ProgressThread extends Thread {
    protected final ThreadListener listener;
    private volatile boolean cancelled = false;

    public ProgressThread(ThreadListener listener) {
        this.listener = listener;
        setDaemon(true);
    }

    protected abstract void execute() throws Exception;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void run() {
        this.listener.threadStarted(this);
        try {
            execute();
            // A cancel that arrives after the work has finished still reports cancelled.
            if (this.cancelled) {
                this.listener.threadCancelled(this);
            } else {
                this.listener.threadCompleted(this);
            }
        } catch (Throwable t) {
            this.listener.threadFailed(this, t);
        }
    }
}
