/*
 * Lists nodes with a large set of nodes reached over derivation edges, found by a depth-first walk
 * from the snapshot's leaf node. For each non-external node, collectEntities resets the shared
 * maxDepth field and calls collectDerived, which follows derivation edges in one direction,
 * gathers each reached node once and records the deepest level in maxDepth. A node is kept as a
 * DerivationItem holding that depth and the number of nodes gathered. The table drops its default
 * name column for three columns that read those items.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.model.items.DerivationItem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.metrics.ItemColumn;
import com.miretra.seaview.browser.common.metrics.MetricColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.widgets.table.MessageRow;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Implements highest extended classes seeker.
 */
public class HighestEntitySeeker extends AbstractSeeker {

	/**
	 * Deepest level reached by the current collectDerived walk, where the start node is level 1;
	 * collectEntities resets it for each node.
	 */
	private int maxDepth = 0;

	@Override
	public void configure(Element def, ApplicationContext project) {
		super.configure(def, project);
	}

	/**
	 * Column 0 is the label column that getTable adds before calling here, so after removal the
	 * derivation depth column is index 0 and becomes the sort column.
	 */
	@Override
	protected void addColumns(RowItemList t) {
		// replace the default name column
		t.removeColumn(t.getColumn(0));
		t.addColumn(new DerivationDepthColumn());
		t.addColumn(new ChildCountColumn());
		t.addColumn(new NameColumn());
		t.setSorting(true, 0);
	}

	@Override
	protected List findNotables(ModelGraph snapshot) {
		List notables = new ArrayList();
		collectEntities(snapshot.findLeaf(), notables);
		return notables;
	}

	protected void collectEntities(HiNode node, List notables) {

		if (!node.isExternal()) {

			// Without this reset, a deep hierarchy found under an earlier node would be reported
			// for every node after it.
			this.maxDepth = 0;

			/*
			 * gather all of my descendants.
			 */
			List dels = new ArrayList();
			// The walk starts at depth 1 with a limit of 50 levels. A node with three directly
			// related nodes gives 3 gathered and depth 2, and is kept. A chain A to B to C gives 2
			// gathered and depth 3, and is also kept.
			collectDerived(node, false, 50, dels, 1);

			// has to be more than 2 extensions, or more than 2 levels of
			// extension
			if (dels.size() > 2 || maxDepth > 2)
				notables.add(new DerivationItem(node, maxDepth, dels.size()));
		}

		// Children are visited even when this node is external, so nodes below an external node
		// are still examined.
		if (node.hasChildren()) {
			NodeIterator i = node.childIterator();
			while (i.hasNext())
				collectEntities(i.nextNode(), notables);
		}
	}

	private void collectDerived(HiNode e, boolean ascendants, int limit, List dels, int depth) {

		// Depth is recorded before the entity check, so a non-entity node that is reached still
		// counts toward maxDepth.
		if (depth > maxDepth)
			this.maxDepth = depth;

		if (!e.isEntity() || limit <= 0)
			return;

		/*
		 * Iterate over all edges of the wanted direction.
		 */
		EdgeCursor edges = ((EntityNode) e).getGraphNode().edges(ascendants ? 0 : 1);
		while (edges.hasNext()) {

			Edge edge = edges.next();
			if (!isDerivationEdge(edge))
				continue;

			/*
			 * add the related node to the set and recursively collect its relations.
			 */
			HiNode parent = e.getModel().findNode(edge.getEnd(ascendants ? (byte) 1 : (byte) 0));
			// The contains check stops cycles and counts a node reached by several paths only
			// once, at the depth of the first path. Because dels is a list, this check is linear
			// in its size.
			if (parent != null && !dels.contains(parent)) {
				dels.add(parent);
				collectDerived(parent, ascendants, limit - 1, dels, depth + 1);
			}
		}
	}

	protected boolean isDerivationEdge(Edge edge) {
		// An edge counts as derivation when it matches edge type 1 or 2 of the first configured
		// view builder.
		return project.getApplication().getConfiguration().getViewBuilders()[0].getEdgeTypes().isOfType(edge, 1)
				|| project.getApplication().getConfiguration().getViewBuilders()[0].getEdgeTypes().isOfType(edge, 2);
	}

	/*
	 * ------------------------ derivation depth column ------------------------
	 */
	private class DerivationDepthColumn extends MetricColumn {

		public DerivationDepthColumn() {
			setValueClass(Integer.class);
			setWidth(100);
			setMaxWidth(200);

			setRenderer(new NumberRenderer(NumberFormat.getInstance(), 2));
			getSorting().setAscending(false);
			setTitle("Derivation Depth");
			setToolTip("How deep am I in the class hierarchy?");
		}

		@Override
		public Object getValue(Object item) {
			// Message rows, such as the not-available row, are shown as messages. Any other item
			// must be a DerivationItem, whose stored depth is shown, so computeValue is not used.
			if (item instanceof MessageRow) {
				return getMessageValue((MessageRow) item);
			} else {
				return ((DerivationItem) item).depth;
			}
		}

		@Override
		public Object computeValue(HiNode node) {
			return null;
		}
	}

	/*
	 * ------------------- child class count column -------------------
	 */
	private class ChildCountColumn extends MetricColumn {

		public ChildCountColumn() {
			setValueClass(Integer.class);
			setWidth(100);
			setMaxWidth(200);

			setTitle("# Child classes");
			setToolTip("How many items extend me?");

			setRenderer(new NumberRenderer(NumberFormat.getInstance(), 2));
		}

		@Override
		public Object getValue(Object item) {
			if (item instanceof MessageRow) {
				return getMessageValue((MessageRow) item);
			} else {
				return ((DerivationItem) item).childCount;
			}
		}

		@Override
		public Object computeValue(HiNode node) {
			return null;
		}
	}

	/*
	 * ------------------- name column -------------------
	 */
	private class NameColumn extends ItemColumn {

		public NameColumn() {
			super(new NodeLabelRenderer(HighestEntitySeeker.this.project, true, false));
			super.setOrder(NodeOrder.createLabelOrder(true, false));
			setTitle("Name");
			setToolTip("High impact classes");
		}

		@Override
		public Object getValue(Object item) {
			if (item instanceof MessageRow) {
				return getMessageValue((MessageRow) item);
			}

			// The label comes from the DerivationItem's node, not from the item itself.
			return computeValue(((DerivationItem) item).node);
		}
	}
}
