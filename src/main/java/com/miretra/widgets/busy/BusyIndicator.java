/*
 * Keeps the jobs and messages it is told of in two lists, and every callback and every change of
 * the progress model ends in refresh, which turns the busy state off once no job is left, else
 * shows the latest text with the percent.
 */
package com.miretra.widgets.busy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;

import com.miretra.util.job.Job;
import com.miretra.util.job.Message;

/**
 * A busy panel driven by jobs: busy while any job runs, showing the latest message and the
 * progress of the current job in percent.
 */
public class BusyIndicator extends BusyPanel implements JobProgressBar {

    private final List<Job> jobs = new ArrayList<Job>();
    private final List<Message> messages = new ArrayList<Message>();
    private BoundedRangeModel model;

    public void setModel(BoundedRangeModel model) {
        this.model = model;
        // Each value change of the model redraws the percent.
        model.addChangeListener(e -> refresh());
        refresh();
    }

    public void messageAdded(Message message) {
        messages.add(message);
        refresh();
    }

    public void messageRemoved(Message message) {
        messages.remove(message);
        refresh();
    }

    public void jobAdded(Job job) {
        jobs.add(job);
        refresh();
    }

    public void jobUpdated(Job job) {
        refresh();
    }

    public void jobRemoved(Job job) {
        jobs.remove(job);
        refresh();
    }

    private void refresh() {
        if (jobs.isEmpty()) {
            setBusy(false);
            return;
        }
        // The newest message wins; with none, the newest job's own text is shown.
        Message last = !messages.isEmpty() ? messages.get(messages.size() - 1) : jobs.get(jobs.size() - 1);
        String text = last.getText();
        // An empty or inverted range is skipped, so the division below never divides by zero.
        if (model != null && model.getMaximum() > model.getMinimum()) {
            // The product is taken in long so large ranges cannot overflow; min 0, max 200, value
            // 50 gives 25.
            int percent = (int) (100L * (model.getValue() - model.getMinimum()) / (model.getMaximum() - model.getMinimum()));
            text = (text == null ? "" : text + " ") + percent + "%";
        }
        setBusyWithMessage(true, text);
    }
}
