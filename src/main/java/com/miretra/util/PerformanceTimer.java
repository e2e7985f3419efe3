package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

/** Logs the time taken between laps, and since the start. */
public class PerformanceTimer {
    private long start;
    private long last;

    public void start() {
        this.start = System.currentTimeMillis();
        this.last = this.start;
    }

    /** Logs the lap's name, its time and the total time so far. */
    public void lap(String name) {
        long now = System.currentTimeMillis();
        // Call start first; otherwise both times count from the epoch.
        HeadwayLogger.info(name + ": " + (now - this.last) + " ms (total " + (now - this.start) + " ms)");
        // Each lap's time is measured from the previous lap.
        this.last = now;
    }
}
