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
 *
 * An implementation of binary relationship between two 
 * <code>HiNode</code>s.
 */

public class PairRelation extends Relationship {
	private final HiNode[] ends;

	/**
	 * @param ends must be a <b>two element</b> array of type {@link HiNode}.
	 * Either may be <code>null</code>.
	 */
	public PairRelation(HiNode[] ends, boolean revised) {
		// Only the first two elements are read; a shorter array throws.
		this(ends[0], ends[1], revised, false, null, true);
	}

	public PairRelation(HiNode a, HiNode b, boolean revised) {
		this(a, b, revised, false, null, true);
	}

	public PairRelation(HiNode a, HiNode b, boolean revised, boolean reverse, LayeringModel layering,
			boolean includeHidden) {

		super(revised);

		ends = new HiNode[] { a, b };

		// Degenerate pairs (same node, both null, or either end the root) collect no edges, but
		// finishEdges still runs.
		if (!isDegenerate()) {

			//find a non-null end
			int nn;
			// The walk starts from the first non-null end, and from the source when both are set.
			// Both ends null cannot reach here, since that pair is degenerate.
			if (ends[0] == null) {
				nn = 1;
			} else if (ends[1] == null) {
				nn = 0;
			} else {
				nn = 0;
			}

			if (!includeHidden || layering == null) {
				// The start node is also the excluded subtree, so edges that stay inside it are
				// dropped. A null opposite end accepts any node outside. Starting from the target
				// walks direction 1 edges.
				collectDirected(ends[nn], ends[nn], (byte) nn, ends[Edge.opposite((byte) nn)], reverse);
			} else {
				collectPairs(ends[nn].getTree(), layering, reverse);
			}

		}

		seal();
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
			// A non-null property on an edge marks it hidden; such an edge passes only when the
			// flag argument is true.
			if (g.getProp(e) == null || includeHidden) {

				//get mapping anchors in this graph
				source = g.getNode(e.source);
				target = g.getNode(e.target);

				// Only nodes with flags are cast to EntityNode below; dependency ends without
				// flags are skipped.
				if (!source.hasFlags() || !target.hasFlags()) {
					continue;
				}

				//get graph edge if any
				gedge = ((EntityNode) source).getGraphNode().edgeTo(((EntityNode) target).getGraphNode());

				// A direct graph edge between the two nodes is preferred over the dependency edge;
				// all edges are added in direction 0.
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
	 * @param end if not <code>null</code>, only nodes within this end are accepted
	 */
	private void collectDirected(HiNode excluded, HiNode nn, byte dir, HiNode end, boolean includeHidden) {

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
				other = nn.getTree().getNode(e.oppositeEndpoint(dir));

				//accept only nodes outside the excluded subtree and within the end, if any
				if (other != null && !other.isSelfOrDescendantOf(excluded)
						&& (end == null || other.isSelfOrDescendantOf(end))) {
					super.addEdge(e, nn, other, dir);
				}

			}
		}

		// Children are walked whether or not the node itself has flags, so the whole subtree below
		// the start is covered.
		NodeIterator it = nn.getChildIterator();
		while (it.hasNext()) {
			collectDirected(excluded, it.next(), dir, end, includeHidden);
		}

	}

	/** Returns the end, which may be <code>null</code>. */
	public final HiNode getEnd(byte b) {
		return ends[b];
	}

	/** Returns the end - may return array of size 0 if end is <code>null</code>. */
	@Override
	public final HiNode[] getEndpoints(byte end) {
		// A fresh array is returned on every call.
		return ends[end] == null ? new HiNode[0] : new HiNode[] { ends[end] };
	}

	/**
	 * Provide the default implementation using {@link HiNode#getPathName(boolean)}.
	 * ('any') if the end is <code>null</code>.
	 * @see Relationship#getLabel(byte)
	 */
	@Override
	public String getLabel(byte end) {
		return getEnd(end) == null ? "<any>" : getEnd(end).getPathName(false);
	}

	public final boolean isDegenerate() {
		return ends[0] == ends[1] || ends[0] != null && ends[0].isRoot() || ends[1] != null
				&& ends[1].isRoot();
	}

}
