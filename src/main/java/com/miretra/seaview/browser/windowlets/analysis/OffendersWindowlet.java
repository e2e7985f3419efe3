/*
 * Shows, for the metric carried by the browser's navigation, a table of offenders under the
 * selected node (or the root when none is selected), optionally compared with the offenders stored
 * in the compare snapshot. A navigation event becomes a Navigation, and navigated decides whether
 * anything changed before showMetrics rebuilds the view. showMetrics builds a MetricSet, passes it
 * and an OffendersAnalysis to the OffendersView, and sets the title. currentNavigation is the
 * shared state: null means nothing is shown, and modelChanged reruns showMetrics from it. Table
 * selection feeds the base selection and status text, and a double-click opens either the source
 * viewer or the composition perspective.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotComponent;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.CompositionWindowlet;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.Navigation;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.common.popup.NodeMenuEntry;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionStatusListener;
import com.miretra.seaview.pages.collectors.OffendersReader;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.export.ExportMenuItem;
import com.miretra.widgets.panels.MessageOverlay;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public class OffendersWindowlet extends BaseWindowlet implements ListSelectionListener {

	private final MessageOverlay contentPanel;

	final OffendersView offendersTable;

	/**
	 * The current navigation
	 */
	private Navigation currentNavigation;

	public OffendersWindowlet(Browser browser, Element e) {
		super(browser, e);

		this.currentNavigation = null;

		this.offendersTable = new OffendersView(this);
		// Registered so that valueChanged pushes each settled table selection to the base
		// windowlet.
		offendersTable.getTable().getSelectionModel().addListSelectionListener(this);

		offendersTable.getTable().addMouseListener(new DoubleClickListener());

		// The overlay's message is shown by modelLoaded only when the current hierarchy cannot
		// support the loaded model.
		contentPanel = new MessageOverlay(true);
		contentPanel.getMessageLabel().setText("The XS Report is not available for this hierarchy");

		// The table sits on layer 0, beneath the overlay message.
		contentPanel.add(offendersTable.getComponent(), Integer.valueOf(0));

		offendersTable.getTable().getSelectionModel().addListSelectionListener(
				new SelectionStatusListener(this, true));
		contextMenu.addEntry(new ExportMenuItem());

		contextMenu.addEntry(new NodeMenuEntry(browser, this));

		contextMenu.attachTo(offendersTable.getTable());
	}

	public Component getContent() {
		return contentPanel;
	}

	ApplicationContext getApplicationContext() {
		return appContext;
	}

	public String getDefaultTitle() {
		return "XS Report";
	}

	@Override
	protected void modelLoaded(ModelGraph modelGraph) {
		// The message stays hidden while the hierarchy supports the model's metadata, so the table
		// stays visible.
		if (appContext.getWorkspace().getCurrentHierarchy().supports(modelGraph.metadata))
			contentPanel.hideMessage();
		else
			contentPanel.showMessage();
	}

	@Override
	protected void modelUnloaded(ModelGraph modelGraph) {
		// Clears both the table and any overlay message, leaving an empty report with the default
		// title.
		reset();
		contentPanel.hideMessage();
	}

	@Override
	protected void modelChanged(ModelGraph modelGraph, ModelChange change) {
		// Only refreshes a report that is already showing. The navigation's metric must be a
		// ThresholdMetric or null, or the cast throws.
		if (this.currentNavigation != null) {
			ThresholdMetric m = (ThresholdMetric) this.currentNavigation.getMetric();
			if (m == null)
				reset();
			else
				showMetrics(m);
		}
	}

	private void reset() {
		this.currentNavigation = null;

		setTitle(getDefaultTitle());
		offendersTable.clear();
	}

	public String getStatusText() {
		// Null when no single row holds a node. The hint follows the double-click behaviour: nodes
		// with children go to the composition perspective, leaves go to source.
		HiNode node = getSingleSelectedNode();
		if (node == null)
			return null;
		else if (this.hasChildren(node))
			return "Doubleclick to view this item in the Composition Perspective";
		else
			return "Doubleclick to view the source for this item";
	}

	private HiNode nodeOf(Navigation navigation) {
		// Falls back to the navigation's root node when nothing is selected.
		return navigation.getSelectedNode() != null ? navigation.getSelectedNode() : navigation.getRootNode();
	}

	/** The browser's navigation, read as a scope (primary), a selected node and a metric. */
	@Override
	public void navigated(NavigationEvent event) {
		navigated(new Navigation(event.getSource(), event.getPrimary(), event.getSecondary(), event.getSupplemental()));
	}

	public void navigated(Navigation navigation) {
		ThresholdMetric m = (ThresholdMetric) navigation.getMetric();
		// A null metric clears the report. Otherwise the report is rebuilt only when there is no
		// current navigation, or when the node or the metric differs by identity. For example, a
		// new but equal metric object still rebuilds, while the same node and the same metric
		// object do nothing.
		if (m == null)
			reset();
		else if(
				this.currentNavigation == null//
				|| nodeOf(navigation) != nodeOf(this.currentNavigation)//
				|| navigation.getMetric() != this.currentNavigation.getMetric())
		{
			this.currentNavigation = navigation;
			showMetrics(m);
		}
	}

	/**
	 * Shows the scoreboard metrics of the current navigation for the specified
	 * metric, compared with the offenders of the compare snapshot if there is
	 * one.
	 */
	private void showMetrics(ThresholdMetric primaryMetric) {
		setTitle(getDefaultTitle());

		// compare offenders from previous version
		Map oldOffends = null;

		// oldOffends stays null when there is no compare snapshot. It becomes an empty map when
		// the snapshot's xs-offenders.hsx is missing or cannot be read, so those cases reach
		// OffendersAnalysis as different values.
		Snapshot compare = appContext.getCompareSnapshot();
		if (compare != null) {
			SnapshotComponent sc = compare.getComponent("xs-offenders.hsx");
			try {
				OffendersReader xload = new OffendersReader();
				oldOffends = xload.read(sc.open(), this.appContext.getWorkspace().getCurrentHierarchy(), this.appContext.getPreferences()
						.getAnalysisOptions().thresholds);
			} catch (FileNotFoundException e) {
				oldOffends = new HashMap();
				HeadwayLogger.info("[INFO] No offenders file associated with this baseline. XSCompare disabled.");
			} catch (Exception e) {
				oldOffends = new HashMap();
				HeadwayLogger.info("[INFO] Offenders file cound not be undetermined. XSCompare disabled.");
			}
		}

		// Reads currentNavigation, so callers must set it first; both navigated and modelChanged
		// do.
		com.miretra.seaview.metrics.analysis.MetricSet metricSet = new com.miretra.seaview.metrics.analysis.MetricSet(
				nodeOf(this.currentNavigation), primaryMetric);

		offendersTable.setMetricSet(metricSet);

		com.miretra.seaview.metrics.analysis.OffendersAnalysis analyzed = new com.miretra.seaview.metrics.analysis.OffendersAnalysis(
				metricSet, oldOffends, session.getGraph(), true);

		StringBuffer title = new StringBuffer();
		title.append(this.getDefaultTitle());
		// For a non-root scope the title becomes, for example, "XS Report: " followed by the
		// scope's name.
		if (!metricSet.getScope().isRoot()) {
			title.append(": ");
			title.append(metricSet.getScope().getName(false));
		}
		this.setTitle(title.toString());
		offendersTable.setAnalysis(analyzed);
	}

	public HiSelection getHiSelection() {
		NodeSelection selection = null;

		// Returns null when no rows are selected. Rows whose object is not a HiNode throw on the
		// cast and are skipped.
		int rows[] = offendersTable.getTable().getSelectedRows();
		if (rows != null && rows.length > 0) {
			selection = new NodeSelection();

			for (int i = 0; i < rows.length; i++)
				try {
					selection.add((HiNode) offendersTable.getTable().getObjectAt(rows[i]));
				} catch (Exception e) {
					continue;
				}
		}

		return selection;
	}

	public HiNode getSingleSelectedNode() {
		try {
			// With no selection getSelectedRow is -1. Any exception from the lookup or the cast
			// yields null.
			return (HiNode) offendersTable.getTable().getObjectAt(offendersTable.getTable().getSelectedRow());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Implements ListSelectionListener.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Adjusting events are ignored, so a drag selection is handled only once, when it settles.
		if (!e.getValueIsAdjusting()) {
			setSelectedNode(getSingleSelectedNode());
			updateStatus();
		}
	}

	/* utility methods */
	private boolean hasChildren(HiNode node) {
		return node.getChildren().size() > 0;
	}

	private boolean openComposition(HiNode node) {

		boolean performed = false;

		try {
			// Returns false when the perspective is missing or is not a CompositionWindowlet. The
			// cast failure is caught and logged rather than thrown.
			CompositionWindowlet perspective = (CompositionWindowlet) appContext.getWorkspace()
					.getPerspective("g-composition");
			if (perspective != null) {
				appContext.getWorkspace().showPerspective(perspective);
				perspective.getTreePanel().getNavigator().performExternal(
						new Navigation(this, node));
				performed = true;
			}
		} catch (Exception e) {
			HeadwayLogger.info("viewComposition error (will be false): "
					+ e.getMessage());
		}

		return performed;
	}

	private class DoubleClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// Only left-button double-clicks on a HiNode row act. Leaf nodes run the "src_viewer"
			// action if it exists; nodes with children go to the composition perspective, and a
			// warning is logged if that fails.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				Object o = offendersTable.getTable().getObjectAt(e);
				if (o != null && o instanceof HiNode) {
					HiNode node = (HiNode) o;
					if (!hasChildren(node)) {
						ActionDescriptor sourceViewer = appContext.getWorkspace().getActions().getAction("src_viewer");
						if (sourceViewer != null) {
							sourceViewer.execute();
						}
					} else if (!openComposition(node)) {
						HeadwayLogger.warning(" Failed to execute cross-perspective navigation to "
										+ node);
					}
				}
			}
		}
	}
}
