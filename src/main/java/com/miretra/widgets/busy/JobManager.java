package com.miretra.widgets.busy;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobListener;
import com.miretra.util.job.JobObserver;

/**
 * Runs the application's jobs, now (blocking the caller) or in the background, with throttles
 * (job listeners) and observers, and blocks the window while a job runs.
 */
public class JobManager extends BusyManager {

    public void addJobObserver(JobObserver observer) {
        // Same as addObserver.
        addObserver(observer);
    }

    public void addThrottle(JobListener throttle) {
        addListener(throttle);
    }

    public void removeThrottle(JobListener throttle) {
        removeListener(throttle);
    }

    /** Runs the job and waits for it; returns its result. */
    public Object execute(JobContext job) throws Exception {
        // Blocks the calling thread until the job ends; an exception from the job reaches the
        // caller.
        return runJob(job);
    }

    public Object run(JobContext job) throws Exception {
        // Same as execute.
        return runJob(job);
    }

    /** Starts the job on a background thread; a failure is logged. */
    public void submit(final JobContext job) {
        // A new thread for every job; nothing waits for it and its result is dropped.
        Thread t = new Thread(() -> {
            try {
                runJob(job);
            } catch (Exception e) {
                // The failure cannot reach the caller here, so it is logged together with the job.
                HeadwayLogger.warning("Job failed: " + job, e);
            }
        }, "JobManager");
        // A daemon thread, so a running job does not keep the application from exiting.
        t.setDaemon(true);
        t.start();
    }

    public DialogHelper getDialogHelper() {
        return getBlocker();
    }
}
