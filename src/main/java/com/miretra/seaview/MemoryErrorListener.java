package com.miretra.seaview;

import com.miretra.util.job.GcThrottle;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.util.job.Message;

/**
 * Job listener that watches the heap while a job runs and reports, once per job, when free memory
 * falls below the language pack's reserve.
 */
public abstract class MemoryErrorListener implements JobListener {

    /** Headroom below which a running job is considered out of memory. */
    private static final long RESERVE = 8L * 1024 * 1024;

    private final LanguagePack settings;
    private Job reported = null;

    protected MemoryErrorListener(LanguagePack settings) {
        this.settings = settings;
    }

    public LanguagePack getSettings() {
        return settings;
    }

    public void beginMessage(Message message) {
    }

    public void endMessage(Message message) {
    }

    public void onJobStart(Job job) {
        reported = null;
    }

    public void onJobTick(Job job) {
        if (reported != job && GcThrottle.availableMemory() < RESERVE) {
            System.gc();
            if (GcThrottle.availableMemory() < RESERVE) {
                reported = job;
                onMemoryError(job);
            }
        }
    }

    public void onJobEnd(Job job) {
        reported = null;
    }

    /** Called when a job runs short of memory. */
    public abstract void onMemoryError(Job job);
}
