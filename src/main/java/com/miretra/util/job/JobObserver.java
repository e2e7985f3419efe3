package com.miretra.util.job;

/** Told when a job runner starts and finishes a job context. */
public interface JobObserver {

    void jobStarting(JobContext job);

    /**
     * Pairs with jobStarting for the same context; success says whether it finished its work.
     */
    void jobFinished(JobContext job, boolean success);
}
