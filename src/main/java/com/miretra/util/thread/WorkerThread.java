/*
 * Runs search() as the thread's work and reports each stage to the listener twice, first through
 * the WorkerThread overload and then through the ProgressThread one, so a listener hears it
 * whichever set it implements.
 */
package com.miretra.util.thread;

/** A progress thread whose work is search(); listeners hear of it as a WorkerThread too. */
public abstract class WorkerThread extends ProgressThread {

    public WorkerThread(ThreadListener listener) {
        super(listener);
    }

    protected abstract void search() throws Exception;

    @Override
    protected void execute() throws Exception {
        search();
    }

    @Override
    public void run() {
        this.listener.threadStarted(this);
        // The cast picks the ProgressThread overload; without it, overload resolution would choose
        // the WorkerThread form again.
        this.listener.threadStarted((ProgressThread) this);
        try {
            execute();
            if (isCancelled()) {
                this.listener.threadCancelled(this);
                this.listener.threadCancelled((ProgressThread) this);
            } else {
                this.listener.threadCompleted(this);
                this.listener.threadCompleted((ProgressThread) this);
            }
        } catch (Throwable t) {
            this.listener.threadFailed(this, t);
            this.listener.threadFailed((ProgressThread) this, t);
        }
    }
}
