package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelEditor;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobObserver;
import com.miretra.util.slot.ThreadTask;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.busy.DialogHelper;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.frames.TabComponent;

import javax.swing.JOptionPane;

/**
 * Listens to project events and establishes a layering runtime with which to process
 * map ops. Listens to map ops and instigates processing by the MutableRuntime.
 */
public class LayeringController implements ProjectListener, ModelEditor, JobObserver, StatusListener {

    /**
     * The user context.
     */
    final private ApplicationContext project;

    private final LevelValueProvider opListener = new LevelValueProvider();

    /** 
     * Supplies the active set that map ops require.
     */
    private final ExportManager activeSetHolder;

    private LevelizedStructureRuntime runtime;

    /** There will never be more than one at any given time since we abandon a request
     * that calls while one is already running */
    private MapOpThread currentJob;

    /**
     * @param activeSetHolder checked for an active set before an allowed map op is processed.
     */
    public LayeringController(ApplicationContext project, ExportManager activeSetHolder) {

        this.project = project;
        this.activeSetHolder = activeSetHolder;

        // receive job update events ..
        project.getContext().getJobManager().addJobObserver(this);

        // observe status changes ..
        project.addStatusListener(this);
        project.addProjectListener(this);
    }

    public void projectOpened(ProjectModel model) {
    }

    public void projectLoaded(ProjectModel model) {
        try {
            // On failure the error is only logged and runtime keeps its previous value.
            attachRuntime(new LevelizedStructureRuntime(project.getContext().getSettings()));

        } catch (Exception e) {
            HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
            HeadwayLogger.logStackTrace(e);
        }
    }

    private void attachRuntime(LevelizedStructureRuntime runtime) {

        this.runtime = runtime;
        this.runtime.addModelEditor(this);
        this.runtime.addOpListener(opListener);
    }

    public void projectDecorated(ProjectModel model) {
    }
    public void projectCompared(ProjectModel model, Snapshot snapshot) {
    }

    public void projectUpdated(ProjectModel model) {
    }

    public void projectUnloaded(ProjectModel model) {

        // Processing is cancelled before the models are cleared and the runtime disposed, so no
        // work continues against them.
        if (runtime != null) {
            runtime.cancelProcessing();
            runtime.clearModels(true);
            runtime.dispose();
        }

        // runtime stays null until the next successful projectLoaded; the null checks elsewhere
        // rely on this.
        runtime = null;
    }

    public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective c) {
    }

    public void projectClosed(ProjectModel model) {
    }

    public LevelizedStructureRuntime getRuntime() {
        return runtime;
    }

    /** The same as getRuntime. */
    public LevelizedStructureRuntime getStructureRuntime() {
        return runtime;
    }

    /** The same as jobQueueChanged: the runtime is refreshed after the job. */
    public void refreshRuntime(JobContext job) {
        jobQueueChanged(job);
    }

    /** The runtime of the levelized structure map, under the names the codemap views use. */
    public LevelizedStructureRuntime getModel() {
        return runtime;
    }

    public LevelizedStructureRuntime getMutableRuntime() {
        return runtime;
    }

    public LevelizedStructureRuntime getActiveProject() {
        return runtime;
    }

    /** The grid of the map, or null when no runtime is attached. */
    public com.miretra.foundation.layering.Grid getGrid() {
        return runtime == null ? null : runtime.getMapNode();
    }

    /** The grid the map shows, or null when no runtime is attached. */
    public com.miretra.foundation.layering.AbstractGrid getSelection() {
        return runtime == null ? null : runtime.getMapNode();
    }

    /** Sets the composition node of the map, if a runtime is attached. */
    public void setSelectedNode(com.miretra.foundation.model.selection.NodeSelection node) {
        if (runtime != null)
            runtime.setSelectedNode(node);
    }

    /** Runs the job on its own thread; the same as startJob. */
    public void submit(JobContext job) {
        startJob(job);
    }

    /** Processes the map op; the same as processOp. */
    public void execute(LayeringEntry op) {
        processOp(op);
    }

    /** Job queue listener */
    public void jobQueueChanged(JobContext job) {

        if (runtime != null)
            runtime.refresh();
    }

    /**
     * Processes the given map op, on a background job for new entries and
     * directly on the runtime otherwise.
     */
    public void processOp(LayeringEntry op) {

        // The active-set check and the long-form switch apply only to allowed ops.
        if (op.isAllowed()) {

            if (!activeSetHolder.hasActiveSet()) {

                JOptionPane.showMessageDialog(project.getWindow().getFrame(), "No active set. Please create or activate one.",
                        "Action", JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (op.isLongForm()) {
                project.getCurrentModel().setLongForm(true);
            }
        }

        // An op arriving while a job runs is dropped, not queued; by then an allowed op may
        // already have set long form on the model.
        if (isJobRunning()) {
            HeadwayLogger.info("[INFO] Abandoning map op as job already in progress ... " + op.toString());
            return;
        }

        // Only new entries go to a background thread; others are processed on the calling thread.
        if (op.isNewEntry()) {

            RefreshJob job = new RefreshJob(op);
            currentJob = new MapOpThread(job);
            currentJob.start();

        } else
            // process the map op directly on the runtime
            runtime.processEntry(op);

    }

    private boolean isJobRunning() {

        // isAlive() is false once the thread ends, so a finished thread not yet cleared by
        // jobFinished does not block new work.
        if ((currentJob != null) && currentJob.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the given job on its own thread unless a job is already running.
     */
    public void startJob(JobContext job) {

        // The request is ignored without notice to the caller.
        if (isJobRunning())
            return;

        currentJob = new MapOpThread(job);
        currentJob.start();
    }

    public void jobFinished(JobContext job, boolean success) {

        if (job instanceof RefreshJob) {

            // ensure we are dealing with the expected runtime instance here
            if (((RefreshJob) job).runtime == runtime) {

                if (!success) {
                    HeadwayLogger.info("[LayeringManager] Op job failed (not sure what to do)");
                }

            } else {
                HeadwayLogger.info("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
            }
        }

        // Cleared for every finished job, not only RefreshJob, so the next op or startJob can run.
        currentJob = null;
        setBusy(false);

    }

    public void jobStarting(JobContext job) {
        setBusy(true);
    }

    /**
     * @param busy true to block, false to unblock
     */
    protected void setBusy(boolean busy) {

        DialogHelper b = project.getContext().getJobManager().getBlocker();
        if (b != null)
            b.setBusy(busy);
    }

    /**
     * Once the status is no longer running, rebuilds the current runtime.
     */
    public void statusChanged(StatusEvent status) {

        // Rebuilds only when the status stops running, and only while a runtime is attached.
        if (!status.isRunning())
            if (runtime != null)
                runtime.rebuild();
    }

    //////////////////////////////////////////////////////////////////////////////

    /**
     * Runs a job through the job manager on its own thread, reporting any error in a dialog.
     */
    private class MapOpThread extends ThreadTask {

        final JobContext job;

        MapOpThread(JobContext job) {
            this.job = job;
        }

        protected void execute() throws Exception {

            try {
                project.getContext().getJobManager().runJob(job);

            } catch (final Exception e) {

                // The error dialog is shown later on the Swing thread, not on this job thread.
                SwingTasks.runLater(new ThreadTask() {

                    protected void execute() throws Exception {
                        new PanelDialog("Map error", project.getWindow().getFrame()).showError(
                                "An error occurred during processing", e);
                    }
                });
            }
        }

    }

    /////////////////////////////////////////////////////////////////////////////

    /**
     * Processes a map op on the runtime that was current when the job was created.
     */
    private class RefreshJob extends JobContext {

        // the runtime current when this job was created
        public final MutableRuntime runtime;

        public final LayeringEntry op;

        RefreshJob(LayeringEntry op) {

            super("Refreshing", false, false);
            // Captures the runtime current at creation, so the job keeps using it even if a later
            // load or unload replaces the field.
            this.runtime = LayeringController.this.runtime;
            this.op = op;
        }

        protected Object perform() throws Exception {

            try {

                // process runs on the job thread; applyEntry runs on the Swing thread, and
                // runAndWait keeps the job open until the entry has been applied.
                runtime.process(this, op);

                SwingTasks.runAndWait(new ThreadTask() {

                    protected void execute() throws Exception {

                        // Unconditional ops are always applied; conditional ones only when
                        // enabled.
                        if (!op.isConditional() || op.isEnabled())
                            runtime.applyEntry(op);
                    }

                });
            }

            catch (Exception e) {
                // do not allow the thread to terminate with an exception
                HeadwayLogger.info("[LayeringManager] Op jobFinished failed " + e.getMessage());
                HeadwayLogger.logStackTrace(e);
            }

            return op;

        }// end perform()

    }// end class RefreshJob

} // end LayeringController
