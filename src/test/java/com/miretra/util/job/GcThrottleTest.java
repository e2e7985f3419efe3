/*
 * Attaches a GcThrottle with a stub policy whose ratio limit every sample exceeds and whose count
 * limit is one. It then advances a job and counts how often the policy's onJobStart is called.
 */
package com.miretra.util.job;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GcThrottleTest {

    @Test
    public void policyIsToldOnceWhenItsCollectionCountIsExceeded() {
        final int[] told = {0};
        ThresholdPolicy policy = new ThresholdPolicy() {
            public double maxRatio() {
                return Double.NEGATIVE_INFINITY; // every sample is over the limit
            }

            public int maxCount() {
                return 1;
            }

            public void onJobStart(Job job) {
                told[0]++;
            }
        };
        JobContext context = new BasicJobContext("ctx", false, true);
        context.addListener(new GcThrottle(policy));
        Job job = new Job(context, "big", 2); // memory is sampled every 2nd tick
        context.beginJob(job);
        context.advanceJob(job, true);
        context.advanceJob(job, true); // first sample: one collection allowed
        assertEquals(0, told[0]);
        context.advanceJob(job, true);
        context.advanceJob(job, true); // second sample: count exceeded
        assertEquals(1, told[0]);
        // Four more ticks give two more over-limit samples, yet the count stays at one, so the
        // policy is told once per job.
        for (int i = 0; i < 4; i++) {
            context.advanceJob(job, true);
        }
        assertEquals(1, told[0]);
        context.endJob(job);
    }
}
