package com.miretra.seaview;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.NamedElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.bean.WaitableModelBean;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.job.ThresholdPolicy;
import com.miretra.util.options.AppOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the loaded model and its views, keyed by view metadata; a project counts as active while
 * its loaded flag is set or any view still has content.
 */
public abstract class ProjectModel extends ModelProvider implements com.miretra.util.status.StatusSource {

	private final LanguagePack context;
	private final List listeners = new ArrayList();
	private ThresholdPolicy monitor;

	private XbSet model = null;
	private final Map views = new HashMap();

	private boolean loaded = false;

	public ProjectModel(boolean readOnly, LanguagePack context) {
		super(readOnly);
		this.context = context;

		this.monitor = new LanguageThresholdPolicy(context);
	}

	public abstract String getDisplayName();

	public abstract String getShortName();

	protected abstract XbSet loadModel(JobContext activity)
			throws Exception;

	public abstract Graph getGraph(Dicer dicer) throws Exception;

	public abstract ProjectSettings getSettings() throws Exception;

	/** The settings the project is published with; null when they cannot be read. */
	public ProjectSettings getPublishConfig() {
		try {
			return getSettings();
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			return null;
		}
	}

	public abstract boolean isLiteView();

	public abstract SnapshotItem getProxy();

	public final LanguagePack getContext() {
		return context;
	}

	public final LanguagePack getLanguagePack() {
		return context;
	}

	/** The same as getLanguagePack: the language's view builders, patterns and factories. */
	public final LanguagePack getModelSettings() {
		return context;
	}

	/** The name the project is known by in module lists. */
	public String getModuleName() {
		return getShortName();
	}

	/** Whether there are unsaved changes. */
	public boolean isModified() {
		return isDirty();
	}

	private boolean hasHidden = false;

	/** Whether items of the model are hidden by tags. */
	public final boolean hasHidden() {
		return hasHidden;
	}

	public final void setHasHidden(boolean hasHidden) {
		this.hasHidden = hasHidden;
	}

	/** What identifies the project when it is published: its link or file. */
	public final SnapshotItem getIdentity() {
		return getProxy();
	}

	private boolean longForm = false;

	/** Whether names are shown in long (qualified) form. */
	public final boolean isLongForm() {
		return longForm;
	}

	public final void setLongForm(boolean longForm) {
		this.longForm = longForm;
	}

	/** After a change in how the model is shown; with dropViews the views are rebuilt on next use. */
	public void refresh(boolean dropViews) {
		if (dropViews)
			reset(false);
	}

	/** The views built so far. */
	public final ModelGraph[] getModelGraphs() {
		return getViews();
	}

	/** Releases the model and all views; the project can not be used afterwards. */
	public void destroy() {
		dispose();
	}

	public final XbSet getModel() {
		return model;
	}

	public final void addListener(ModelListener listener) {
		this.listeners.add(listener);
	}

	public final void removeListener(ModelListener listener) {
		this.listeners.remove(listener);
	}

	/** Also tells the listeners that follow the status, such as the window title and the recent files. */
	@Override
	public void setDirty(boolean dirty) {
		super.setDirty(dirty);
		for (Object l : new ArrayList(listeners))
			if (l instanceof com.miretra.util.status.StatusListener)
				((com.miretra.util.status.StatusListener) l).statusChanged(new com.miretra.util.status.StatusEvent(this, false));
	}

	/**
	 * The model is defined to be active if either its loaded flag is set or
	 * there are existing views with content
	 */
	public final boolean isActive() {
		return checkActive(true);
	}

	/**
	 * The loaded flag wins outright; with checkViews false the views are not consulted, so a
	 * project that has views but was never marked loaded reports inactive.
	 */
	public final boolean checkActive(boolean checkViews) {
		if (loaded)
			return true;

		if (checkViews) {
			for (Iterator viter = views.values().iterator(); viter
					.hasNext();) {
				ModelGraph view = (ModelGraph) viter.next();
				if (view.hasContent())
					return true;
			}
		}
		return false;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Creates the app options (transformations, name modifications etc.) from
	 * the project settings.
	 * 
	 * @return the app options, or <tt>null</tt> if the settings could not be
	 *         read
	 */
	public final AppOptions createAppOptions() {
		try {
			return new AppOptions(getSettings()
					.getOptions(), getSettings().getTransformations());
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);

			return null;
		}
	}

	public final ThresholdPolicy getMonitor() {
		return monitor;
	}

	public final void setMonitor(ThresholdPolicy monitor) {
		this.monitor = monitor;
	}

	/**
	 * @param b
	 *            if <v>true</v> then the model is disposed;
	 */
	public final void reset(boolean b) {
		// Views are dropped from the map here but not disposed. With b true the marked nodes are
		// removed and the model is released, so the next LoadModelTask calls loadModel again.
		this.views.clear();
		if (b) {
			if (this.model != null)
				this.model.graph.removeMarked();

			this.model = null;
		}
	}

	public void dispose() {
		// Unlike reset, every view is disposed before the map is cleared, and the graph itself is
		// emptied.
		for (Iterator i = this.views.values().iterator(); i.hasNext();)
			((ModelGraph) i.next()).dispose();
		views.clear();
		if (model != null && model.graph != null)
			model.graph.clear();
		this.model = null;
	}

	public final ModelGraph getPreferredView() {
		return this.getView(this.context.getPreferredViewBuilder());
	}

	/** The same as getPreferredView. */
	public final ModelGraph getModelGraph() {
		return getPreferredView();
	}

	/** The project's architecture diagrams: the layering runtime kept in its settings. */
	public final com.miretra.foundation.layering.runtime.LayeringRuntime getDiagrams() {
		try {
			return (com.miretra.foundation.layering.runtime.LayeringRuntime) getSettings().getLayeringRuntime();
		} catch (Exception e) {
			throw new IllegalStateException("The settings of " + getDisplayName() + " cannot be read", e);
		}
	}

	public final ModelGraph getView(Metadata mb) {
		return (ModelGraph) this.views.get(mb);
	}

	public final void removeView(Metadata mb) {
		if (this.getView(mb) != null) {
			// the view is removed without being disposed
			this.views.remove(mb);
		}
	}

	/**
	 * keepView escapes disposal but is still removed from the map, so callers must hold on to it
	 * and set it again if it should stay registered.
	 */
	public final void closeViewsExcept(ModelGraph keepView) {
		Iterator i = this.views.values().iterator();
		while (i.hasNext()) {
			ModelGraph view = (ModelGraph) i.next();
			if (view != keepView)
				view.dispose();
		}
		views.clear();
	}

	public final ModelGraph[] getViews() {

		Collection result = views.values();
		ModelGraph[] array = new ModelGraph[result.size()];
		result.toArray(array);
		return array;
	}

	public final void setView(Metadata mb, ModelGraph view) {
		// A view replaced under the same key is disposed.
		ModelGraph existing = getView(mb);
		if (existing != null)
			existing.dispose();

		this.views.put(mb, view);
	}

	// /////////////////////////////////////////////////////

	/**
	 * Loads the model if needed, applies the app options and resolves name
	 * clashes
	 */
	public class LoadModelTask extends JobContext {

		public LoadModelTask() {
			super("Load model", true, true);
		}

		@Override
		protected final Object execute() throws Exception {

			// loadModel runs only when no model is held, so listeners hear modelLoaded once per
			// load, not once per task run.
			if (model == null) {

				// load model from impl
				model = loadModel(this);

				for (int i = 0; i < listeners.size(); i++)
					((ModelListener) listeners
							.get(i)).modelLoaded(ProjectModel.this);
			}

			// Transformations are applied on every run, also to a model that was already loaded.
			AppOptions appOptions = createAppOptions();
			if (appOptions != null)
				model.applyTransformations(appOptions, this);

			// resolve clashes
			Message m = new Message(this, "Sorting");
			try {
				beginMessage(m);

				// collect all nodes and sort
				HashMap clashes = new HashMap();
				// Sorting fixes the visiting order, so the same node keeps its plain name and the
				// same nodes get suffixes on every run.
				Object[] nodes = model.graph.getNodes().toArray();
				Arrays.sort(nodes);
				// first the nodes without a custom name
				resolveClashes(false, clashes, nodes);
				// then the custom nodes, if any names were changed
				if (model.getChangedNames() > 0) {
					// This pass reuses the map from the first, so a custom name equal to an
					// uncustomised name is the one that gets suffixed.
					resolveClashes(true, clashes, nodes);
				}

			} finally {
				endMessage(m);
			}

			return model;
		}

		/**
		 * The first node seen with a name keeps it; each later one becomes name_N, where N is the
		 * number of earlier holders, e.g. the third "Foo" becomes "Foo_2". An exception from
		 * getSettings aborts the whole task.
		 */
		private void resolveClashes(boolean custom, HashMap clashes,
				Object[] nodes) throws Exception {

			// search over all nodes
			for (int i = 0; i < nodes.length; i++) {
				Node node = (Node) nodes[i];
				if (!(node.payload instanceof NamedElement))
					continue;

				NamedElement unit = (NamedElement) node.payload;
				// Skips a node unless hasCustomName() equals custom.
				if (!((unit.hasCustomName() && custom) || (!unit
						.hasCustomName() && !custom)))
					continue;

				// gather nodes with same custom name
				ArrayList duplicateCustomUnits = (ArrayList) clashes
						.get(unit.getName());
				if (duplicateCustomUnits == null) {
					duplicateCustomUnits = new ArrayList();
					duplicateCustomUnits.add(unit);
					clashes.put(unit.getName(), duplicateCustomUnits);
					continue;
				}

				// rename based on existing name and number of clashes
				if (getSettings().isResolveClashes()) {
					String newName = unit.getName() + "_"
							+ duplicateCustomUnits.size();

					HeadwayLogger.info("Clash resolved on \""
							+ unit.getDefaultName()
							+ "\" to \""
							+ newName
							+ "\"");

					duplicateCustomUnits.add(unit);
					unit.setCustomName(newName);
					unit.setSeparator('Y');
				} else {
					// duplicate and can't resolve duplicates
					HeadwayLogger.warning("Clash unresolved on \""
							+ unit.getDefaultName()
							+ "\" to \""
							+ unit.getName()
							+ "\"");

					// An unresolved duplicate keeps its name and is not added to the list, so
					// every further duplicate is logged and queued as well.
					model.addPendingNode(node);

					unit.setSeparator('N');

				}
			}

		}
	}

	/** The load task under the name the browser uses. */
	public class ModelLoadJob extends LoadModelTask {
	}

	/** Loads a fresh copy of the model, as an XBase, without touching the one this project holds. */
	public class XBaseFactory {
		public Object create() throws Exception {
			XbSet set = loadModel(new LoadModelTask());
			return set instanceof com.miretra.foundation.xb.XBase ? set : new com.miretra.foundation.xb.XBase(set.graph, set.builder);
		}
	}
}
