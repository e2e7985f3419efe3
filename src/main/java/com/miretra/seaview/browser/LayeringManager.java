/*
 * Holds the mutable layering runtime of the current project and feeds edits into it. The runtime
 * is taken from the current model's settings when a project opens, wired to call back here as its
 * editor, and released on close. Edits that add a new entry run as a background job, one at a
 * time. Such an edit is committed on the Swing thread only if the runtime is still the same one
 * when the job finishes. Other edits go straight to the runtime.
 */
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
import com.miretra.util.status.StatusListener;
import com.miretra.util.status.StatusSource;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.frames.TabComponent;

/**
 * Manages the layering runtime of the current project
 */
public class LayeringManager implements ProjectListener, ModelEditor, JobObserver, StatusListener, RuntimeProvider {

	private final ApplicationContext project;
	/**
	 * Added as an observer to each runtime passed to setRuntime.
	 */
	private final LevelValueProvider runtimeObserver = new LevelValueProvider();

	private MutableRuntime runtime;
	/**
	 * The last started update job; while it is unfinished, new entries are dropped.
	 */
	private LayeringJobRunner currentJob = null;
	
	public LayeringManager(ApplicationContext project) {
		this.project = project;

		project.addProjectListener(this);
		project.getContext().getJobManager().addJobObserver(this);
		project.addStatusListener(this);
	}

	/**
	 * The runtime for the currently loaded model
	 */
	public MutableRuntime getRuntime() {
		return runtime;
	}

	/** The same as getRuntime. */
	public MutableRuntime getMutableRuntime() {
		return runtime;
	}

	// PROJECT LISTENER METHODS

	@Override
	public void projectOpened(ProjectModel model) {

		try {
			// A runtime that is not a MutableRuntime fails the cast before setRuntime runs, so the
			// previous runtime is kept. Either way the exception is only logged.
			this.setRuntime((MutableRuntime) project.getCurrentModel().getSettings().getLayeringRuntime());
		} catch (Exception ex) {
			HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
			HeadwayLogger.logStackTrace(ex);
		}
	}

	public void setRuntime(MutableRuntime runtime) {
		// The field is assigned before the calls below, so a null argument is stored first and
		// then throws NullPointerException.
		this.runtime = runtime;
		this.runtime.setEditor(this);
		this.runtime.addObserver(runtimeObserver);
	}

	@Override
	public void projectLoaded(ProjectModel model) {
	}

	@Override
	public void projectDecorated(ProjectModel model) {
	}

	@Override
	public void projectCompared(ProjectModel model, Snapshot comparison) {
	}

	@Override
	public void projectUpdated(ProjectModel model) {
	}

	@Override
	public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective perspective) {
	}

	@Override
	public void projectUnloaded(ProjectModel model) {
		if (runtime != null) {
			// Unloading keeps the runtime for a later load; only projectClosed clears its models
			// and drops it.
			runtime.unloadModels();
		}
		
	}

	@Override
	public void projectClosed(ProjectModel model) {
		if (runtime != null) {
			runtime.clearModels(true);
		}
		runtime = null;
	}

	// ModelEditor
	
	@Override
	public void modelChanged(JobContext operation) {
		if (runtime != null) {
			runtime.refreshModels();
		}
	}
	
	/** The same as modelChanged: the runtime's models are refreshed after the job. */
	public void refreshRuntime(JobContext operation) {
		modelChanged(operation);
	}

	// END ModelEditor

	
	/** The runtime's edits come here, as to its parent editor. */
	public void edit(LayeringEntry update) {
		applyUpdate(update);
	}

	public void applyUpdate(LayeringEntry update) {

		// Every update marks the project unsaved, even one that is then dropped because a job is
		// still running.
		project.getCurrentModel().setDirty(true);

		if (update.isNewEntry()) {

			// create and track model update job
			ModelUpdateJob op = new ModelUpdateJob(update);
			// While the previous job is unfinished, the new entry is discarded rather than queued,
			// so at most one update job runs at a time.
			if (currentJob != null) {
				if (!currentJob.isDone()) {
					return;
				}
			}
			currentJob = new LayeringJobRunner(op);
			currentJob.start();

		} else {
			// Entries that are not new are applied at once on the calling thread, and this needs a
			// runtime to be set.
			runtime.applyEntry(update);
		}
	}

	
	/**
	 * Job that applies a layering update to the runtime it was created for.
	 */
	public class ModelUpdateJob extends JobContext {

		public final MutableRuntime runtime; // current
		public final LayeringEntry update; // change to make

		ModelUpdateJob(LayeringEntry update) {
			super("Update model", false, false); //$NON-NLS-1$
			// Captures the runtime that is current at creation, so jobFinished can tell whether
			// the runtime changed while the job ran.
			this.runtime = LayeringManager.this.runtime;
			this.update = update;
		}

		@Override
		protected Object doWork() throws Exception {

			// process update
			runtime.process(this, update);

			return update;
		}

	}

	public void jobFinished(JobContext op, final boolean success) {

		if (op instanceof ModelUpdateJob) {

			final ModelUpdateJob updateOp = (ModelUpdateJob) op;
			// Identity check: if the project was closed or its runtime was replaced during the
			// job, the result belongs to a stale runtime and is not committed.
			if (updateOp.runtime == runtime) {

				if (success) {
					SwingTasks.invokeLater(new ThreadTask() {
						@Override
						protected void execute() throws Exception {
							
							// The commit happens on the Swing thread, after processing has
							// finished in the job's thread.
							runtime.commitEntry(updateOp.update);

							// show the architecture perspective if there is one
							TabComponent tab = project.getContext().getPerspective("arch");
							if (tab != null) {
								project.getContext().showPerspective(tab);
							}

						}
					});

				} else {
					HeadwayLogger
							.info("[LayeringManager] Op job failed (not sure what to do)");
				}
			} else {
				HeadwayLogger
						.info("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
			}

		}

	}

	public void jobStarting(JobContext op) {

	}
	
	// END JobObserver

	// StatusListener implementation:
	public void statusChanged(StatusSource newStatus) {
		
		// Violations are recomputed only when the status turns clean, and only if a runtime is
		// loaded.
		if (!newStatus.isDirty()) {
			if (runtime != null) {
				runtime.recomputeViolations();
			}
		}
	}

	/**
	 * Runs the model update job in a thread task
	 * 
	 */
	private class LayeringJobRunner extends ThreadTask {

		final ModelUpdateJob operation;

		LayeringJobRunner(ModelUpdateJob operation) {
			this.operation = operation;
		}

		@Override
		protected void execute() throws Exception {

			try {
				// Runs the job synchronously in this task's thread. Any exception is shown in an
				// error dialog on the Swing thread instead of propagating.
				project.getContext().getJobManager().runJob(operation);

			} catch (final Exception ex) {

				SwingTasks.invokeLater(new ThreadTask() {
					@Override
					protected void execute() throws Exception {
						(new PanelDialog("Edit error", project.getWindow().getFrame()))
								.showError(
										"An error occurred during processing",
										ex);
					}
				});

			}

		}
	}

}
