/*
 * Watches how fast usable heap falls during a job and calls System.gc when the drop outpaces the
 * policy's ratio, up to the policy's count. onJobStart creates a GcTrigger for the job, each
 * onJobTick asks it to check memory, and onJobEnd drops it, so a tick before any start would meet
 * a null trigger. With no policy given, the default thresholds use the largest double and int as
 * their limits.
 */
package com.miretra.util.job;

public class GcThrottle implements JobListener {
    private final ThresholdPolicy thresholds;
    private GcTrigger trigger = null;

    /**
     * Heap the JVM can still use: the part not yet reserved (max minus total) plus the free part
     * of what is reserved; for example, max 1024 MB, total 512 MB and free 100 MB give 612 MB.
     */
    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.maxMemory() - runtime.totalMemory()) + runtime.freeMemory();
    }

    public GcThrottle(ThresholdPolicy thresholdPolicy) {
        this.thresholds = thresholdPolicy != null ? thresholdPolicy : new DefaultThresholds();
    }

    public void beginMessage(Message message) {
    }

    public void endMessage(Message message) {
    }

    public void onJobStart(Job job) {
        this.trigger = new GcTrigger(job);
    }

    public void onJobTick(Job job) {
        this.trigger.checkMemory();
    }

    public void onJobEnd(Job job) {
        this.trigger = null;
    }

    private class DefaultThresholds implements ThresholdPolicy {
        public double maxRatio() {
            return Double.MAX_VALUE;
        }

        public int maxCount() {
            return Integer.MAX_VALUE;
        }

        public void onJobStart(Job job) {
        }
    }

    private class GcTrigger extends Ticker {
        /**
         * Captured when the trigger is built, which is at job start, so every check compares
         * against memory at that moment.
         */
        final long startMemory;
        private int gcCount = 0;
        private boolean exhausted = false;

        GcTrigger(Job job) {
            super(job, job.getTickCount());
            this.startMemory = GcThrottle.availableMemory();
        }

        // Forces a collection when memory use grows faster than the policy allows,
        // until the policy's count is exceeded.
        void checkMemory() {
            if (tick()) {
                double elapsedRatio = elapsedRatio();
                // Fraction of the starting memory used up so far, divided by elapsedRatio(); for
                // example, start 600 MB, now 450 MB and ratio 0.5 give (1 - 0.75) / 0.5 = 0.5.
                double releasedPercentage = (1.0d - ((double) GcThrottle.availableMemory() / this.startMemory)) / elapsedRatio;
                if (!this.exhausted && releasedPercentage > GcThrottle.this.thresholds.maxRatio()) {
                    this.gcCount++;
                    // Once the count passes maxCount, exhausted stops any further collections for
                    // this job, and the policy's onJobStart is called once with the job.
                    if (this.gcCount > GcThrottle.this.thresholds.maxCount()) {
                        this.exhausted = true;
                        GcThrottle.this.thresholds.onJobStart(this.job);
                    } else {
                        System.gc();
                    }
                }
            }
        }
    }
}
