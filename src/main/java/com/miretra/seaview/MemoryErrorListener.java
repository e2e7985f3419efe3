package com.miretra.seaview;

import com.miretra.util.job.Job;
import com.miretra.util.job.ThresholdPolicy;

/**
 * Memory policy for a GcThrottle: collections are forced while heap use outruns job progress, and
 * once they no longer help the job is reported as out of memory.
 */
public abstract class MemoryErrorListener implements ThresholdPolicy {

    private final LanguagePack settings;

    protected MemoryErrorListener(LanguagePack settings) {
        this.settings = settings;
    }

    public LanguagePack getSettings() {
        return settings;
    }

    /** Heap may grow up to half again faster than the job advances before a collection. */
    public double maxRatio() {
        // For example, if the job advances by 10%, heap may grow by 15% before a collection is
        // forced.
        return 1.5d;
    }

    /**
     * Number of forced collections allowed per job; once they are used up, the throttle calls
     * onJobStart.
     */
    public int maxCount() {
        return 3;
    }

    /** The throttle calls this once the forced collections are used up: memory has run out. */
    public void onJobStart(Job job) {
        onMemoryError(job);
    }

    /** Called when a job runs short of memory. */
    public abstract void onMemoryError(Job job);
}
