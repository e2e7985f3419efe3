package com.miretra.widgets.busy;

import javax.swing.BoundedRangeModel;

import com.miretra.util.job.Job;
import com.miretra.util.job.Message;

/**
 * Shows the progress of running jobs: told of the progress model of the job that starts, and of
 * the jobs and messages as they come and go.
 */
public interface JobProgressBar {

    /**
     * Given the model of each job that starts, so it may be called many times.
     */
    void setModel(BoundedRangeModel model);

    void messageAdded(Message message);

    void messageRemoved(Message message);

    void jobAdded(Job job);

    void jobUpdated(Job job);

    void jobRemoved(Job job);
}
