package com.miretra.widgets.busy;

import com.miretra.util.job.JobObserver;

/**
 * The application's busy monitor: it runs jobs, shows their state in the status bar and tells its
 * observers when jobs start and finish.
 */
public class BusyManager extends BusyJobMonitor {

    public void addListener(JobObserver observer) {
        // Same as addObserver; the observer hears when jobs start and finish.
        addObserver(observer);
    }
}
