package com.miretra.util.job;

/** Counts the ticks of a job and says when another interval of them has passed. */
public class Ticker {
    protected final Job job;
    private final int interval;
    private int count = 0;

    public Ticker(Job job, int interval) {
        this.job = job;
        // Intervals below 1 become 1, so tick() never takes a modulo by zero.
        this.interval = Math.max(1, interval);
    }

    /** Counts one tick; true on every interval-th tick. */
    public boolean tick() {
        this.count++;
        return this.count % this.interval == 0;
    }

    /** Share of the job's ticks done so far, between 0 and 1. */
    public double elapsedRatio() {
        int total = this.job.getTickCount();
        // No total counts as finished, and extra ticks are capped at 1.
        return total <= 0 ? 1.0d : Math.min(1.0d, (double) this.job.getTicks() / total);
    }
}
