/*
 * Base for graph views that turn selections made on the diagram into browser navigation. It
 * registers itself as a listener on the shared view flags. When the flags report an external
 * selection event from this view's own graph, it clears the host's selection and sends a
 * navigation event for the host's current subject with the graph's selected cell. It then asks the
 * host to select the converted target node. Its export action names the saved image after the
 * selected item's label.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Relation;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.common.ExportAction;
import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.graphs.GraphListener;
import com.miretra.widgets.graphs.HighlightInfo;
import com.miretra.widgets.graphs.ItemView;
import com.miretra.widgets.graphs.SelectionEvent;
import com.miretra.widgets.graphs.ViewFlags;

import javax.swing.Action;

/**
 * Common functionality for those graph views that are handling selection.
 */

public abstract class SelectionGraphWindowlet extends GraphView implements GraphListener {

	protected final ViewFlags selectionModel;

	public final ExportAction actionHandler;

	/** The windowlet that hosts this view, as a graph host. */
	protected final GraphHost host;

	public SelectionGraphWindowlet(GraphHost owner, Browser browser, ViewFlags flags) {
		super(owner, browser);
		this.host = owner;
		this.selectionModel = flags;
		this.actionHandler = new ToolbarActionHandler(this.browser);
		this.selectionModel.addListener(this);
	}

	protected abstract ItemView getGraph();

	// ============================
	// select elements in the browser
	// from selections on the graph.
	// ============================

	public final void onItemSelected(GraphItem item) {
		notifySelection();
	}

	public final void onItemDeselected(GraphItem item) {
	}

	public final void onSelectionEvent(SelectionEvent e) {

		// Both internal events and events whose source is another graph fall through without
		// action.
		if (e.isInternal()) {
			// ignore our own events
		} else if (e.getSource() == getGraph()) {
			host.clearSelection();
			notifySelection();

			Object target = e.getItem().getSelection().getTarget();
			// Only graph nodes are converted; a target that isn't a Node, or one that converts to
			// null, leaves the host with its selection cleared.
			if (target instanceof Node) {
				HiNode node = NodeConverter.toHiNode((Node) target);
				if (node != null)
					host.selectElement(node);
			}
		}
	}

	public final void onHighlight(HighlightInfo info) {

	}

	public final void onNodeChanged(GraphItem item) {

	}

	private void notifySelection() {
		// only when the owner currently shows a view
		if (host.getCurrentView() != null) {
			Relation selection = getGraph().findCell();
			// The event names the current view's subject as its node and carries the found cell as
			// the selection.
			NavigationEvent e = new NavigationEvent(this, NodeConverter.toHiNode(host.getCurrentView().getSubject()), null, selection, false);
			window.navigateTo(e);
		}
	}

	private class ToolbarActionHandler extends ExportAction {

		ToolbarActionHandler(ApplicationContext context) {
			super(context);
		}


		@Override
		public void execute(Action action) {

			String elementName = selectionModel.getSelectedItem().getLabel();

			// If the selected item's label is null, the saver keeps whatever file name it already
			// had.
			if (elementName != null)
				imageSaver.setFileName(elementName);

			super.execute(action);

		}

	}

}
