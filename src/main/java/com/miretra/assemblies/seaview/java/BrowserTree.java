/*
 * Shows a HiNode hierarchy in a single-selection JTree by wrapping each node in a FilteredTreeNode
 * subclass. setRoot swaps the tree model, selectNode drives the selection from outside, and
 * valueChanged forwards the user's selections to the browser panel of the ApplicationContext.
 * selectNode detaches the tree's own listener while it selects, so only selections made in the
 * tree itself reach the browser panel.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.tree.TreeItem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.SourceViewListener;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.widgets.TreeCellRenderer;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree which uses filtered nodes.
 * 
 */
class BrowserTree extends JTree implements TreeSelectionListener {

	private final ApplicationContext browser;

	private BrowserNode rootNode;

	/**
	 * Creates the tree
	 */
	BrowserTree(ApplicationContext browser, SourceViewListener sourcePanel) {
		this.browser = browser;

		// Single selection lets valueChanged work from the one path returned by getSelectionPath.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		NodeLabelRenderer lr = new NodeLabelRenderer(browser, false, true);

		setCellRenderer(new TreeCellRenderer(lr));
		// Starting with no model leaves the tree empty until setRoot receives a node.
		setRoot(null);

		addTreeSelectionListener(this);
	}

	/**
	 * Sets the root node of this tree.
	 */
	void setRoot(HiNode root) {
		if (root == null) {
			setModel(null);
			rootNode = null;
		} else {
			// The model is rebuilt only when the root differs by identity, so passing the same
			// root again keeps the current model and its expanded rows.
			if (rootNode == null || rootNode.getSelf() != root) {
				rootNode = new BrowserNode(null, root);
				setModel(new DefaultTreeModel(rootNode));
			}
		}
	}

	/**
	 * Select the item representing the given node
	 */
	void selectNode(HiNode node) {
		// Detaching the listener stops setSelectionPath from firing valueChanged, which would send
		// this programmatic selection back to the browser panel.
		removeTreeSelectionListener(this);

		TreePath tp = null;
		// A null node, or one outside the root's subtree, leaves tp null, so setSelectionPath
		// below clears the selection instead.
		if (rootNode != null && node != null && node.isSelfOrDescendantOf(rootNode.getSelf())) {
			HiNode[] path = node.getPathTo(rootNode.getSelf());
			tp = rootNode.getPathTo(path);
		}

		setSelectionPath(tp);
		if (tp != null)
			scrollPathToVisible(tp);

		addTreeSelectionListener(this);
	}

	/**
	 * Responds when visible entries are selected
	 * 
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		TreePath path = getSelectionPath();
		if (path != null) {
			// Every item in this tree is a FilteredTreeNode, so the cast holds for any selected
			// path.
			FilteredTreeNode selected = (FilteredTreeNode) path.getLastPathComponent();
			HiNode hiNode = selected.getSelf();
			browser.getBrowserPanel().nodeSelected(null, hiNode, 1);
		}
	}

	/**
	 * A tree item which includes every node.
	 */
	protected class BrowserNode extends FilteredTreeNode {

		BrowserNode(FilteredTreeNode parent, HiNode self) {
			super(parent, self);
		}

		@Override
		protected FilteredTreeNode createChildNode(FilteredTreeNode parent, HiNode self) {
			return new BrowserNode(parent, self);
		}

		@Override
		protected boolean includes(HiNode node) {
			return true;
		}

	}

	/**
	 * A tree item whose children are the nodes at the far end of the
	 * flagged edges of its own node.
	 */
	protected class ChildNode extends TreeItem {

		ChildNode(TreeItem parent, HiNode self, int edgeFlag, byte endpointType) {
			super(parent, self);

			// self must be an EntityNode; each of its edges at the given endpoint type that
			// carries edgeFlag adds the node at the opposite end, looked up in the same tree, as a
			// child. Children are built eagerly and recursively here, and opposite endpoints with
			// no matching tree node are skipped.
			EdgeCursor ec = ((EntityNode) self).getGraphNode().getEdgeCursor(endpointType);
			while (ec.hasNext()) {
				Edge e = ec.next();
				if (e.hasFlag(edgeFlag)) {
					HiNode child = self.getTree().findNode(e.oppositeEndpoint(endpointType), false);
					if (child != null)
						children.add(new ChildNode(this, child, edgeFlag, endpointType));
				}
			}
		}
	}
}
