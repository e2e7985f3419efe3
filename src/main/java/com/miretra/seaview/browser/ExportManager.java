/*
 * Wraps the current project's restructuring system so the UI can run restructuring and produce
 * export text for a chosen node set. Project lifecycle callbacks read the restructuring from the
 * current model's settings on open or load, and drop it on unload or close. Callers set the node
 * set on their own. Every export and restructuring call first passes canExport, which needs a flat
 * node set and an active restructuring. Exports also show the set in the main view before
 * delegating, and they return a fixed message when the check fails.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.foundation.restructuring.codemap.TangleAnalyser;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.util.job.JobContext;
import com.miretra.widgets.frames.TabComponent;

public class ExportManager implements ProjectListener {

	private final ApplicationContext project;
	/**
	 * Built once from the language's metric factory and reused for every export and restructuring;
	 * only its scale changes on each load.
	 */
	private final TangleAnalyser restructurer;
	/**
	 * Null while no project is loaded or when reading the settings failed; performRestructuring
	 * and every export check canExport before using it.
	 */
	private RestructuringSystem restructuring;

	private ModelGraph activeSet;

	public ExportManager(ApplicationContext project) {

		this.project = project;

		restructurer = new TangleAnalyser(project.getContext().getLanguageHandlers().getMetricFactory());
		// Until projectOpened or projectLoaded runs, restructuring stays null, so nothing can be
		// exported.
		project.addProjectListener(this);
	}

	@Override
	public void projectOpened(ProjectModel model) {
		projectLoaded(model);
	}

	@Override
	public void projectLoaded(ProjectModel model) {

		try {
			restructurer.setScale(model.getSettings().getScale());
			// This reads the restructuring from the project's current model, not from the model
			// passed in. Any failure here, including missing settings, leaves restructuring null,
			// so canExport stays false.
			restructuring = project.getCurrentModel().getSettings().getRestructuringSystem();
		} catch (Exception e) {
			restructuring = null;
		}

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
		projectClosed(model);
	}

	@Override
	public void projectClosed(ProjectModel model) {
		// Only the restructuring is dropped; the active set and the analyser's scale remain until
		// they are replaced.
		restructuring = null;
	}

	/**
	 * @return The set of nodes for export
	 */
	public ModelGraph getActiveSet() {
		return activeSet;
	}

	/**
	 * @param set Set of nodes for export
	 */
	public void setActiveSet(ModelGraph set) {
		this.activeSet = set;
	}

	public RestructuringSystem getRestructuring() {
		return restructuring;
	}

	/** The same as setActiveSet. */
	public void setModel(ModelGraph set) {
		this.activeSet = set;
	}

	/** The transformations (action lists) of the current model, or null when none is open. */
	public RestructuringSystem getTransformations() {
		return restructuring;
	}

	/** The same as getRestructuring. */
	public RestructuringSystem getRestructuringSystem() {
		return restructuring;
	}

	/** The model the codemap edits; the same as getActiveSet. */
	public ModelGraph getModelGraph() {
		return activeSet;
	}

	public void setModelGraph(ModelGraph set) {
		this.activeSet = set;
	}

	/** Refreshes the project after its action lists changed; relayout also reloads the codemap. */
	public void refresh(boolean relayout) {
		refreshProject(relayout);
	}

	public TangleAnalyser getRestructurer() {
		return restructurer;
	}

	/**
	 * Are there any nodes for export?
	 */
	public boolean hasActiveSet() {
		// A graph that is non-null but not flat counts as no active set, which also blocks every
		// export.
		return activeSet != null && activeSet.isFlat();
	}

	public boolean canExport() {
		return hasActiveSet() && restructuring != null && restructuring.hasActive();
	}

	public void performRestructuring(JobContext j) throws Exception {
		if (canExport()) {
			// When canExport is false this returns without doing anything and without reporting
			// it.
			restructuring.findActive().restructure(activeSet, restructurer, j);
		}
	}

	/**
	 * Export filtered by action
	 */
	public String exportFiltered(RestructuringAction action) throws Exception {
		return doExport(action, true, false);
	}

	/**
	 * Export all
	 */
	public String exportAll() throws Exception {
		return doExport(null, false, false);
	}

	/**
	 * Export summary
	 */
	public String exportSummary() throws Exception {
		return doExport(null, true, true);
	}

	/**
	 * Export with starting location
	 */
	public String exportWithLocation(HiNode startNode) throws Exception {

		if (canExport()) {

			project.getMainView().showSet(activeSet);
			return restructuring.findActive().exportFrom(activeSet, restructurer, startNode);

		} else {
			// The same text is returned whether the set is missing, the set is not flat, or no
			// restructuring is active.
			return "No active set";
		}

	}

	/**
	 * Export details
	 */
	public String exportDetails() throws Exception {

		if (canExport()) {
			project.getMainView().showSet(activeSet);
			return restructuring.findActive().exportDetails(activeSet);
		} else {
			return "No active set";
		}

	}

	public String exportDefault() throws Exception {

		if (canExport()) {
			project.getMainView().showSet(activeSet);
			return restructuring.findActive().exportDefault(activeSet, restructurer);
		} else {
			return "No active set";
		}

	}

	/**
	 * @param action Action to filter by
	 * @param filtered Whether to export filtered results
	 * @param summary Whether to export the summary only
	 */
	private String doExport(RestructuringAction action, boolean filtered, boolean summary)
			throws Exception {

		if (canExport()) {

			project.getMainView().showSet(activeSet);

			// Filtered with summary gives exportSummary and ignores the action. Filtered alone
			// gives exportFiltered with the action. Unfiltered gives exportAll, whatever the other
			// two arguments are. So exportAll passes (null, false, false) and exportSummary passes
			// (null, true, true).
			if (filtered) {
				if (summary) {
					return restructuring.findActive().exportSummary(activeSet, restructurer);
				} else {
					return restructuring.findActive().exportFiltered(activeSet, action, restructurer);
				}
			}
			return restructuring.findActive().exportAll(activeSet, restructurer);

		} else {
			return "No active set";
		}

	}

	public void refreshProject(boolean hard) {

		// Every refresh, hard or not, marks the model dirty and ends by firing projectUpdated to
		// listeners.
		project.getCurrentModel().setDirty(true);

		if (hard) {

			project.getMainView().showSet(project.getMainView().getCurrentSet());

			// Unloading then loading the codemap view with a null model makes it reload. The
			// current set is re-shown before this, and the main view is refreshed after it.
			project.getCodemapView().projectUnloaded(null);
			project.getCodemapView().projectLoaded(null);
			project.getMainView().refresh();

		}
		project.fireProjectUpdated();
	}

}
