/*
 * Abstract base for graph views that show a diagram in a dock panel with a zoom slider and panel,
 * a stats panel, an overview component and an optional impact thermometer. Subclasses create the
 * concrete diagram and call installView to place it with the side parts. The toggle and
 * edge-option menu items then show or hide those parts and switch the shared view flags. Model
 * updates and activation refresh whether selection options are allowed, based on whether the
 * browser has a compared snapshot. Toggle states are saved to and restored from the dialog context
 * under preference keys.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.PartitionStats;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.common.impact.Thermometer;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.busy.BusyIndicator;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.clipboard.Exportable;
import com.miretra.widgets.graphs.diagram.ZoomControl;
import com.miretra.widgets.graphs.diagram.ZoomTarget;
import com.miretra.widgets.graphs.CollapsiblePanel;
import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.graphs.ItemView;
import com.miretra.widgets.graphs.OptionMenuItem;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.graphs.matrix.FlagsPanel;
import com.miretra.widgets.graphs.matrix.StatsPanel;
import com.miretra.widgets.panels.DockPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Graph view that shows a diagram together with stats, overview and edge options.
 */
public abstract class DiagramGraphWindowlet extends SelectionGraphWindowlet {
	protected final DockPanel graphPanel;
	protected final JPanel containerPanel;
	private final Thermometer thermometer;
	private final StatsPanel statsView;

	/**
	 * Each toggle pairs a check menu item with the component it shows or hides.
	 */
	private final ToggleMenuItem statsToggle;
	private final ToggleMenuItem overviewToggle;
	private final ToggleMenuItem thermometerToggle;
	/**
	 * Edge options in menu order; index 0 goes in the top menu group and the rest come after the
	 * separator.
	 */
	private final EdgeOptionMenuItem[] edgeOptions;
	private final EdgeOptionMenuItem feedbackOption;

	private String tooBigMessage;

	/**
	 * Null until set; with no handler, double-clicks on diagram nodes do nothing.
	 */
	private DoubleClickHandler doubleClickHandler = null;

	/**
	 * action to take when double-clicking on a diagram node
	 * 
	 */
	public void setDoubleClickHandler(DoubleClickHandler doubleClickHandler) {
		this.doubleClickHandler = doubleClickHandler;
	}


	private ZoomControl viewControls;

	public DiagramGraphWindowlet(GraphHost owner, Browser browser, ViewFlags flags, String tooBigMessage, Thermometer thermometer) {

		super(owner, browser, flags);
		this.tooBigMessage = tooBigMessage;

		graphPanel = new DockPanel();
		graphPanel.setBackground(Color.WHITE);
		graphPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		containerPanel = new JPanel(new BorderLayout());
		containerPanel.add(graphPanel, BorderLayout.CENTER);

		viewControls = new ZoomControl();
		containerPanel.add(viewControls.getSlider(), BorderLayout.SOUTH);
		containerPanel.add(viewControls.getPanel(), BorderLayout.EAST);
		// Only Shift plus the wheel zooms: the slider moves by the wheel rotation, so a rotation
		// of 1 adds 1 to the slider value and -1 subtracts 1.
		containerPanel.addMouseWheelListener(new MouseWheelListener() {

			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.isShiftDown()) {
					viewControls.getSlider().setValue(viewControls.getSlider().getValue() + e.getWheelRotation());
				}
			}
		});

		this.statsView = new StatsPanel(flags);

		this.thermometer = thermometer;

		// The numbers are the edge kinds passed to the view flags and used as indexes into
		// ViewFlags.PREFERENCE_KEYS; their order here is menu order, not kind order.
		this.edgeOptions = new EdgeOptionMenuItem[] { new EdgeOptionMenuItem(0, "Show edge counts"),
				new EdgeOptionMenuItem(2, "Highlight references on selection"),
				new EdgeOptionMenuItem(3, "Highlight references on mouse over"),
				new EdgeOptionMenuItem(1, "Highlight feedback edges") };

		// The last entry, kind 1, is the feedback option that refreshActions enables or disables.
		this.feedbackOption = edgeOptions[3];

		this.statsToggle = new ToggleMenuItem(statsView, "Show stats");
		// The overview toggle starts with a placeholder label; installView replaces its component
		// with the real overview.
		this.overviewToggle = new ToggleMenuItem(new JLabel("Birds Eye View goes here"), "Show overview for large graphs");
		// With no thermometer there is no toggle, so every later use checks thermometerToggle for
		// null.
		this.thermometerToggle = thermometer == null ? null : new ToggleMenuItem(thermometer, "Show impact thermometer");

	}

	public abstract int getDepthLevel(boolean onSource);

	public abstract void setDepthLevel(boolean onSource, int depth);

	@Override
	protected abstract ItemView getGraph();

	protected abstract void onModelEvent(BrowserEvent e);

	protected final void installView(ItemView itemView, Exportable exportable, Component overviewComponent, BusyIndicator hourglass)
	{
		graphPanel.addPart(itemView.createComponent());
		graphPanel.addPart(statsView, 4);
		graphPanel.addPart(overviewComponent, 1);
		if (thermometer != null)
			graphPanel.addPart(thermometer, 2);

		ImageIcon hourglassIcon = browser.getWindow().getIconLoader().loadIcon("anim_hourglass.gif").getIcon(false);
		hourglass.getBusyLabel().setIcon(hourglassIcon);
		// The busy indicator shows the animated hourglass and uses a delay of 200 milliseconds.
		hourglass.setDelayMillis(200L);

		// allow export of the diagram and of the flags panel
		actionHandler.imageSaver.register(exportable);
		actionHandler.imageSaver.register(new FlagsPanel(selectionModel));

		// Must come before any overview toggle takes effect, or toggling would hide the
		// placeholder label instead of the overview.
		overviewToggle.graphComponent = overviewComponent;
		
		// Only overview components that are zoom targets get linked to the zoom control; a failing
		// cast is swallowed so other components still install.
		try {
			((ZoomTarget) overviewComponent).setZoomControl(viewControls);
		}catch (Exception e) {}
	}

	protected final String getTooBigMessage(HGView graph, PartitionStats stats) {
		// A graph item with no model gets the windowlet's own message; one with a model gets the
		// generic matrix-and-thresholds message.
		if (((GraphItem) graph.getGraph()).getModel() == null)
			return tooBigMessage;
		else
			return defaultTooBigMessage;

	}

	private static final String defaultTooBigMessage = "<html>Graph too big to display as a diagram." + " Select the <b>Show As Matrix</b> option on the toolbar for a matrix view of the graph"
			+ " or increase the thresholds in your properties file, see help 'Reference/User preferences' for details." + "";

	protected final void handleNodeDoubleClick(ModelItem cell) {
		// Only partitions are handled, and only while a handler is set; the partition's entity
		// node is converted to a HiNode, and one that does not convert is dropped.
		if (cell instanceof Partition && doubleClickHandler != null) {
			Object node = ((Partition) cell).getKeyHolder().getEntityNode();
			HiNode hiNode = NodeConverter.toHiNode(node);
			if (hiNode != null) {
				doubleClickHandler.handleDoubleClick(hiNode);
			}
		}
	}



	@Override
	public final Component getViewComponent() {
		return containerPanel;
	}

	@Override
	public final HiNode getModel() {
		// The model is the target of the diagram's current selection, converted to a HiNode.
		return NodeConverter.toHiNode(getGraph().getItem().getSelection().getTarget());
	}

	@Override
	public final HiSelection getSelection() {
		SelectionSet selection = new SelectionSet();

		// Any exception while reading leaves the set with whatever was added so far, possibly
		// empty, instead of failing the caller.
		try {
			for (Object element : getGraph().getItem().getSelection().getElements())
				selection.add(element);
		} catch (Exception x) {
		}

		return selection;
	}

	@Override
	public final void addViewMenuItems(JMenu menu) {
		menu.add(overviewToggle.menuItem);
		menu.add(statsToggle.menuItem);
		menu.add(edgeOptions[0].menuItem);
		if (thermometerToggle != null)
			menu.add(thermometerToggle.menuItem);
		menu.addSeparator();
		for (int i = 1; i < edgeOptions.length; i++) {
			menu.add(edgeOptions[i].menuItem);
		}
	}

	@Override
	public final void onModelOpened(ModelGraph model) {

	}

	@Override
	public void onModelClosed(ModelGraph model) {
		refreshActions();
	}

	@Override
	public final void onModelUpdated(ModelGraph model, BrowserEvent browserEvent) {
		try {
			refreshActions();
			// Actions are refreshed before the subclass handles the event; an exception from
			// either is logged, not passed to the caller.
			onModelEvent(browserEvent);
		} catch (Exception ex) {
			HeadwayLogger.logStackTrace(ex);
		}
	}

	private void refreshActions() {
		// Selection options are allowed only while the browser has a compared snapshot; the
		// feedback item then follows whether the flags report themselves disabled.
		selectionModel.setAllowed(browser.getComparedSnapshot() != null);
		feedbackOption.menuItem.setEnabled(!selectionModel.isDisabled());
	}

	@Override
	public void onActivated() {
		refreshActions();
	}

	@Override
	public void saveState(DialogContext state) {
		// The overview toggle is not saved, because restoreState always selects it.
		state.putBoolean("show-stats", statsToggle.isSelected());
		if (thermometerToggle != null)
			state.putBoolean("show-thermometer", thermometerToggle.isSelected());
		for (int i = 0; i < edgeOptions.length; i++)
			state.putBoolean(edgeOptions[i].getPreferenceKey(), edgeOptions[i].isSelected());
		actionHandler.imageSaver.save(state);
	}

	@Override
	public void restoreState(DialogContext state) {
		// Missing keys default to shown, so a fresh state turns on stats, the thermometer and
		// every edge option; the overview is turned on regardless of saved state.
		statsToggle.setSelected(state.getBoolean("show-stats", true));
		if (thermometerToggle != null)
			thermometerToggle.setSelected(state.getBoolean("show-thermometer", true));
		overviewToggle.setSelected(true);
		for (int i = 0; i < edgeOptions.length; i++)
			edgeOptions[i].setSelected(state.getBoolean(edgeOptions[i].getPreferenceKey(), true));
		actionHandler.imageSaver.restore(state);
	}

	/**
	 * Binds a toggle action to a check menu item and to the component it controls.
	 */
	private class ToggleMenuItem extends com.miretra.widgets.buttons.ToggleAction {

		Component graphComponent;
		final ActionDescriptor action;
		final JCheckBoxMenuItem menuItem;

		ToggleMenuItem(Component graphComponent, String text) {
			this.graphComponent = graphComponent;
			action = new ActionDescriptor(text);
			action.bind(this);
			menuItem = browser.getWindow().getMenuBuilder().createCheckItem(null, action);
		}

		@Override
		public void onToggle(Action action, boolean selected) {
			// Collapsible panels collapse when deselected; other components are hidden instead.
			if (graphComponent instanceof CollapsiblePanel)
				((CollapsiblePanel) graphComponent).setCollapsed(!selected);
			else
				graphComponent.setVisible(selected);
		}
	}

	private class EdgeOptionMenuItem extends OptionMenuItem {
		final int edgeKind;
		final JMenuItem menuItem;

		EdgeOptionMenuItem(int edgeKind, String label) {
			super(selectionModel, edgeKind);
			this.edgeKind = edgeKind;
			menuItem = super.createMenuItem(null, label);
		}

		/**
		 * The edge kind indexes the preference key table, so each kind must be a valid index into
		 * it.
		 */
		String getPreferenceKey() {
			return ViewFlags.PREFERENCE_KEYS[edgeKind];
		}
	}

}
