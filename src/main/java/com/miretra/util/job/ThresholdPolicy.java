package com.miretra.util.job;

/** Limits for forced garbage collection during a job, and what to do once they are exceeded. */
public interface ThresholdPolicy {

    /** Highest allowed ratio of heap used to job elapsed before a collection is forced. */
    double maxRatio();

    /** How many collections may be forced before the policy is told. */
    int maxCount();

    /** Called once when the job has exceeded maxCount. */
    void onJobStart(Job job);
}
