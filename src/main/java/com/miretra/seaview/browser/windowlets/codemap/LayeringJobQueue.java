/*
 * Holds expand/collapse operations and announces one for each finished job. jobFinished takes the
 * oldest pending operation and fires edit-performed on its runtime's layering model; processNext
 * does the same without a job. When the queue is empty, poll yields null and nothing fires.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.edit.ExpandCollapseOp;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobObserver;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LayeringJobQueue implements JobObserver {

    private Queue pendingJobs = new ConcurrentLinkedQueue();

    public void enqueue(ExpandCollapseOp f) {
        pendingJobs.add(f);
    }

    public void jobFinished(JobContext jc, boolean b) {
        Object poll = pendingJobs.poll();

        ExpandCollapseOp eco = (ExpandCollapseOp) poll;

        if (eco != null) {
            // Call to notify
            eco.getRuntime().getLayeringModel().fireEditPerformed(eco);
        }

    }

    public void jobStarting(JobContext jc) {
    }

    public void processNext() {
        jobFinished(null, true);
    }

}
