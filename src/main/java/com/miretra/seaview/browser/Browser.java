package com.miretra.seaview.browser;

import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.diagram.ViewContext;
import com.miretra.foundation.model.slicing.SliceOptions;
import com.miretra.foundation.restructuring.codemap.ViewBuilder;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.util.History;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.buttons.ActionDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * <p> The hidden back-end of any tab based on the navigation model.
 * </p><p>
 * This class maintains the relationship between the <code>ProjectModel</code>
 * and the <code>HiView</code>, and notifies the tab (through
 * <code>HiViewListener</code>) of changes to the <code>HiView</code>.
 * </p>
 *
 */


public class Browser implements BrowserView, BrowserSource {

	/**
	 *
	 * The application context hosting this browser.
	 */
	protected final ApplicationContext host;

	// all attached hiview listeners.
	private final List hiViewListeners = new ArrayList(), navigationListeners = new ArrayList();

	/** The windowlets of this browser, with the listeners of its graph and of its view. */
	private final List graphListeners = new ArrayList(), windowlets = new ArrayList(), viewListeners = new ArrayList();

	// the history navigation
	protected final History history = new History(20);

	// navigation actions
	public final ActionDescriptor upAction, backAction, forwardAction;


	/**
	 * Creates a browser for the given host, which loads a hiview of the host's
	 * preferred view type, and registers it with the host.
	 *
	 */
	public Browser(ApplicationContext host) {
		// Constructing a browser registers it with the host at once; field initializers such as
		// the navigation policy have already run by then.
		this.host = host;
		this.viewType = host.getContext().getViewSettings().getPreferredViewBuilder();

		this.upAction = host.getContext().getActions().getAction("up");
		this.backAction = host.getContext().getActions().getAction("back");
		this.forwardAction = host.getContext().getActions().getAction("forward");

		// listen to the host frame
		host.addViewListener(this);
	}

	public final ApplicationContext getHost() {
		return this.host;
	}

	/** The application context; the same as getHost. */
	public final ApplicationContext getContext() {
		return this.host;
	}

	public final ApplicationContext getSession() {
		return this.host;
	}

	public final ApplicationContext getApplication() {
		return this.host;
	}

	public final ApplicationContext getApplicationContext() {
		return this.host;
	}

	/** The project open in the application, or null. */
	public final ProjectModel getProject() {
		return this.host.getCurrentModel();
	}

	/** Whether a project is open. */
	public final boolean isOpen() {
		return this.host.getCurrentModel() != null;
	}

	/** The model graph shown; the same as getHiView. */
	public final ModelGraph getModelGraph() {
		return getHiView();
	}

	/**
	 * The navigation policy that is used by this browser
	 */
	private NavigationPolicy navigationPolicy = new DefaultNavigationPolicy();

	/**
	 * The event that most recently occurred. Null if none. Can be used to set the
	 * current location of this browser
	 */
	private NavigationEvent currentEvent = null;

	public final NavigationEvent getCurrentEvent() {
		return this.currentEvent;
	}

	public final NavigationEvent historyEvent() {
		return (NavigationEvent)this.history.current();
	}

	// type of the view shown by this browser
	private Metadata viewType;

	/**
	 * <code>Metadata</code> type of the hiview located on this node.
	 * @return View type in use.
	 */
	public final Metadata getViewType() {
		return viewType;
	}

	//holds the complete HiView description
	private ModelGraph hiView = null;

	/**
	 * The <code>HiView</code> representing the current state on this node.
	 * @return <code>HiView</code> on the current node.
	 */
	public final ModelGraph getHiView() {
		return hiView;
	}

	/** The model graph the notables are sought in: the one shown; the same as getHiView. */
	public final ModelGraph getSnapshot() {
		return getHiView();
	}

	/** The model graph shown; the same as getHiView. */
	public final ModelGraph getMapModel() {
		return getHiView();
	}

	/**
	 * Load lifecycle: UNLOADED until a load starts, LOADING while the background task runs, LOADED
	 * once a hiview is opened.
	 */
	final static int UNLOADED = 0, LOADING = 1, LOADED = 2;
	int loadState = UNLOADED;

	final int getLoadState() {
		return this.loadState;
	}

	public final boolean needsMetrics() {
		return needsMetrics;
	}

	/** Whether the XS metrics are calculated; the same as setNeedsMetrics. */
	public final void setXsMetricsEnabled(boolean enabled) {
		setNeedsMetrics(enabled);
	}

	public final void setNeedsMetrics(boolean needsMetrics) {
		this.needsMetrics = needsMetrics;
	}

	public final boolean needsArch() {
		return needsArch;
	}

	public final void setNeedsArch(boolean needsArch) {
		this.needsArch = needsArch;
	}

	public final boolean needsMap() {
		return needsMap;
	}

	public final void setNeedsMap(boolean needsMap) {
		this.needsMap = needsMap;
	}

	public final void addGraphListener(HiGraphListener listener) {
		if (!graphListeners.contains(listener))
			graphListeners.add(listener);
	}

	/** The windowlets added to this browser, in the order they were added. */
	public final List getWindowlets() {
		return windowlets;
	}

	public final void addWindowlet(Windowlet windowlet) {
		if (!windowlets.contains(windowlet))
			windowlets.add(windowlet);
	}

	public final void addViewListener(ViewListener listener) {
		if (!viewListeners.contains(listener))
			viewListeners.add(listener);
	}

	public final void addHiViewListener(HiViewListener hiViewListener) {
		hiViewListeners.add(hiViewListener);
	}

	public final void removeHiViewListener(HiViewListener hiViewListener) {
		hiViewListeners.remove(hiViewListener);
	}

	/**
	 * Unlike hiview listeners, a navigation listener is added only once, so repeated registration
	 * cannot double its notifications.
	 */
	public final void addNavigationListener(NavigationListener listener) {
		if (this.navigationListeners.contains(listener))
			return;
		this.navigationListeners.add(listener);
	}

	public final void removeNavigationListener(NavigationListener listener) {
		this.navigationListeners.remove(listener);
	}

	/**
	 * Discards the current hiview and loads it again.
	 *
	 */
	public final void reload() {
		// The view is removed from the project first, so the load below cannot reuse it and has to
		// build a fresh one.
		host.getCurrentModel().removeView(viewType);

		// cancel any pending navigation
		this.pendingEvent = null;

		// clear the current event
		currentEvent = null;

		ModelGraph oldView = hiView;
		hiView = null;

		// reset the history back to nothing
		this.history.clear();

		// update navigation actions
		this.updateActionStates();

		loadState = UNLOADED;

		// Listeners get the old view after the field is cleared, so getHiView() already returns
		// null while they run.
		for (int i = 0; i < hiViewListeners.size(); i++)
			((HiViewListener)hiViewListeners.get(i)).onHiViewUnloaded(oldView);

		loadHiView(viewType, host.getCurrentModel());
	}

	private final void loadHiView(Metadata type, ProjectModel project) {
		// obtain the hiview from the project, if already built

		ModelGraph view = project.getView(type);

		// A view the project already holds is opened directly; otherwise it is built off the
		// dispatch thread by a load task.
		if (this.isPrepared(view))
			hiViewOpened(view);
		else {
			loadState = LOADING;
			new ProjectLoadTask(project).start();
		}
	}

	final void projectLoaded(ProjectModel project) {
		SwingTasks.setBusy(true);

		// A load arriving while another state is active first discards the current view.
		if (loadState != UNLOADED){
			// state error: must reset to empty
			HeadwayLogger.info("Warning: State error in RegionalController on call to project loaded ");
			unloadProject(null, false);
		}

		loadHiView(viewType, project);
	}

	/**
	 * Check if the supplied view is prepared with all of the additional data
	 * placed on nodes.
	 * @param graph the view to check
	 */
	private boolean isPrepared(ModelGraph graph) {
		// Each check runs with a null task, so it only reports whether work is pending. The ||
		// stops at the first pending step, and the view counts as prepared only if none is
		// pending.
		if (graph == null)
			return false;

		// stops at the first preparation step that is still pending
		return (checkArchitecture(graph, null) || calculateMetrics(graph, null)
				|| applyCollaborationSlice(graph, null) || prepareLevelizedMap(graph, null)) == false;
	}

	/**
	 * Opening while another view is still held unloads that view and returns, so neither view ends
	 * up open.
	 */
	private void hiViewOpened(ModelGraph view) {
		// a second load of the view already open here (the project loaded again while it loaded)
		if (view == hiView)
			return;

		// clear all listeners and attach to this hiview
		if (hiView != null){
			HeadwayLogger.info("Warning: State error in RegionalController on call to hiview opened (previous hiview still in memory on call to load)");
			unloadProject(null, false);
			return;
		}

		hiView = view;
		loadState = LOADED;

		for (int i = 0; i < hiViewListeners.size(); i++)
			((HiViewListener)hiViewListeners.get(i)).onHiViewOpened(view);
		// the windowlets load the new view, then rebuild their content from it
		for (int i = 0; i < graphListeners.size(); i++) {
			((HiGraphListener)graphListeners.get(i)).onLoadIfCurrent(view);
			((HiGraphListener)graphListeners.get(i)).onFullUpdate(view);
		}

		// With no location carried over, navigation starts at the top node. For example, top -> a
		// -> b, where b has two children, starts at b.
		if (pendingEvent == null && view != null){
			// default point is the top node, descending while it has a single child
			HiNode node = view.getTopNode();
			while (node.getChildren().size() == 1) {
				node = (HiNode)node.getChildren().get(0);
			}

			this.setPendingEvent(new NavigationEventProxy(new NavigationEvent(this, node)));
		}

		this.applyPendingEvent();
	}

	private NavigationEventProxy pendingEvent;
	private boolean needsMetrics;
	private boolean needsArch;
	private boolean needsMap;

	public void setPendingEvent(NavigationEventProxy event) {
		this.pendingEvent = event;
	}

	public void applyPendingEvent() {
		if (hiView == null || pendingEvent == null)
			return;

		// The pending event is cleared before navigating, so a call that re-enters here cannot
		// replay it.
		NavigationEvent event = this.navigationPolicy.getInitialEventFor(hiView, pendingEvent);
		pendingEvent = null;

		if (event != null)
			this.navigateTo(event);
	}

	/**
	 * Forwards a <code>HiView</code> change of the <code>ProjectModel</code>
	 * to the hiview listeners.
	 *
	 * @param event - the <code>HiViewEvent</code> that fired.
	 */
	final void notifyHiViewChanged(ProjectModel model, HiViewEvent event) {
		if (hiView != null)
			for (int i = 0; i < hiViewListeners.size(); i++)
				((HiViewListener)hiViewListeners.get(i)).onHiViewChanged(hiView, event);
		if (hiView != null)
			for (int i = 0; i < graphListeners.size(); i++)
				((HiGraphListener)graphListeners.get(i)).handleEventUpdate(hiView, event);
	}

	final void notifyRefreshed(ProjectModel model, Snapshot snapshot) {
		if (hiView != null)
			for (int i = 0; i < hiViewListeners.size(); i++)
				((HiViewListener)hiViewListeners.get(i)).onHiViewRefreshed(hiView, new HiViewEvent(1));
		if (hiView != null)
			for (int i = 0; i < graphListeners.size(); i++)
				((HiGraphListener)graphListeners.get(i)).refreshWithEvent(hiView, new HiViewEvent(1));
	}

	/**
	 * Discards the current hiview. If <code>preserveView</code> is set, the
	 * current location is kept as a pending event for the next load.
	 *
	 */
	final void unloadProject(ProjectModel project, boolean preserveView) {
		if (hiView != null) {
			// The current location survives only if it was asked for and exists. If the policy
			// cannot build a proxy, the location is dropped rather than failing the unload.
			if (!preserveView || currentEvent == null)
				pendingEvent = null;
			else {
				try {
					pendingEvent = this.navigationPolicy.getProxyEvent();
				} catch (Exception e) {
					//There was an error setting up the event, so don't worry about redoing the event...
					pendingEvent = null;
				}
			}


			// clear the current event
			currentEvent = null;

			// reset the history back to nothing
			this.history.clear();

			ModelGraph oldView = hiView;
			hiView = null;

			// update navigation actions
			this.updateActionStates();

			for (int i = 0; i < hiViewListeners.size(); i++)
				((HiViewListener)hiViewListeners.get(i)).onHiViewClosed(oldView);
			for (int i = 0; i < graphListeners.size(); i++)
				((HiGraphListener)graphListeners.get(i)).onSelectionChange(null);

			// reset everything
			this.loadState = UNLOADED;
			// The view type's context is cleared so the next load does not start from the previous
			// one.
			viewType.setViewContext((ViewContext) null);
		}else {
			HeadwayLogger.info("Warning: State error in RegionalController on call to project unloaded (no hiview in memory on call to unload)");
		}
	}

	/** Tells the HiView listeners that the project's decorations changed. */
	final void projectDecorated(ProjectModel model, DecorationUpdate update) {
		notifyHiViewChanged(model, new HiViewEvent(this, update.getKind()));
	}

	/** Tells the HiView listeners that the project is now compared with another snapshot. */
	final void projectCompared(ProjectModel model, Snapshot snapshot) {
		notifyRefreshed(model, snapshot);
	}

	/** The same as unloadProject. */
	final void projectUnloaded(ProjectModel model, boolean preserveView) {
		unloadProject(model, preserveView);
	}

	/** Discards the HiView, if one is loaded, keeping no location for the next load. */
	final void clear() {
		if (hiView != null)
			unloadProject(host.getCurrentModel(), false);
	}

	/** "Lazy" version of unloading the project, ensures it is unloaded in the Event Dispatch Thread. */
	final void reloadLater(ModelGraph oldHiView) {
		if (hiView != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// This is checked again on the dispatch thread, because the view may have been
					// unloaded between scheduling and running.
					if (hiView != null)
						unloadProject(host.getCurrentModel(), false);
				}
			});
	}

	public void fireHiViewRefactored(ModelGraph view) {
		if (view == null){
			HeadwayLogger.warning("fireHiViewRefactored called with a null hiView");
			return;
		}else {
			// All other views are closed, and the refactored view is registered under its own
			// metadata before the host is told.
			host.getCurrentModel().closeViewsExcept(view);
			host.getCurrentModel().setView(view.metadata, view);
			host.hiViewRefactored(this, view);
		}
	}

	/** Shows the hierarchy (view builder) given; the same as setViewType. */
	public final void setHierarchy(Metadata hierarchy) {
		setViewType(hierarchy);
	}

	public final void setViewType(Metadata viewType) {
		// Comparison is by identity; only a different instance triggers a reload.
		if (this.viewType != viewType) {
			this.viewType = viewType;

			if (hiView != null && host.getCurrentModel() != null) {
				// unload the current hiview, keeping the current location,
				// then reload
				unloadProject(host.getCurrentModel(), true);
				projectLoaded(host.getCurrentModel());
			}
		}
	}


	/** Shows the model graph (e.g. the active set about to be exported) in this browser. */
	public void showSet(ModelGraph set) {
		if (set != null && set != hiView)
			setViewType(set.metadata);
	}

	/** The model graph shown; the same as getHiView. */
	public ModelGraph getCurrentSet() {
		return hiView;
	}

	/** Loads the shown view again, keeping the current location. */
	public void refresh() {
		if (hiView != null && host.getCurrentModel() != null) {
			unloadProject(host.getCurrentModel(), true);
			projectLoaded(host.getCurrentModel());
		}
	}

	private boolean applyCollaborationSlice(ModelGraph view, JobContext task) {
		boolean pending = false;

		GraphKey codeMap = host.getContext().getViewSettings().getCollaborationSlicer();

		if (codeMap != null && !view.hasGraphKey(codeMap)) {
			pending = true;

			// With no task this only reports pending; building the slice node happens only when a
			// task is given.
			if (task != null) {
				logState("collaboration slice");

				Message calcMessage = new Message(task, "Initializing collaboration model");
				task.beginStep(calcMessage);

				view.getGraphNode(codeMap, true);

				task.endStep(calcMessage);
			}
		}

		return pending;
	}

	private boolean calculateMetrics(ModelGraph graph, JobContext task) {
		boolean pending = false;

		if (needsMetrics) {
			if (host.getContext().getViewSettings().isAnalyzable(graph.metadata)) {
				ThresholdMetric metric = (ThresholdMetric)host.getWindow().lookup((Object) "xs-threshold-metric");

				if (metric != null)
					if (task != null){
						logState("metrics");

						Message calcMessage = new Message(task, "Calculating metrics");

						task.beginStep(calcMessage);

						metric.compute(graph.root, true, true);

						task.endStep(calcMessage);

						pending = true;
					}else {
						if (metric.compute(graph.root, false, false) == null)
							pending = true;
					}
			}

		}

		return pending;
	}

	/**
	 * Checks the architecture, if configured to do so, and returns true if it needs
	 * to be done
	 */
	private boolean checkArchitecture(ModelGraph graph, JobContext task) {
		boolean pending = false;

		// This needs the arch flag, an analyzable view, a collaboration slicer and a mutable
		// runtime; if any is missing, nothing is pending.
		if (needsArch && host.getContext().getViewSettings().isAnalyzable(graph.metadata)) {
			GraphKey collaborationSlicer = host
			        .getContext().getViewSettings()
			        .getCollaborationSlicer();

			if (collaborationSlicer != null) {
				MutableRuntime runtime = host.getCollaborationView()
				        .getMutableRuntime();

				if (runtime != null) {
					pending = true;

					if (task != null){
						logState("arch violations");

						Message calcMessage = new Message(task, "Checking architecture");
						task.beginStep(calcMessage);

						runtime.setCollaborationData(collaborationSlicer, graph);
						// The runtime is attached to the graph as node data keyed by its class.
						graph.putNodeData(MutableRuntime.class, runtime);

						task.endStep(calcMessage);
					}
				}
			}
		}

		return pending;
	}

	private void logState(String action){
	}

	private boolean prepareLevelizedMap(ModelGraph graph, JobContext task){
		boolean pending = false;

		// Unlike the other steps, this gates on the view being editable rather than analyzable.
		if (needsMap && host.getContext().getViewSettings().isEditable(graph.metadata)) {
			GraphKey codeMapper = host
			        .getContext().getViewSettings()
			        .getCodemapSlicer();

			if (codeMapper != null) {
				LevelizedStructureRuntime runtime = host.getCodemapView()
				        .getStructureRuntime();

				if (runtime != null) {
					pending = true;

					if (task != null){
						logState("levelized structure map");

						Message calcMessage = new Message(task, "Preparing levelized structure map");
						task.beginStep(calcMessage);

						runtime.setSliceOptions(new SliceOptions());
						runtime.setCollaborationData(codeMapper, graph);
						// The runtime is attached to the graph as node data keyed by its class.
						graph.putNodeData(LevelizedStructureRuntime.class, runtime);

						task.endStep(calcMessage);
					}
				}
			}
		}

		return pending;
	}

	public final NavigationPolicy getNavigationPolicy() {
		return this.navigationPolicy;
	}

	/** The same as getNavigationPolicy. */
	public final NavigationPolicy getController() {
		return getNavigationPolicy();
	}

	public final void setNavigationPolicy(NavigationPolicy navigationPolicy) {
		if (navigationPolicy == null)
			throw new IllegalArgumentException();
		this.navigationPolicy = navigationPolicy;
	}

	/** Navigates to the nodes of the selection: its from node first, its to node second. */
	public void select(NodeSelection selection) {
		navigateTo(new NavigationEvent(selection.getSource(), selection.getFrom(), selection.getTo(), selection.getContextInfo()));
	}

	public void navigateTo(NavigationEvent request) {

		NavigationEvent broadcast = this.navigationPolicy.getEventToBroadcast(request, currentEvent);
		if (broadcast == null) {
			this.logNavigation(request, "Decided not to broadcast");
			return;
		}

		this.logNavigation(request, "Broadcasting");
		NavigationEvent event = broadcast;

		// broadcast the event
		this.currentEvent = broadcast;
		// Listeners see the new current event before the history is updated, and action states are
		// refreshed last.
		for (int i = 0; i < this.navigationListeners.size(); i++)
			((NavigationListener)this.navigationListeners.get(i)).navigated(event);

		// Back and forward events carry the history as their source, so replaying them does not
		// push them onto the history again.
		if (event.getSource() != history) {
			//Check with the policy if such an event should be added to the history, and if so, add it
			NavigationEvent pushed = this.navigationPolicy.getEventToPush(event, this.historyEvent());

			if (pushed != null)
				history.push(pushed);
			//else don't add it to the history
		}

		this.updateActionStates();
	}

	private void logNavigation(NavigationEvent event, String string) {
	}

	/**
	 * Check to see that this controller is active.
	 *
	 * @return - <code>true</code> if this is the host's active browser.
	 */
	public boolean isActive() {
		try {
			// Any exception from the host is treated as not active.
			if (host.getActiveBrowser() != this)
				return false;
			else
				return true;
		}catch (Exception e) {
			return false;
		}
	}


	void updateActionStates() {
		backAction.setEnabled(this.history.canGoBack());
		forwardAction.setEnabled(this.history.canGoForward());
		// Up is enabled only with a current location that the policy allows moving up from.
		upAction.setEnabled(currentEvent != null && this.navigationPolicy.canGoUpFrom(currentEvent));
	}

	/** Runs a navigation action (up, back or forward) of this browser. */
	public void performAction(Action action) {
		actionPerformed(action);
	}

	/** Navigates to the command's target; a view not yet loaded goes there once it loads. */
	public void apply(NavigationCommand command) {
		if (hiView == null)
			setPendingEvent(new NavigationEventProxy(command.getTarget()));
		else
			navigateTo(command.getTarget());
	}

	void actionPerformed(Action action) {
		if (action == upAction) {
			if (currentEvent != null)
				this.navigationPolicy.goUpFrom(currentEvent);
		}else if (action == backAction) {
			// back() moves the history cursor. The copy is re-sourced to the history so navigateTo
			// does not push it.
			NavigationEvent previous = (NavigationEvent)this.history.back();
			NavigationEvent event = previous.copyWithSource(this.history);

			this.navigateTo(event);
		}else if (action == forwardAction) {
			NavigationEvent previous = (NavigationEvent)this.history.forward();
			NavigationEvent event = previous.copyWithSource(this.history);

			this.navigateTo(event);
		}
	}


	private class ProjectLoadTask extends ThreadTask {
		final ProjectModel project;

		ProjectLoadTask(ProjectModel project) {
			this.project = project;
		}

		@Override
		protected void runTask() throws Exception {
			try {
				// The project's views are loaded one at a time, so a browser that loads while another
				// does takes the view the other built instead of replacing (and disposing) it.
				synchronized (project) {
					HiViewLoadTask hvl = new HiViewLoadTask(project, viewType);
					try {
						// A user cancellation is only logged; any other failure is reported below.
						host.getContext().getJobRunner().runJob(hvl);
					}catch (JobCancelledException aeCancelled) {
						HeadwayLogger.info("[Info] HiView load cancelled by the user.");
					}
				}
			}catch (Exception failure) {
				// Other failures are reported on the UI thread.
				SwingTasks.runLater(new ThreadTask() {
					@Override
					protected void runTask() {
						host.getWindow().getErrorHandler().showError("A critical error was encountered during view creation", failure);
					}
				});
			}
		}
	}

	private class HiViewLoadTask extends JobContext {
		final ProjectModel project;

		final XbSet settings;
		final Metadata viewType;
		ModelGraph hiView;

		HiViewLoadTask(ProjectModel project, Metadata viewType) {
			super("Creating " + viewType.getDisplayName().toLowerCase() + " HiView", true, false);

			this.project = project;

			this.settings = project.getModel();
			this.viewType = viewType;

			// A view the project already holds is reused, and only its preparation steps run in
			// doWork.
			this.hiView = project.getView(viewType);
		}

		@Override
		protected Object doWork() throws Exception {

			if (hiView == null) {

				Browser.this.logState("hiview");

				// The model graph is reset before each build.
				project.getModel().graph.reset();

				ModelGraph navigable = ViewBuilder.build(settings, viewType,
				        project.getSettings(), this, host.getComposition().getRestructuring(),
				        host.getContext().getViewSettings().isEditable(viewType) ? host.getComposition().getRestructurer() : null);

				hiView = navigable;

				// attach the built hiview to the project
				project.setView(viewType, navigable);

				// editing hiview? attach it to the composition
				if (host.getContext().getViewSettings().isEditable(viewType))
					host.getComposition().setActiveSet(navigable);
			}

			// Each step is probed first and then run with this job as its task, so progress
			// messages appear only for work actually done.
			if (prepareLevelizedMap(hiView, null))
				prepareLevelizedMap(hiView, this);

			// calculate the metrics if necessary
			if (calculateMetrics(hiView, null))
				calculateMetrics(hiView, this);

			if (applyCollaborationSlice(hiView, null))
				applyCollaborationSlice(hiView, this);

			if (checkArchitecture(hiView, null))
				checkArchitecture(hiView, this);

			// The view is opened on the event dispatch thread, after all preparation steps have
			// run here.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// finalize the loading on the dispatching thread
					hiViewOpened(hiView);
				}
			});

			// return the built hiview
			return hiView;
		}
	}
}
