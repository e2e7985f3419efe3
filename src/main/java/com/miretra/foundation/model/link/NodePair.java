package com.miretra.foundation.model.link;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.Relationship;

/**
 * Represents direct relationships between HiNodes.
 */

public class NodePair extends Relationship {

	private final HiNode[] endpoints;

	public NodePair(HiNode endA, HiNode endB, boolean inferred, byte direction, boolean deep) {

		super(inferred);

		// Index 0 is endA and index 1 is endB. getEndpoint indexes by direction, so direction must
		// be 0 or 1.
		endpoints = new HiNode[] { endA, endB };

		// A pair is degenerate when both ends are the same node, including both null, or either
		// end is the current root. Then no links are added, but finishLinks still runs.
		// A null first end (any) is walked from the second end, against the direction.
		if (!isDegenerate() && endpoints[0] != null)
			addLinks(endpoints[0], endpoints[0], direction, endpoints[1], deep);
		else if (!isDegenerate())
			addLinks(endpoints[1], endpoints[1], Edge.opposite(direction), null, deep);

		seal();
	}

	/**
	 * Adds a link for each edge of the given node and its descendants whose
	 * other end lies outside a and, if b is given, inside b.
	 */
	private void addLinks(HiNode a, HiNode id, byte by, HiNode b, boolean toDescendants) {

		// Only nodes with flags are read as EntityNodes; other nodes are walked only for their
		// children.
		if (id.hasFlags()) {

			EntityNode en = (EntityNode) id;
			Node n = en.getGraphNode();
			EdgeCursor ec = n.edgeIterator(by);
			while (ec.hasNext()) {

				Edge e = ec.next();
				// Unless deep, edges for which the tree holds a property are skipped.
				if (a.getTree().getProp(e) != null && !toDescendants)
					continue;

				Node n2 = e.oppositeEndpoint(by);
				HiNode br = id.getTree().getNode(n2);

				if (br != null && !br.isSelfOrDescendantOf(a)) {

					if (b == null || br.isSelfOrDescendantOf(b))
						super.addEdge(e, id, br, by);
				}
			}
		}

		NodeIterator cit = id.getChildIterator();
		while (cit.hasNext()) {
			addLinks(a, cit.next(), by, b, toDescendants);
		}

	}

	/**
	 * @param direction
	 * @return endpoint in the specified direction
	 */
	public final HiNode getEndpoint(byte direction) {
		return endpoints[direction];
	}

	/**
	 * A null endpoint yields an empty array here and the label "<any>" below.
	 */
	public final HiNode[] getEndpoints(byte direction) {
		return endpoints[direction] == null ? new HiNode[0] : new HiNode[] { endpoints[direction] };
	}

	public String getLabel(byte direction) {
		return getEndpoint(direction) == null ? "<any>" : getEndpoint(direction).getDisplayName(false);
	}

	public final boolean isDegenerate() {
		return
			endpoints[0] == endpoints[1] ||
			(endpoints[0] != null && endpoints[0].isCurrentRoot()) ||
			(endpoints[1] != null && endpoints[1].isCurrentRoot());
	}
	
}
