package com.miretra.widgets.relations;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.layering.runtime.LayeringDependency;
import com.miretra.foundation.layering.runtime.LayeringModel;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.Relationship;

import java.util.Iterator;

/**
 * Wrapped in {@link RelationBuilder}, extends {@link Relationship} with cluster
 * ends, ie arrays of {@link HiNode}s.
 */

public class ClusterRelation extends Relationship {
	private final HiNode[] sourceNodes, targetNodes;

	public ClusterRelation(HiNode[] sourceNodes, HiNode[] targetNodes) {
		this(sourceNodes, targetNodes, true, false, null, true);
	}

	public ClusterRelation(HiNode[] sourceNodes, HiNode[] targetNodes, boolean revised, boolean reverse,
			LayeringModel layering, boolean includeHidden) {

		super(revised);

		// Both ends must be non-empty and hold no null element; violations throw
		// IllegalArgumentException with no message.
		if (sourceNodes == null || targetNodes == null || sourceNodes.length == 0 || targetNodes.length == 0) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < sourceNodes.length; i++) {
			if (sourceNodes[i] == null) {
				throw new IllegalArgumentException();
			}
		}

		for (int i = 0; i < targetNodes.length; i++) {
			if (targetNodes[i] == null) {
				throw new IllegalArgumentException();
			}
		}

		// The arrays are kept as given, and getEndNodes returns these same arrays.
		this.sourceNodes = sourceNodes;
		this.targetNodes = targetNodes;

		if (!includeHidden || layering == null) {
			for (int i = 0; i < sourceNodes.length; i++) {
				// Each source is walked in direction 0 with only its own subtree excluded. So an
				// edge from one source into another source is kept if that node also lies under a
				// target.
				collectDirected(sourceNodes[i], sourceNodes[i], (byte) 0, reverse);
			}
		} else {
			// The graph is taken from the first source, and collectPairs adds dependency edges
			// without checking membership in the source or target arrays.
			collectPairs(sourceNodes[0].getTree(), layering, reverse);
		}

		seal();
	}

	/** Returns the nodes associated with the specified end. Never <code>null</code>. */
	@Override
	public HiNode[] getEndpoints(byte end) {
		return end == 0 ? sourceNodes : targetNodes;
	}

	/**
	 * @see Relationship#getLabel(byte)
	 */
	@Override
	public String getLabel(byte end) {
		// A three-node end reads "<cluster (3)>".
		return new StringBuffer("<cluster (").append(getEndNodes(end).length).append(")>").toString();
	}

	/**
	 * Adds the edges of the layering's dependencies that connect entity nodes of the graph.
	 */
	private void collectPairs(ModelGraph g, LayeringModel layering, boolean includeHidden) {

		LayeringDependency dep;
		Edge e;
		HiNode source, target;
		Edge gedge;

		for (Iterator edges = layering.getDependencies().iterator(); edges.hasNext();) {

			Object next = edges.next();

			//entries other than dependencies are skipped
			if (!(next instanceof LayeringDependency)) {
				continue;
			}

			dep = (LayeringDependency) next;

			e = dep.edge;
			if (g.getProp(e) == null || includeHidden) {

				source = g.getNode(e.source);
				target = g.getNode(e.target);

				if (!source.hasFlags() || !target.hasFlags()) {
					continue;
				}

				//get graph edge if any
				gedge = ((EntityNode) source).getGraphNode().edgeTo(((EntityNode) target).getGraphNode());

				if (gedge != null) {
					//add using the more direct graph edge
					//but skip if hidden and relevant hidden property set
					if (g.getProp(gedge) == null || includeHidden) {
						super.addEdge(gedge, source, target, (byte) 0);
					}
				} else {
					super.addEdge(e, source, target, (byte) 0);
				}
			}
		}

	}

	/**
	 * @param excluded ignore this subtree
	 */
	private void collectDirected(HiNode excluded, HiNode nn, byte dir, boolean includeHidden) {
		if (nn.hasFlags()) {

			EdgeCursor edges = ((EntityNode) nn).getGraphNode().edgeIterator(dir);

			Edge e;
			HiNode other;

			while (edges.hasNext()) {

				e = edges.next();

				if (excluded.getTree().getProp(e) != null && !includeHidden) {
					continue;
				}

				//find the node at the other end of the edge
				other = nn.getTree().getNode(e.oppositeEndpoint(dir), false);

				if (other != null && !other.isSelfOrDescendantOf(excluded)) {

					// The loop stops at the first target containing the node, so nested targets
					// still add each edge only once.
					for (int i = 0; i < targetNodes.length; i++) {
						if (other.isSelfOrDescendantOf(targetNodes[i])) {
							super.addEdge(e, nn, other, dir);
							break;
						}
					}
				}

			}
		}

		NodeIterator it = nn.getChildIterator();
		while (it.hasNext()) {
			collectDirected(excluded, it.next(), dir, includeHidden);
		}

	}

}
