package com.miretra.util.job;

/** A counted piece of work inside a job context: a message with a number of ticks to go. */
public class Job extends Message {
    private final int tickCount;
    private int ticks = 0;

    public Job(JobContext context, String text, int tickCount) {
        super(context, text);
        this.tickCount = tickCount;
    }

    public JobContext getContext() {
        return getProgress();
    }

    public boolean isCancelled() {
        return getContext().isCancelled();
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public int getTicks() {
        return this.ticks;
    }

    void tick() {
        // Package-private, so ticks are counted through JobContext.advanceJob; nothing caps them
        // at tickCount.
        this.ticks++;
    }
}
