/*
 * Diagram windowlet whose graph is a Piccolo-based DiagramView. The constructor builds the view
 * from the shared view flags, the mode and the depth setting, and gives it a
 * CompositionViewBuilder layout. It attaches a context menu handler and a double-click listener to
 * the canvas. It then calls installView with the view, a canvas exporter, the canvas holder as the
 * overview and the scroll pane as the busy indicator. Depth limits are read and written straight
 * through to the view.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.PartitionStats;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.common.ContextSource;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.impact.Thermometer;
import com.miretra.seaview.browser.windowlets.composition.CompositionViewBuilder;
import com.miretra.widgets.graphs.ItemView;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.graphs.diagram.CanvasExporter;
import com.miretra.widgets.diagram.ContextMenuHandler;
import com.miretra.widgets.graphs.diagram.DiagramView;
import com.miretra.widgets.diagram.RelationView;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Graph windowlet impl that uses piccolo.
 */

public class PiccoloGraphWindowlet extends DiagramGraphWindowlet {

	// diagram/graph impl:
	private final DiagramView graphView;

	/**
	 * @param onSource
	 *            if the depth refers to the source partition
	 * @return the depth
	 */
	@Override
	public int getDepthLevel(boolean onSource) {
		return graphView.getLimit(onSource);
	}

	@Override
	public void setDepthLevel(boolean onSource, int depth) {
		graphView.setLimit(onSource, depth);
	}


	public PiccoloGraphWindowlet(GraphHost owner, Browser browser, ViewFlags selectionModel, String tooBigMessage, Thermometer thermometer,
			int mode, NodeLabelRenderer labels, ContextSource contextHandler, boolean applyDepthConstraints) {

		super(owner, browser, selectionModel, tooBigMessage, thermometer);

		this.graphView = new GraphComponent(selectionModel, mode, applyDepthConstraints);
		graphView.setLayoutStyle(new CompositionViewBuilder(this.browser, labels));

		new ContextMenuHandler(contextHandler, graphView);
		graphView.getCanvas().addMouseListener(new DoubleClickListener());

		installView(graphView, new CanvasExporter(graphView.getCanvas()), graphView.getCanvasHolder(), graphView.getScrollPane());

	}



	private class GraphComponent extends DiagramView {

		GraphComponent(ViewFlags viewModel, int type, boolean applyDepthConstraints) {
			super(viewModel, type, applyDepthConstraints);
		}

		@Override
		protected String tooBigMessage(HGView model, PartitionStats stats) {
			return getTooBigMessage(model, stats);
		}
	}

	private class DoubleClickListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Any mouse press tells the host that something changed, before any click handling.
			host.notifyChanged();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a left-button double-click counts; the node under the mouse comes from the
			// canvas input manager, and only relation views reach handleNodeDoubleClick.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				PNode node = graphView.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
				if (node instanceof RelationView) {
					ModelItem cell = ((RelationView) node).getGraphItem();
					handleNodeDoubleClick(cell);
				}
			}
		}

	}

	@Override
	protected ItemView getGraph() {
		return graphView;
	}

	@Override
	protected void onModelEvent(BrowserEvent e) {
		graphView.getSelectedNode();
	}

}
