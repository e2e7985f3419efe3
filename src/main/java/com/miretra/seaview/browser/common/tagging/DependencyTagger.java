/*
 * Tags the nodes that a selection depends on, or that depend on it. apply sends the selection into
 * selectNode, which collects the first selected entity node and the nodes a DependencyFinder
 * reports for each selected node into reached. When transitive, reached is widened by a
 * depth-first walk over graph edges. Every node in reached is then tagged through selectLink;
 * edge, item and group selections add nothing.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeEdge;
import com.miretra.foundation.model.NodeEdgeSet;
import com.miretra.seaview.browser.Selection;
import com.miretra.widgets.dependency.DependencyFinder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Tag all of the dependencies, direct or indirect, of a specified node. The
 * direction of dependencies is controlled by the 'direction' parameter.
 * 
 * 
 */
public class DependencyTagger extends DefaultTagger {

	public final byte direction;

	public final boolean transitive;

	private Set reached;

	/**
	 * True until the first node of a run has been seen; only that node is added to reached itself.
	 */
	private boolean first;

	public DependencyTagger(final byte direction, final boolean transitive) {
		this.direction = direction;
		this.transitive = transitive;
	}

	/**
	 * reached and first are reset on each run, so results do not carry over between runs.
	 */
	protected void apply(final Selection tagSet) {
		reached = new HashSet();
		first = true;
		super.apply(tagSet);
		if (transitive) {
			// Replaces reached by everything reachable from it, so the direct results become the
			// starting points of the walk.
			reached = reachableFrom(reached, direction);
		}
		for (final Iterator it = reached.iterator(); it.hasNext();) {
			// Each element must be an EntityNode, or this cast fails.
			selectLink((EntityNode) it.next());
		}
	}

	public void selectEdge(final Edge edge) {
	}

	public void selectItem(final NodeEdgeSet item) {
	}

	public void selectGroup(final NodeEdge item) {
	}

	public void selectNode(final HiNode node) {
		if (first) {
			if (node.isEntity()) {
				reached.add(node);
			}
			first = false;
		}

		final DependencyFinder listener = direction == 1 ? new DependencyFinder(
				null, node, true) : new DependencyFinder(node,
				null, true);

		// The finder already follows the direction; any edge (no flag bits) counts.
		for (final Iterator it = listener.find(0)
				.iterator(); it.hasNext();) {
			reached.add(it.next());
		}
	}

	private Set reachableFrom(final Set nodes, final byte direction) {
		final Set result = new HashSet();
		for (final Iterator it = nodes.iterator(); it.hasNext();) {
			addReachable(result, direction, (EntityNode) it.next());
		}
		return result;
	}

	private void addReachable(final Set acc, final byte direction,
			final EntityNode from) {
		// The contains check stops the walk on cycles and on nodes already collected from another
		// start.
		if (!acc.contains(from)) {
			acc.add(from);
			for (EdgeCursor it = from.getGraphNode().edges(direction); it
					.hasNext();) {
				final EntityNode neigh = (EntityNode) from
						.getContainer().findEntity(
								it.next().getEndpoint(direction));
				// An endpoint with no entity in the container yields null and is skipped.
				if (neigh != null) {
					addReachable(acc, direction, neigh);
				}
			}
		}
	}
}
