package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.state.NodeState;
import com.miretra.seaview.browser.Selection;

/**
 * Based on a graph selection, implements taggging operations. 
 * 
 */
public abstract class Tagger {

	private Selection tagSet;

	private boolean tagMode = true;

	protected boolean nodesChanged = false;

	protected boolean edgesChanged = false;

	public boolean isTagMode() {
		return tagMode;
	}

	public void setTagMode(final boolean b) {
		tagMode = b;
	}

	protected abstract void apply(final Selection tagSet);

	/**
	 * Applies this tagger to its tag set.
	 * 
	 * @return true if nodes have changed and the tags need updating.
	 */
	public final boolean runTag() {
		// A tag set must be set before running; otherwise this throws IllegalStateException.
		if (tagSet == null) {
			throw new IllegalStateException("TagSet not set!");
		}
		apply(tagSet);

		// After a node change, setFlag(2, true) is called on the root of every model graph in the
		// context, and true is returned.
		if (nodesChanged) {
			final ModelGraph[] models = tagSet.context.getModelGraphs();
			for (int m = 0; m < models.length; m++) {
				models[m].root.setFlag(2, true);
			}
			return true;
		} else {
			return false;
		}
	}

	public final Selection getTagSet() {
		return tagSet;
	}

	public final void setTagSet(final Selection selection) {
		tagSet = selection;
	}

	/**
	 * If true then something has changed and the UI may need to be updated.
	 * 
	 * @return
	 */
	public final boolean hasChanges() {
		return nodesChanged || edgesChanged;
	}

	/**
	 * Tags the graph node of the specified entity. If the entity has an
	 * inferred type that is itself an entity, its graph node is tagged too.
	 *
	 * @param node
	 */
	protected void selectLink(final HiNode node) {
		// Container nodes are skipped; only entity nodes have a graph node to tag. A member counts
		// as a container but holds nothing, and is tagged.
		if (node.isContainer() == false || node.canHaveChildren() == false) {
			final EntityNode nd = (EntityNode) node;
			tagNode(nd
					.getGraphNode());

			if (nd.hasInferredType() && nd.getInferredType().isEntity()) {
				tagNode(((EntityNode) nd.getInferredType())
						.getGraphNode());
			}
		}
	}

	/**
	 * Sets the tag state of one node to the tag mode.
	 * 
	 * @param node
	 */
	protected void tagNode(final Node node) {
		final NodeState cl = (NodeState) node.userObject;

		// Writes and nodesChanged happen only on a real change, so hasChanges stays false when
		// every node already has the target state.
		if (cl.isTagged() != tagMode) {
			cl.setTagged(tagMode);
			nodesChanged = true;
		}
	}

	/**
	 * Sets the tag flag of one edge to the tag mode.
	 * 
	 * @param edge
	 */
	protected void tagEdge(final Edge edge) {
		// Flag 268435456 marks a tagged edge; HideTagHandler hides edges with this flag.
		if (edge.hasFlag(268435456) != tagMode) {
			edge.setFlag(268435456, tagMode);
			edgesChanged = true;
		}
	}
}
