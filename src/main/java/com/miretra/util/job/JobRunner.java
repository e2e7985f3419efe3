/*
 * Runs a JobContext on the calling thread, telling every registered observer before and after, and
 * attaching every registered listener to the context before execute. currentJob holds the running
 * context only for the duration of the call, and the finally block clears it even on failure. A
 * failure from execute is logged, reported to observers as unsuccessful, and then rethrown, so
 * observers get jobFinished before the caller sees the exception.
 */
package com.miretra.util.job;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class JobRunner implements JobHost {
    private final List observers = new ArrayList();
    private final List listeners = new ArrayList();
    private final boolean warnOnEdt;
    protected JobContext currentJob = null;

    public JobRunner(boolean warnOnEdt) {
        this.warnOnEdt = warnOnEdt;
    }

    public final void addObserver(JobObserver jobObserver) {
        this.observers.add(jobObserver);
    }

    public final void removeObserver(JobObserver jobObserver) {
        this.observers.remove(jobObserver);
    }

    public void addListener(JobListener jobListener) {
        this.listeners.add(jobListener);
    }

    public void removeListener(JobListener jobListener) {
        this.listeners.remove(jobListener);
    }

    public final Object runJob(JobContext jobContext) throws Exception {
        try {
            this.currentJob = jobContext;
            if (this.warnOnEdt) {
                // When warnings are on, a run on the Swing event thread only logs a warning; on
                // any other thread the priority is set to 5, which is Thread.NORM_PRIORITY.
                if (SwingUtilities.isEventDispatchThread()) {
                    HeadwayLogger.warning("Warning: Running a Job on the AWT event thread!");
                } else {
                    Thread.currentThread().setPriority(5);
                }
            }
            for (int i = 0; i < this.observers.size(); i++) {
                ((JobObserver) this.observers.get(i)).jobStarting(jobContext);
            }
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                jobContext.addListener((JobListener) it.next());
            }
            Object result = null;
            // The exception is held back so that every observer is told the outcome before it is
            // rethrown to the caller.
            Exception failure = null;
            try {
                result = jobContext.execute();
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                failure = e;
            }
            // The success flag is false exactly when execute threw.
            for (int i = 0; i < this.observers.size(); i++) {
                ((JobObserver) this.observers.get(i)).jobFinished(jobContext, failure == null);
            }
            if (failure != null) {
                throw failure;
            }
            return result;
        } finally {
            this.currentJob = null;
        }
    }
}
