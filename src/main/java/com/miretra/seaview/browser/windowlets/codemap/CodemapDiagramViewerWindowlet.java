/*
 * Shows the levelized structure map for the loaded model and keeps it in step with browser
 * navigation, project events and the option controls. The constructor wires the map widget, its
 * view panel, the structural and GUI action sets, the export handler, the popup menu factories and
 * the controls, then calls onModelReset(null) to start empty. Model callbacks and handleNavigation
 * build or clear the runtime and select nodes through ShowNodeCommand. They then call
 * updateSelectionFrom, which turns the widget selection into an array and refreshes action states,
 * and broadcast a CodemapSelectionEvent via browser.navigateTo. Composition, partitioning and
 * slicing changes go to the runtime, and a submitted RefreshTask re-prepares it and republishes
 * the selection on the UI thread.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.ExcludeList;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.edit.ExpandCollapseOp;
import com.miretra.foundation.layering.edit.ExpandSingleOp;
import com.miretra.foundation.layering.edit.CellTextEditor;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeView;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.hierarchy.composition.Composition;
import com.miretra.foundation.partition.Structure;
import com.miretra.foundation.partition.SlicedStructure;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.SourceGridBuilder;
import com.miretra.seaview.browser.LevelizedStructureRuntime;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ListSelection;
import com.miretra.seaview.browser.BrowserSource;
import com.miretra.seaview.browser.BrowseState;
import com.miretra.seaview.browser.common.ContextActions;
import com.miretra.seaview.browser.common.ContextMenuFactory;
import com.miretra.seaview.browser.common.GoToProvider;
import com.miretra.seaview.browser.common.LabelUtils;
import com.miretra.seaview.browser.common.menu.ItemContextMenu;
import com.miretra.seaview.browser.common.tagging.TagContextMenu;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.codemap.actions.ListDropCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.GuiActions;
import com.miretra.seaview.browser.windowlets.codemap.actions.FocusCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.SelectCommand;
import com.miretra.seaview.browser.windowlets.codemap.actions.ShowNodeCommand;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.CompositionGraphWindowlet;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphSource;
import com.miretra.seaview.pages.SimpleDiagramIconFactory;
import com.miretra.seaview.pages.DiagramNodeRenderer;
import com.miretra.seaview.pages.PageIconSource;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.view.DiagramViewPanel;
import com.miretra.widgets.layering.view.DiagramItem;
import com.miretra.widgets.layering.view.DiagramElement;
import com.miretra.widgets.graphics.diagram.DiagramComponent;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.layering.view.SelectionHandlerBase;
import com.miretra.widgets.components.Toggleable;
import com.miretra.widgets.components.export.DiagramActions;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.popup.PopupMenuFactory;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.actions.ToggleListener;
import com.miretra.widgets.UiThread;
import com.miretra.util.state.Observable;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.slot.SlotTask;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jdom.Element;

public class CodemapDiagramViewerWindowlet extends Windowlet implements ILWModelListener, ModelListener, Observable, ProjectListener, com.miretra.widgets.WorkMonitor {

	/**
	 * Initialized from the superclass's app field; field initializers run after super(...)
	 * returns, so app is already set here.
	 */
	final PatternProvider patternProvider = app.getProjectService().getViewerHandlers().getPatternProvider();

	/**
	 * Wraps the map widget; it is the component handed out by getContent and carries the warning
	 * label whose active flag updateSelectionBorder sets.
	 */
	private final DiagramViewPanel viewPanel;

	/**
	 * The map itself; its model field doubles as the "model loaded" flag that updateActionStates
	 * and updateSelectionFrom test to enable actions and controls.
	 */
	public final CodemapWidget mapWidget;

	/**
	 * Refreshed with the current selection in updateActionStates; the short popup menu takes most
	 * of its items from here.
	 */
	private final CodeMapActions structuralActions;

	private final GuiActions guiActions;

	/**
	 * Enabled in onModelLoaded and disabled in onModelReset; its execute does nothing while no
	 * runtime is showing.
	 */
	protected final ContextActions exportHandler;

	/**
	 * Last item reported by diagramItemHighlighted; read by getStatusText and cleared in
	 * onModelClosed.
	 */
	private Object currentItem = null;

	public final ViewToggle showOverview;

	public final ViewToggle showExclamation;

	private CodemapControls controls;

	private final SimpleDiagramIconFactory iconFactory;

	/**
	 * Built by a field initializer, so it exists before the constructor body passes it to the
	 * CodemapWidget.
	 */
	private CodemapDiagramViewerWindowlet.SelectionHandler selectionHandler = new CodemapDiagramViewerWindowlet.SelectionHandler();

	private final GoToProvider goToProvider;

	/**
	 * While true, renameCell returns at once without opening an editor; the shown code only sets
	 * it here.
	 */
	private boolean renameBlocked = true;
	public CodemapDiagramViewerWindowlet(Browser browser, Element node) {
		super(browser, node, true);

		// The brand check runs before this windowlet registers as a project listener or builds any
		// widget, so nothing is left registered with the host when it throws.
		if (!Branding.getBrand().isCodemapEnabled()) {
			throw new RuntimeException("Levelized Structure Map perspective not enabled for this brand. Sorry!");
		}

		browser.getHost().addProjectListener(this);

		// Both helper windowlets are handed only to GuiActions below; this class keeps no field
		// for them.
		DependencyGraphWindowlet gw = new DependencyGraphWindowlet(browser, node);
		final CodemapActionsWindowlet caw = new CodemapActionsWindowlet(browser, node);

		ViewerHandlers viewerHandlers = app.getProjectService().getViewerHandlers();
		iconFactory = new SimpleDiagramIconFactory(viewerHandlers, app.getWindow().getIconStyle(), true);
		// Page icons come from the viewer handlers only when they implement PageIconSource;
		// otherwise the factory keeps its own defaults.
		if (viewerHandlers instanceof PageIconSource)
			iconFactory.setHandler((PageIconSource) viewerHandlers);

		// menus is inherited from Windowlet; the widget receives the selection handler so
		// double-click and drop gestures end up in SelectionHandler's commands.
		mapWidget = new CodemapWidget(browser, null, selectionHandler, menus, iconFactory, true, this);

		// Makes this windowlet the receiver of the widget's highlight, selection and double-click
		// callbacks handled further down.
		mapWidget.setListener(this);
		mapWidget.initialize();
		mapWidget.setBackground(DiagramNodeRenderer.baseColor);

		// Swing shows tooltips for a component only once it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(mapWidget);

		viewPanel = new DiagramViewPanel(mapWidget, app.getWindow().getIconStyle(), null);

		structuralActions = new CodeMapActions(browser, mapWidget, viewPanel, this, app.getActionFactory());
		guiActions = new GuiActions(browser, mapWidget, viewPanel, app.getActionFactory(), gw, caw);
		exportHandler = new CodemapDiagramViewerWindowlet.DiagramExportHandler(app);

		showOverview = new ViewToggle(new JLabel("Birds Eye View goes here"), "Show overview for large maps");
		// The placeholder label is replaced at once by the canvas, so toggling acts on the real
		// canvas; the action stays disabled until updateActionStates sees a loaded model.
		showOverview.component = viewPanel.getCanvas();
		showOverview.action.setEnabled(false);

		showExclamation = new ViewToggle(new JLabel("Exclamation goes here"), "Show warning when LSM is filtered");
		// Toggling the exclamation shows or hides the panel's warning label, whose active flag is
		// driven by updateSelectionBorder.
		showExclamation.component = viewPanel.warningLabel;
		viewPanel.addComponentListener(new CodemapResizeListener(mapWidget));
		showExclamation.action.setEnabled(false);

		menus.buildMenus();
		// Every factory registered here is given the popup menu to fill; the tag, item and context
		// factories get this windowlet as their selection source.
		menus.addMenuFactory(new CodemapDiagramViewerWindowlet.FullPopupMenuFactory(app));
		this.goToProvider = new GoToProvider(app);
		this.goToProvider.setEnabledFlags(31);
		menus.addMenuFactory(new TagContextMenu(app, this));

		menus.addMenuFactory(new CodemapDiagramViewerWindowlet.ShortPopupMenuFactory(app));
		menus.addMenuFactory(new ItemContextMenu(browser, this));
		menus.addMenuFactory(new ContextMenuFactory(browser, this));

		// The controls get a fresh "Options" menu; they have to exist before onModelReset below,
		// which deselects controls.compositionButton, and before any updateSelectionFrom call.
		this.controls = new CodemapControls(this, this.createMenu("Options"));

		// The widget reads the composition button through clusterToggle, so both share one
		// selection state.
		mapWidget.clusterToggle = controls.compositionButton;

		// Starts the windowlet empty: disables export, clears the widget and the active
		// composition set, and can reach handleNavigation, which throws unless it runs on the
		// event dispatch thread.
		this.onModelReset(null);

		// A null array reaches both action sets unchanged; the overview and exclamation actions
		// stay disabled because no model is set yet.
		this.updateActionStates((LayeringItem[]) null);

		// From here on the browser routes navigation through a CodemapEventRouter built on the
		// application context.
		browser.setNavigationPolicy(new CodemapEventRouter(app));

	}

	/** A press on the map gives it the keyboard focus, for the key actions. */
	public void onPress() {
		mapWidget.requestFocusInWindow();
	}

	public CodeMapActions getStructuralActions() {
		return structuralActions;
	}

	public GuiActions getGuiActions() {
		return guiActions;
	}

	public ContextActions getExportHandler() {
		return exportHandler;
	}

	public String getDefaultTitle() {
		if (mapWidget.model != null && !mapWidget.model.isFlat()) {
			return "Levelized Structure Map (LSM)";
		} else {
			return "Levelized Structure Map (LSM)";
		}
	}

	/**
	 * The border is stripped each time the content is requested, so the panel is always embedded
	 * without a frame.
	 */
	public Component getContent() {
		viewPanel.setBorder(BorderFactory.createEmptyBorder());
		return viewPanel;
	}

	@Override
	public String getStatusText() {

		// Any exception while reading the item yields null, so a failing label lookup blanks the
		// status text instead of propagating.
		try {

			if (currentItem == null) {
				return null;
			} else if (currentItem instanceof Cell) {
				// For a Cell whose entry is an ExcludeList with a subsystem, the subsystem's
				// display name is shown; every other Cell shows its label, and non-Cell items use
				// toString.
				Cell cell = (Cell) currentItem;
				if (((Cell) currentItem).getEntry() instanceof ExcludeList) {
					if (cell.getEntry().getSubsystem() != null) {
						return (cell.getEntry().getSubsystem().getDisplayName(true));
					}
				}
				return (cell.getLabel());
			} else {
				return (currentItem.toString());
			}

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Applies to the runtime currently shown and refreshes; the RefreshTask is built with
	 * forceSelect true, unlike the partitioning and slicing undo paths.
	 */
	public void doUndoComposition(Composition comp) {
		applyComposition(comp, (RuntimeView) mapWidget.getCurrentRuntime(), true);
	}

	/**
	 * A null runtime means no map is showing, so the call does nothing. With refresh false the
	 * caller has to prepare the runtime itself, as handleNavigation does after applying all three
	 * settings.
	 */
	private void applyComposition(Composition comp, RuntimeView mlsmc, boolean refresh) {
		if (mlsmc == null)
			return;
		LevelizedStructureRuntime lsm = (LevelizedStructureRuntime) mlsmc.getLayeringModel();
		lsm.setSelectedNode(comp);
		// The border is recomputed from the widget's current runtime, not from mlsmc, so for a
		// grid that is not yet shown the label goes inactive.
		updateSelectionBorder();
		if (refresh) {
			app.getProjectContext().submit(new CodemapDiagramViewerWindowlet.RefreshTask(lsm, true, true));
		}
	}

	/**
	 * The warning label is active when the runtime's selected node is locked or the whole model
	 * graph is locked, and inactive when no runtime is showing.
	 */
	private void updateSelectionBorder() {
		if (mapWidget == null || mapWidget.getCurrentRuntime() == null) {
			viewPanel.warningLabel.active = false;
		} else {
			LevelizedStructureRuntime lsm = (LevelizedStructureRuntime) mapWidget.getCurrentRuntime().getLayeringModel();
			viewPanel.warningLabel.active = lsm.getSelectedNode().locked || browser.getModelGraph().isLocked();
		}

	}

	public void doUndoPartitioning(Structure part) {
		applyPartitioning(part, (RuntimeView) mapWidget.getCurrentRuntime(), true);
	}

	/**
	 * The structure is compared by reference; applying the same Structure instance twice changes
	 * and refreshes only the first time.
	 */
	private void applyPartitioning(Structure part, RuntimeView mlsmc, boolean refresh) {
		if (mlsmc == null)
			return;
		LevelizedStructureRuntime runtime = (LevelizedStructureRuntime) mlsmc.getLayeringModel();
		if (runtime.getStructure() != part) {
			runtime.setStructure(part);
			if (refresh) {
				app.getProjectContext().submit(new CodemapDiagramViewerWindowlet.RefreshTask(runtime, true, false));
			}
		}
	}

	public void doUndoSlicing(boolean slicing) {
		applySlicing(slicing, (RuntimeView) mapWidget.getCurrentRuntime(), true);
	}

	/**
	 * Unlike partitioning, there is no change check here: every call with refresh true submits a
	 * RefreshTask even when the levelized flag is unchanged.
	 */
	private void applySlicing(boolean slicing, RuntimeView mlsmc, boolean refresh) {
		if (mlsmc == null)
			return;
		LevelizedStructureRuntime lsm = (LevelizedStructureRuntime) mlsmc.getLayeringModel();
		if (slicing) {
			((LevelizedStructureRuntime) mlsmc.getLayeringModel()).setLevelized(true);
		} else {
			((LevelizedStructureRuntime) mlsmc.getLayeringModel()).setLevelized(false);
		}
		if (refresh) {
			app.getProjectContext().submit(new CodemapDiagramViewerWindowlet.RefreshTask(lsm, true, false));
		}

	}

	@Override
	protected void onModelLoaded(ModelGraph model) {
		// Layout mode comes from the "codemap-layout-mode" preference, falling back to
		// LayerDisplayOptions.MODE_NORMAL when unset.
		mapWidget.setLayoutMode(app.getPreferences().getInt("codemap-layout-mode", com.miretra.widgets.layering.LayerDisplayOptions.MODE_NORMAL));
		exportHandler.setActionEnabled(true);
		controls.compositionButton.setSelected(false);

		// The model is stored before any updateSelectionFrom call, because that method enables the
		// controls only when it is non-null.
		mapWidget.model = model;
		app.getComposition().setActiveSet(model);
		// The matching removeListener happens in onModelClosed; registering here again on every
		// load relies on that removal.
		app.getProjectContext().getActiveProject().addListener(this);
		// With a structure the map is shown and focused on the first node with more than one
		// child; without one, the null-event path of handleNavigation resets the view.
		if (app.getProjectContext().getActiveProject().getStructure() != null) {

			mapWidget.showItems(true, true);
			HiNode focus = model.getTopNode();

			// descend through single-child nodes at the top
			while (focus.getChildren().size() == 1) {
				focus = (HiNode) focus.getChildren().get(0);
			}

			// Example: top has one child a, a has one child b, b has three children; focus ends at
			// b, and ShowNodeCommand runs only if b is not already expanded.
			if (!focus.isExpanded()) {
				selectNodeInMap(focus, false, true, true);
			}

			viewPanel.revalidateAll();
			updateSelectionFrom(mapWidget.getSelection());
			updateTitle();
		} else {

			handleNavigation((NavigationEvent) null, true);
			viewPanel.revalidateAll();
			updateSelectionFrom(mapWidget.getSelection());
			updateTitle();
		}
		updateSelectionBorder();
		updateTitle();

		// For a model that is not flat, the warning dialog is queued with UiThread.invokeLater, so
		// it opens after this load handling has finished.
		if (!model.isFlat()) {

			UiThread.invokeLater(new Runnable() {

				public void run() {
					JOptionPane.showMessageDialog(mapWidget, "This model cannot be restructured as it contains duplicate items within the same folder.\nPlease review your project settings (and remove obfuscated entries, for example).", "Warning", JOptionPane.WARNING_MESSAGE);
				}

			});

		}

	}

	@Override
	protected void onModelClosed(ModelGraph model) {
		mapWidget.clear();

		app.getComposition().setActiveSet(null);

		// The active project may already be gone when the model closes, so the listener is only
		// removed when one exists.
		if (app.getProjectContext().getActiveProject() != null) {
			app.getProjectContext().getActiveProject().removeListener(this);
		}

		currentItem = null;

		try {
			// The navigation reset runs only when the viewer handlers differ from the current
			// model's language pack; if that comparison throws, the reset happens anyway.
			if (app.getProjectService().getViewerHandlers() != app.getCurrentModel().getLanguagePack()) {
				handleNavigation((NavigationEvent) null, false);
				updateTitle();
			}
		} catch (Exception e) {
			handleNavigation((NavigationEvent) null, false);
			updateTitle();
		}

	}

	@Override
	protected void onModelReset(ModelGraph model) {
		exportHandler.setActionEnabled(false);
		controls.compositionButton.setSelected(false);
		// A runtime still showing has its generated rows cleared before onModelClosed empties the
		// widget.
		if (mapWidget.getCurrentRuntime() != null)
			((LevelizedStructureRuntime.GeneratedMapNode) mapWidget.getCurrentRuntime()).clearRows();

		onModelClosed(model);
	}

	@Override
	protected void onModelChanged(ModelGraph model, BrowseState state) {
		// When no runtime is showing, lsr stays null and the map is simply re-shown below.
		LevelizedStructureRuntime lsr = mapWidget.getCurrentRuntime() == null ? null : (LevelizedStructureRuntime) mapWidget.getCurrentRuntime().getLayeringModel();
		// A sliced view with a sliced structure is just recomputed in the background; any other
		// change clears the project's selected node and re-shows the map, as an overview when the
		// state is flat.
		if (lsr != null && state.isSliced() && lsr.getStructure() instanceof SlicedStructure) {
			app.getProjectContext().submit(new CodemapDiagramViewerWindowlet.RefreshTask(lsr, true, false));
		} else {

			app.getProjectContext().setSelectedNode(null);
			if (state.isFlat()) {
				mapWidget.setOverview(true);
			} else {
				mapWidget.showAll();
			}

			viewPanel.revalidateAll();
		}
		// Both branches end by re-reading the widget selection so action states match whatever is
		// now shown.
		updateSelectionFrom(mapWidget.getSelection());
		updateTitle();
	}

	@Override
	protected void onModelRefresh(ModelGraph model) {
		updateTitle();
	}

	public void updateTitle() {
		// frame is null until the windowlet sits in a window, in which case there is no title to
		// set.
		if (frame != null)
			frame.setTitle(getDefaultTitle());
	}

	public void navigated(NavigationEvent event) {
		handleNavigation(event, true);
	}

	/**
	 * Edits can be reported from any thread; refreshSelection touches Swing components, so it runs
	 * directly only on the event dispatch thread and is queued there otherwise.
	 */
	public void editPerformed(final LayeringEntry entry) {
		if (SwingUtilities.isEventDispatchThread())
			refreshSelection(entry);
		else {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					refreshSelection(entry);
				};
			});
		}
	}

	private void refreshSelection(final LayeringEntry entry) {
		updateSelectionBorder();
		mapWidget.refreshEntry(entry);

		updateTitle();
		final LayeringItem[] items = updateSelectionFrom(mapWidget.getSelection());
		HiNode primary = null;
		// updateSelectionFrom never returns null, so primary stays null only when nothing is
		// selected.
		if (items != null && items.length > 0)
			primary = getNonNullPrimaryNode(items);
		// The event's source is this windowlet, so handleNavigation drops it when the browser
		// delivers it back here.
		CodemapSelectionEvent evt = new CodemapSelectionEvent(this, primary, mapWidget.getCurrentRuntime(), items, false);
		browser.navigateTo(evt);
		viewPanel.revalidateAll();
	}

	@Override
	public HiSelection getHiSelection() {
		// Returns null only when the widget has no selection list; an empty list still yields a
		// ListSelection.
		ListSelection si = null;
		List selection = mapWidget.getSelection();
		if (selection != null) {
			si = new ListSelection(selection);
		}
		return si;

	}

	/**
	 * Entry point for every navigation, including the null event used as a reset. Events from this
	 * windowlet, the widget, browser sources and graph sources are ignored so the map doesn't
	 * react to its own broadcasts.
	 */
	private void handleNavigation(NavigationEvent event, boolean propagate) {

		if (!SwingUtilities.isEventDispatchThread()) {
			throw new RuntimeException("must be on event thread");
		}

		// avoid reentrant events
		if (event != null && event.getSource() == this) {
			return;
		}

		// avoid reacting to external navigation from browser...
		if (event != null && event.getSource() instanceof BrowserSource) {
			return;
		}

		// avoid reacting to itself
		if (event != null && event.getSource() == mapWidget) {
			return;
		}

		// ignore events from graphs
		if (event != null && event.getSource() instanceof GraphSource) {
			return;
		}

		boolean relative = false;
		// A Boolean event value is read as the relative flag passed on to ShowNodeCommand; any
		// other value leaves it false.
		if (event != null && event.getValue() instanceof Boolean) {
			relative = (Boolean) event.getValue();
		}

		// A full CodemapSelectionEvent only moves the map to its node and returns without
		// broadcasting again, which keeps map and browser from echoing each other.
		if (event instanceof CodemapSelectionEvent && !((CodemapSelectionEvent) event).primaryOnly) {

			// just show the reported node
			if (event.getNode() != null) {
				selectNodeInMap(event.getNode(), event.getSource() instanceof CodemapNotablesWindowlet, ((CodemapSelectionEvent) event).forceSelect, relative);
			}
			return;
		}

		if (event != null) {
			if (event instanceof SelectionEvent) {

				LayeringItem[] items = ((SelectionEvent) event).getItems();

				// The first item becomes the primary selection. An empty item list clears the
				// selection only when it comes from a tabbed pane; from other sources the
				// selection is left as is.
				if (items != null && items.length > 0) {
					mapWidget.selectItems(items, true, true, false);
					mapWidget.setPrimarySelection(true, items[0]);
				} else if (event.getSource() instanceof JTabbedPane) {
					mapWidget.clearSelectionTo((LayeringItem) null, true, true, false);
				}

				updateSelectionFrom(mapWidget.getSelection());
			} else if (event instanceof RefreshEvent) {
				updateSelectionFrom(mapWidget.getSelection());
			} else if (event.getNode() != null) {
				viewPanel.showDiagram();

				// With no runtime yet, a grid is built for the node's root subsystem and
				// composition, partitioning and slicing are applied without refresh, so the
				// runtime is prepared once on the line after them.
				if (mapWidget.getCurrentRuntime() == null) {
					viewPanel.showDiagram();
					Structure struct = (Structure) controls.partitionerButton.getSelectedValue();

					final SourceGridBuilder builder = new SourceGridBuilder(app.getProjectService().getViewerHandlers());

					builder.setSingleSubsystem(event.getNode().getRoot());
					final Grid grid = builder.buildLayering(app.getProjectContext().getActiveProject());
					applyComposition((Composition) controls.compositionButton.getSelectedValue(), (RuntimeView) grid, false);
					applyPartitioning(struct, (RuntimeView) grid, false);
					applySlicing(controls.slicerButton.isSelected(), (RuntimeView) grid, false);
					((MutableRuntime) grid.getLayeringModel()).prepareAndRefreshRuntime();
					mapWidget.showRuntime(grid, true);
					// The root itself is already what the new grid shows, so only a deeper node is
					// selected, with expand and relative forced on.
					if (event.getNode() != null && event.getNode() != event.getNode().getRoot())
						selectNodeInMap(event.getNode(), event.getSource() instanceof CodemapNotablesWindowlet, true, true);

				} else if (event.getNode() != null) {
					selectNodeInMap(event.getNode(), event.getSource() instanceof CodemapNotablesWindowlet, false, relative);
				}

				final LayeringItem[] selection = updateSelectionFrom(mapWidget.getSelection());

				// The map's state is published back to the browser with this windowlet as source,
				// so handleNavigation ignores it on return.
				CodemapSelectionEvent ce = new CodemapSelectionEvent(this, event.getNode(), mapWidget.getCurrentRuntime(), selection, false, false);

				browser.navigateTo(ce);

			}
		} else {
			// Null event: the view is reset by showing no runtime and broadcasting a selection
			// event with no node.
			viewPanel.showDiagram();

			if (mapWidget.getCurrentRuntime() != null) {
				// Before the widget drops its runtime, that runtime's layering model gets this
				// windowlet as a model listener.
				mapWidget.getCurrentRuntime().getLayeringModel().addModelListener(this);

			}

			mapWidget.showRuntime(null, false);

			final LayeringItem[] selection = updateSelectionFrom(mapWidget.getSelection());

			CodemapSelectionEvent ce = new CodemapSelectionEvent(this, null, mapWidget.getCurrentRuntime(), selection, false, true);
			browser.navigateTo(ce);
		}

		updateTitle();

	}

	/**
	 * A null focus is ignored; otherwise the node is shown through a ShowNodeCommand run by the
	 * project context on the widget's current runtime, which may be null.
	 */
	private void selectNodeInMap(HiNode focus, boolean fromNotables, boolean expand, boolean relative) {
		if (focus != null) {
			LayerRuntime runtime = (LayerRuntime) mapWidget.getCurrentRuntime();
			app.getProjectContext().execute(new ShowNodeCommand(focus, runtime, null, fromNotables, expand, relative, app.getProjectService().getViewerHandlers()));
		}
	}

	/**
	 * Common step after every selection change: converts the list, refreshes both action sets, and
	 * enables the controls only while a model is loaded.
	 */
	private LayeringItem[] updateSelectionFrom(List selection) {
		LayeringItem[] items = convert(selection);
		updateActionStates(items);
		controls.setControlsEnabled(mapWidget.model != null);
		return items;
	}

	/**
	 * Never returns null: a null or empty list gives a zero-length array, and a list of two cells
	 * gives an array of those two in list order. toArray throws ArrayStoreException if an element
	 * is not a LayeringItem.
	 */
	public LayeringItem[] convert(List selection) {
		LayeringItem[] items;
		if (selection == null || selection.isEmpty()) {
			items = new LayeringItem[0];
		} else {
			items = new LayeringItem[selection.size()];
			selection.toArray(items);
		}
		return items;
	}

	private void updateActionStates(LayeringItem[] items) {
		structuralActions.updateActions(items);
		guiActions.updateActions(items);
		// The overview and exclamation actions depend only on whether a model is loaded, not on
		// the selection.
		showOverview.action.setEnabled(mapWidget.model != null);

		if (showExclamation != null) {
			showExclamation.action.setEnabled(mapWidget.model != null);
		}
	}

	public void diagramItemHighlighted(Object item) {
		// Compared by identity, so the status bar is refreshed only when the highlighted object
		// actually changes.
		if (currentItem != item) {
			currentItem = item;
			refreshStatus();
		}
	}

	public void diagramItemSelected(JComponent src, List list) {
		// The selection is converted and the actions updated before the browser hears of it, then
		// the superclass's selection listeners are notified.
		LayeringItem[] items = updateSelectionFrom(list);
		HiNode primary = getNonNullPrimaryNode(items);
		browser.navigateTo(new ItemSelectedCommand(src, primary, mapWidget.getCurrentRuntime(), items));
		super.notifySelectionChanged();
	}

	/**
	 * Walks the first cell's chain via getNext until an entry has a subsystem, falling back to the
	 * model graph's root. Example: c1 without subsystem, then c2 with subsystem S, gives S. Null
	 * or empty input gives the root; a first item that is not a Cell gives null.
	 */
	public HiNode getNonNullPrimaryNode(LayeringItem[] items) {
		HiNode primary = null;
		if (items != null && items.length > 0) {
			if (items[0] instanceof Cell) {
				Cell cell = (Cell) items[0];
				while (primary == null && cell != null) {
					primary = cell.getEntry().getSubsystem();
					cell = cell.getNext();
				}
				if (primary == null) {
					primary = browser.getModelGraph().root;
				}
			}
		} else {
			primary = browser.getModelGraph().root;
		}
		return primary;
	}

	public void diagramItemDoubleClicked(final JComponent src, final List list, Object item, boolean rowChange) {

		// For a multi-item list, each item found as a DiagramItem contributes its entry, and the
		// first found becomes the primary item handed to the selection handler.
		if (list != null && list.size() > 1) {
			List<Cell> entries = new ArrayList<Cell>();
			DiagramItem primary = null;
			for (Object element : list) {
				DiagramElement di = mapWidget.lookup.findDiagramElement((LayeringItem) element);
				if (di instanceof DiagramItem) {
					DiagramItem dummy = (DiagramItem) di;
					entries.add(dummy.getEntry());
					if (primary == null) {
						primary = dummy;
					}
				}
			}
			if (entries != null && entries.size() > 0) {
				viewPanel.showDiagram();
				selectionHandler.handleSelection(primary, rowChange, entries);
			}
		}

		// The clicked item is handled even after the list branch ran. A DiagramItem whose
		// subsystem has no children is a leaf and is ignored; any other DiagramItem is handled
		// after showing the diagram.
		if (item != null) {
			if (item instanceof DiagramItem) {
				DiagramItem dim = (DiagramItem) item;
				if (dim.getEntry().getEntry().getSubsystem() != null && dim.getEntry().getEntry().getSubsystem().getChildren().size() == 0) {

					// leaf node
				} else if (dim != null) {
					viewPanel.showDiagram();
					selectionHandler.handleItem((DiagramItem) item, rowChange);
				}
			} else {
				if (item instanceof DiagramComponent) {
				}
			}
		}
	}

	public JCheckBoxMenuItem getShowOverviewItem() {
		return showOverview.menuItem;
	}

	public JCheckBoxMenuItem getShowExclamationItem() {
		return showExclamation.menuItem;
	}

	/**
	 * Everything is stored under one child context named after this class; restore reads the same
	 * keys back.
	 */
	public void save(DialogContext context) {
		final DialogContext tc = context.getChild("CodemapDiagramViewerWindowlet");
		tc.putString("partitionerI", controls.partitionerButton.getIndex());
		tc.putBoolean("partitionerOn", controls.partitionerButton.isSelected());

		tc.putString("compositionI", controls.compositionButton.getIndex());
		tc.putBoolean("compositionOn", controls.compositionButton.isSelected());

		tc.putString("dependenciesI", controls.dependenciesButton.getIndex());
		tc.putBoolean("dependenciesOn", controls.dependenciesButton.isSelected());

		tc.putBoolean("slicerB", controls.slicerButton.isSelected());

		tc.putBoolean("showCMOverrides", iconFactory.isShowOverrides());
		tc.putBoolean("showCMViolations", iconFactory.isShowViolations());
		tc.putBoolean("showCMRedBorder", iconFactory.isShowRedBorder());
		tc.putBoolean("showCMNameOnCell", iconFactory.isShowNameOnCell());
		tc.putString("showCMDependencies", iconFactory.getShowDependencies());
		tc.putBoolean("showCMDependenciesOnMouseOver", iconFactory.isShowDependenciesOnMouseOver());
		tc.putBoolean("showCMLocalEdgesOnly", iconFactory.isLocalEdgesOnly());
		tc.putBoolean("showCMExpandCollapseButtons", iconFactory.isShowExpandCollapse());
		tc.putBoolean("showCMShowOverview", getShowOverviewItem().isSelected());
		tc.putBoolean("showCMShowExclamation", getShowExclamationItem().isSelected());
		tc.putBoolean("minimiseDiagramSpace", iconFactory.isMinimiseSpace());
		tc.putBoolean("minimiseDiagramHeight", iconFactory.isMinimiseHeight());
		tc.putBoolean("underlineNewItems", iconFactory.isUnderlineNewItems());
		// The animation durations are static fields of LayeringDiagram, so saving and restoring
		// them affects every layering diagram, not just this map.
		tc.putString("durationToPanToItemOffScreen", LayeringDiagram.panDuration);
		tc.putString("durationToAnimateNodeBounds", LayeringDiagram.animateDuration);

	}

	public void restore(DialogContext context) {
		final DialogContext tc = context.getChild("CodemapDiagramViewerWindowlet");

		// The second argument of each getter is the value used when the key is missing, so a fresh
		// context gives the defaults shown here, such as violations shown and overview on.
		controls.partitionerButton.setIndex(tc.getInt("partitionerI", 0));
		controls.partitionerButton.setSelected(tc.getBoolean("partitionerOn", false));

		controls.compositionButton.setIndex(tc.getInt("compositionI", 0));
		controls.compositionButton.setSelected(tc.getBoolean("compositionOn", false));

		controls.dependenciesButton.setIndex(tc.getInt("dependenciesI", 0));
		controls.dependenciesButton.setSelected(tc.getBoolean("dependenciesOn", false));
		controls.slicerButton.setSelected(tc.getBoolean("slicerB", false));

		iconFactory.setShowOverrides(tc.getBoolean("showCMOverrides", false));
		iconFactory.setShowRedBorder(tc.getBoolean("showCMRedBorder", false));
		iconFactory.setShowViolations(tc.getBoolean("showCMViolations", true));
		iconFactory.setShowDependenciesOnMouseOver(tc.getBoolean("showCMDependenciesOnMouseOver", false));
		iconFactory.setLocalEdgesOnly(tc.getBoolean("showCMLocalEdgesOnly", false));
		iconFactory.setMinimiseSpace(tc.getBoolean("minimiseDiagramSpace", false));
		iconFactory.setMinimiseHeight(tc.getBoolean("minimiseDiagramHeight", false));
		iconFactory.setShowDependencies(tc.getInt("showCMDependencies", 0));
		iconFactory.setUnderlineNewItems(tc.getBoolean("underlineNewItems", false));
		LayeringDiagram.panDuration = tc.getInt("durationToPanToItemOffScreen", LayeringDiagram.panDuration);
		LayeringDiagram.animateDuration = tc.getInt("durationToAnimateNodeBounds", LayeringDiagram.animateDuration);
		// Runs after all icon-factory settings are applied, so the controls reflect the restored
		// flags rather than the previous ones.
		controls.syncSelection(iconFactory);
		showOverview.setToggled(tc.getBoolean("showCMShowOverview", true));
		showExclamation.setToggled(tc.getBoolean("showCMShowExclamation", true));

	}

	/**
	 * The slice graph comes from the model graph for the viewer handlers' codemap slicer; the
	 * returned SelectCommand acts on the widget's current runtime.
	 */
	private ExpandSingleOp createExpandCommand(Cell cell, boolean external) {
		Graph src = browser.getModelGraph().getGraph(app.getProjectService().getViewerHandlers().getCodemapSlicer(), true);
		LayerRuntime runtime = (LayerRuntime) mapWidget.getCurrentRuntime();
		return (new SelectCommand(runtime, cell, src, app.getProjectService().getViewerHandlers(), external));

	}

	/**
	 * Pairs a ToggleAction with a checkbox menu item bound to it. On toggle, a Toggleable
	 * component receives the inverse of the state through setVisibleFlag, while any other
	 * component has its visibility set to the state directly.
	 */
	private class ViewToggle extends ToggleListener {
		Component component;

		final ToggleAction action;

		final JCheckBoxMenuItem menuItem;

		ViewToggle(Component component, String title) {
			this.component = component;
			this.action = new ToggleAction(title);
			action.addListener(this);
			this.menuItem = new JCheckBoxMenuItem(action);
		}

		@Override
		public void onToggle(Action act, boolean on) {
			if (component instanceof Toggleable)
				((Toggleable) component).setVisibleFlag(!on);
			else
				component.setVisible(on);
		}

		@Override
		public void setToggled(boolean toggled) {
			super.setToggled(toggled);
			menuItem.setSelected(toggled);
		}
	}

	/**
	 * Each gesture becomes a command that is executed through the layering model of the command's
	 * own runtime.
	 */
	class SelectionHandler extends SelectionHandlerBase {
		public SelectionHandler() {
			super(app.getProjectService().getViewerHandlers().getPatternProvider(), false);
		}

		@Override
		protected void handleSingle(DiagramItem item, boolean patternMode) {
			// A single item is wrapped in a one-entry list, so single and multiple drops share the
			// ListDropCommand path.
			List<Object> selection = new ArrayList<Object>();
			selection.add(item.getEntry());
			handleMultiple(selection, patternMode);
		}

		@Override
		protected void handleMultiple(List list, boolean patternMode) {
			ListDropCommand command = new ListDropCommand(list, patternMode);
			command.getRuntime().getLayeringModel().execute(command);
		}

		@Override
		protected void handleFocus(DiagramItem item, boolean external) {
			FocusCommand focusCommand = new FocusCommand(item.getEntry(), external);
			focusCommand.getRuntime().getLayeringModel().execute(focusCommand);

		}

		@Override
		protected void handleExpand(DiagramItem item, boolean external) {
			ExpandCollapseOp expandCommand = createExpandCommand(item.getEntry(), external);
			expandCommand.getRuntime().getLayeringModel().execute(expandCommand);
		}

		@Override
		protected void handleExpandList(List list, boolean external) {
			// Expanding a list goes through FocusCommand rather than SelectCommand, unlike the
			// single-item expand above.
			ExpandCollapseOp expandCommand = new FocusCommand(list, external);
			expandCommand.getRuntime().getLayeringModel().execute(expandCommand);
		}

	}

	/**
	 * Offers the diagram actions and the XML exporter for the map.
	 */
	class DiagramExportHandler extends ContextActions {
		DiagramExportHandler(ApplicationContext app) {
			super(app);
			actions.add(new DiagramActions(mapWidget));
			actions.add(new XmlLsmExporter(app));
		}

		@Override
		public void execute(Action act) {
			// Exporting runs only while a runtime is showing; a non-null runtime name is given to
			// the actions before they run.
			if (mapWidget != null && mapWidget.getCurrentRuntime() != null) {
				String name = mapWidget.getCurrentRuntime().getName();
				if (name != null)
					actions.setName(name);
				super.execute(act);
			}
		}
	}

	/**
	 * Builds the structural popup: edit actions, select and go-to menus, rename, add, flatten and
	 * expand/collapse submenus.
	 */
	class ShortPopupMenuFactory implements PopupMenuFactory {
		public ShortPopupMenuFactory(ApplicationContext app) {
		}

		public void buildMenu(JPopupMenu menu, InteractionEvent e) {
			menu.add(structuralActions.expandCollapseAction.getMenuItem());
			menu.add(structuralActions.renameAction.getMenuItem());
			menu.add(structuralActions.addEntityAction.getMenuItem());
			menu.addSeparator();

			JMenu selectSubMenu = new JMenu("Select");
			selectSubMenu.add(guiActions.selectAllAction.getMenuItem());
			selectSubMenu.add(guiActions.selectNoneAction.getMenuItem());
			menu.add(selectSubMenu);

			goToProvider.addGoToMenu(menu, e);
			menu.addSeparator();
			JMenu renameMenu = new JMenu("Rename");
			renameMenu.setIcon(app.getWindow().getIconStyle().loadIcon("rename.gif").toIcon());
			renameMenu.add(structuralActions.renameAction.getMenuItem());
			renameMenu.add(structuralActions.prefixParentAction.getMenuItem());
			renameMenu.add(structuralActions.prefixPathAction.getMenuItem());
			menu.add(renameMenu);
			JMenu addMenu = new JMenu("Add");
			addMenu.setIcon(app.getWindow().getIconStyle().loadIcon("add.png").toIcon());
			// The dependency items are added only when enabled, so they are absent rather than
			// greyed out.
			if (structuralActions.dependencyAction.getMenuItem().isEnabled()) {
				addMenu.add(structuralActions.dependencyAction.getMenuItem());
			}
			if (structuralActions.reverseDependencyAction.getMenuItem().isEnabled()) {
				addMenu.add(structuralActions.reverseDependencyAction.getMenuItem());
			}
			addMenu.add(structuralActions.realizeAction.getMenuItem());
			addMenu.add(structuralActions.addFolderAction.getMenuItem());
			addMenu.add(structuralActions.commentAction.getMenuItem());
			menu.add(addMenu);
			menu.add(structuralActions.extractAction.getMenuItem());
			menu.add(structuralActions.wrapAction.getMenuItem());
			menu.add(structuralActions.filterOutAction.getMenuItem());
			menu.add(structuralActions.tidyAction.getMenuItem());
			menu.add(structuralActions.deepTidyAction.getMenuItem());

			JMenu flattenMenu = new JMenu("Flatten");
			flattenMenu.setIcon(app.getWindow().getIconStyle().loadIcon("flatten.gif").toIcon());
			flattenMenu.add(structuralActions.flattenEntityAction.getMenuItem());
			flattenMenu.add(structuralActions.deepFlattenAction.getMenuItem());
			menu.add(flattenMenu);
			menu.add(structuralActions.unwrapAction.getMenuItem());
			menu.add(structuralActions.deleteAction.getMenuItem());
			menu.addSeparator();
			JMenu expandCollapseSubMenu = new JMenu("Expand/Collapse");
			expandCollapseSubMenu.add(structuralActions.expandAction.getMenuItem());
			expandCollapseSubMenu.add(structuralActions.expandCollapseAction.getMenuItem());
			// When "collapse all" is enabled it is placed directly in the menu instead of the
			// expand/collapse submenu.
			if (structuralActions.collapseAllAction.getMenuItem().isEnabled()) {
				menu.add(structuralActions.collapseAllAction.getMenuItem());
			} else {
				menu.add(expandCollapseSubMenu);
			}
		}
	}

	/**
	 * Adds the filter-in, filter-out and unfilter-contents items.
	 */
	class FullPopupMenuFactory implements PopupMenuFactory {
		public FullPopupMenuFactory(ApplicationContext app) {
		}

		public void buildMenu(JPopupMenu menu, InteractionEvent e) {
			menu.add(structuralActions.filterInAction.getMenuItem());
			menu.add(structuralActions.filterOutAction.getMenuItem());
			menu.add(structuralActions.unfilterContentsAction.getMenuItem());
		}
	}

	/**
	 * Job that re-prepares a runtime via prepareAndRefreshRuntime, then republishes the map
	 * selection on the UI thread; forceSelect travels into the published CodemapSelectionEvent.
	 */
	private class RefreshTask extends JobContext {
		public final LevelizedStructureRuntime runtime;

		public final boolean forceSelect;

		RefreshTask(LevelizedStructureRuntime runtime, boolean keepState, boolean forceSelect) {
			super("Refreshing map", false, false);
			this.runtime = runtime;
			this.forceSelect = forceSelect;
		}

		@Override
		protected Object execute() throws Exception {
			// The message carries the task title "Refreshing map" and is set before the slow
			// re-preparation starts.
			Message message = new Message(this, getTitle());
			setMessage(message);

			runtime.prepareAndRefreshRuntime();
			runWithMessage(message);

			// The selection update and broadcast touch Swing, so they are queued with
			// UiThread.invokeLater rather than run in the job.
			UiThread.invokeLater(new SlotTask() {

				@Override
				protected void runSlot() throws Exception {
					updateTitle();
					final LayeringItem[] items = updateSelectionFrom(mapWidget.getSelection());
					HiNode primary = null;
					if (items != null && items.length > 0)
						primary = getNonNullPrimaryNode(items);

					// With nothing selected, the primary node is found like in onModelLoaded:
					// descend from the top node while there is exactly one child.
					if (items == null || items.length == 0) {
						primary = browser.getModelGraph().getTopNode();
						while (primary.getChildren().size() == 1) {
							primary = (HiNode) primary.getChildren().get(0);
						}
					} else {
						if (primary == null)
							primary = browser.getModelGraph().getTopNode();
					}

					CodemapSelectionEvent ce = new CodemapSelectionEvent(this, primary, mapWidget.getCurrentRuntime(), items, false, RefreshTask.this.forceSelect);
					browser.navigateTo(ce);
					viewPanel.revalidateAll();

				}

			});
			return this;
		}
	}

	/**
	 * Dependency graph shown as a dialog; it reacts to navigation only while visible and shows the
	 * last node's label in its title.
	 */
	private class DependencyGraphWindowlet extends CompositionGraphWindowlet {

		/** The spacing the graph is laid out with, across and down. */
		private final GraphSpacing layout = new GraphSpacing();

		/** The label of the node the graph was last shown for. */
		private String currentLabel = LabelUtils.defaultLabel();

		public DependencyGraphWindowlet(Browser browser, Element node) {
			super(browser, node);
			// Spacing is 500 across and 300 down, kept in the layout field.
			this.layout.setSpacing(true, 500);
			this.layout.setSpacing(false, 300);
		}

		protected boolean hasContent() {
			return (false);
		}

		@Override
		public void navigated(NavigationEvent event) {
			if (isDialogVisible()) {
				// A null node resets the label to the default label, which getTitle treats as "no
				// node".
				currentLabel = event.getNode() == null ? LabelUtils.defaultLabel() : event.getNode().getDisplayName(false);
				super.navigated(event);
			}
		}

		@Override
		public void showDialog(JFrame frame) {
			// A null-node event clears the graph before the dialog opens; after it opens, the
			// graph is shown for the primary node of the map's current selection.
			navigated(new NavigationEvent(this, null));
			super.showDialog(frame);
			navigated(new NavigationEvent(this, getNonNullPrimaryNode(convert(mapWidget.getSelection()))));

		}

		@Override
		public String getDefaultTitle() {
			return ("Dependency graph");
		}

		@Override
		public String getTitle() {
			// The default label is compared by reference, so only a label obtained from a node
			// adds the "for child items of" suffix.
			if (this.currentLabel != null && this.currentLabel != LabelUtils.defaultLabel()) {
				return (getDefaultTitle() + " for child items of " + this.currentLabel);
			} else {
				return (getDefaultTitle());
			}
		}

		/**
		 * Empty on purpose in the shown code: double-clicking a graph node does nothing here.
		 */
		@Override
		public void handleDoubleClick(HiNode perspective) {

		}

		@Override
		protected String getEmptyMessage() {
			return "Nothing to display for this selection ...";
		}

		protected String noChildrenMessage() {
			return "Selected item contains no child items ...";
		}

		protected boolean isChildOnly() {
			return false;
		}
	}

	/** The spacing between the nodes of a graph layout, across and down. */
	private static class GraphSpacing {
		int across, down;

		/**
		 * true sets the horizontal spacing, false the vertical one.
		 */
		void setSpacing(boolean horizontal, int spacing) {
			if (horizontal)
				across = spacing;
			else
				down = spacing;
		}
	}

	/**
	 * Every project lifecycle callback refreshes the title; projectClosed also resets the widget
	 * first.
	 */
	@Override
	public void projectOpened(ProjectModel project) {
		updateTitle();
	}

	@Override
	public void projectLoaded(ProjectModel project) {
		updateTitle();
	}

	@Override
	public void projectCompared(ProjectModel project, Snapshot previous) {
		updateTitle();
	}

	@Override
	public void projectDecorated(ProjectModel project) {
		updateTitle();
	}

	@Override
	public void projectUnloaded(ProjectModel project) {
		updateTitle();
	}

	@Override
	public void projectUpdated(ProjectModel project) {
		updateTitle();
	}

	@Override
	public void projectClosed(ProjectModel project) {
		mapWidget.reset();
		updateTitle();
	}

	@Override
	public void projectPerspectiveChanged(Perspective perspective) {
		// A perspective change can alter which actions apply, so action states are recomputed from
		// the unchanged selection.
		updateSelectionFrom(mapWidget.getSelection());
	}

	/**
	 * Opens an in-place editor over the first selected item, so the selection must not be empty.
	 * Element bounds are shifted by the camera's view translation only; scale is not applied.
	 * Example: bounds at (40,20) with translation (-10,5) give an edit rectangle at (30,25), then
	 * converted to screen coordinates.
	 */
	public void renameCell(DiagramElement dp) {
		if (renameBlocked)
			return;
		EditTarget renameTarget = (EditTarget) mapWidget.getSelection().get(0);
		DiagramElement dummy = mapWidget.lookup.findDiagramElement(renameTarget);
		PAffineTransform transform = mapWidget.getCamera().getViewTransform();
		Rectangle editRect = new Rectangle(dummy.getBounds().getBounds());
		editRect.translate((int) transform.getTranslateX(), (int) transform.getTranslateY());
		Point bounds = new Point(editRect.x, editRect.y);
		SwingUtilities.convertPointToScreen(bounds, mapWidget.getCanvasComponent());
		mapWidget.getCurrentRuntime().getLayeringModel().setTextEditor(new CellTextEditor(owner, mapWidget.getCurrentRuntime(), renameTarget, bounds, editRect, mapWidget.getEditContext().getCurrentState(), mapWidget));
	}

	/**
	 * Lets callers holding a plain Object reach the DiagramElement overload; a non-DiagramElement
	 * argument throws ClassCastException.
	 */
	public void renameCell(Object dp) {
		renameCell((DiagramElement) dp);
	}

}
