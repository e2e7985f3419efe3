/*
 * Recalculates a threshold metric over a model graph as a background job, then moves the browser
 * to show the result. If the starting event already carried a ThresholdMetric, the graph is first
 * filtered with RollupOnlyFilter before the new metric is calculated from its root. Afterwards a
 * navigation event is posted to the Swing thread. That event keeps the original event's primary
 * and secondary nodes and drops its supplemental; with no event, it goes to the graph's leaf.
 * run() hands the job to the host's job manager, logs cancellation and shows any other failure in
 * an error dialog.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.MetricEntryFilter.RollupOnlyFilter;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.widgets.SwingTasks;

/**
 * Job to run setting the threshold of the XS metrics
 */
public class ApplyConfigurationJob extends JobContext implements Runnable {

  private final BrowserView window;
  final ThresholdMetric metric;
  final ModelGraph node;
  private final NavigationEvent event;
  
  public ApplyConfigurationJob(BrowserView window,
                      ThresholdMetric metric, ModelGraph node,
                      NavigationEvent event) {
    super("Applying XS Configuration", false, false);
    this.window = window;
    this.metric = metric;
    this.node = node;
    this.event = event;
  }

  @Override
  protected Object doJob() {
     
    // clean up
    if (this.event != null && this.event.getSupplemental() instanceof ThresholdMetric) {
      // The cleanup step happens only when the current event's supplemental is already a
      // ThresholdMetric; otherwise the job goes straight to calculation.
      Message message = new Message(ApplyConfigurationJob.this, "Cleaning up");
      this.beginStep(message);
      new RollupOnlyFilter().filter(node);
      this.endStep(message);
    }

    // calculate the chosen metric
    Message message = new Message(ApplyConfigurationJob.this, "Calculating metrics");
    this.beginStep(message);
    // A null metric ends the job with IllegalStateException, which run() reports through the error
    // reporter.
    if (metric == null)
      throw new IllegalStateException();
    metric.calculate(node.root, true, true);
    this.endStep(message);

    // navigate to the updated display
    NavigationEvent event2 = this.event != null ?
          new NavigationEvent(this, this.event.getPrimary(), this.event.getSecondary(), null)
          : new NavigationEvent(this, node.findLeaf(), null, null);
    // The job runs on its own thread (XSDistributionWindowlet starts it with new Thread), so
    // navigation is handed back to the UI thread.
    SwingTasks.invokeLater(new Runnable() {
      public void run() {
        window.navigateTo(event2);
      }
    });
    return null;
  }

  public void run() {    
    try {
      // A JobCancelledException is only logged at info level; every other exception reaches the
      // user as an error dialog.
      window.getHost().getContext().getJobManager().runJob(this);
    } catch (JobCancelledException can) {
      HeadwayLogger.info("Info-job was cancelled!");
    } catch (Exception ex) {
      window.getHost().getWindow().getErrorReporter().
        showError("An unexpected error was encountered during the metrics " +
                    "calculation process.", ex);
    }
  }
}
