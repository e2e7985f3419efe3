/*
 * Builds a flat graph in which artifact nodes are replaced by ResolvedNodes. When the transitive
 * flag is false, buildGraph reroutes edges to each node's target and folds redirected nodes into
 * those targets before completing the graph.
 */
package com.miretra.build.graph;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.ModelLinks;

import java.util.ArrayList;

/**
 * Builds an implied transative dependency graph
 * 
 * 
 *
 */
public class TransitiveGraphBuilder extends NodeGraphBuilder {
	
	private final boolean transitive;

	public TransitiveGraphBuilder(GraphBuildContext ctx, boolean transitive) {
		super(ctx);
		this.transitive = transitive;
	}
	
	@Override
	public boolean isFlat() {
		return true;
	}
	
	@Override
	protected com.miretra.foundation.graph.Node resolveNode(DependencyNode dn, boolean addSelfEdge) {
		if (dn instanceof ArtifactNode) {
			dn = new ResolvedNode(dn.getNode());
			addSelfEdge = false;
		}
		return super.resolveNode(dn, addSelfEdge);
	}

	@Override
	protected void linkNodes(com.miretra.foundation.graph.Node src, com.miretra.foundation.graph.Node targ, int type) {
		// any other edge type is linked as type 8
		if (type != 1 
				&& type != 2
				&& type != 4
				&& type != 1024) {
			type = 8;
		}
		ModelLinks.link(src, targ, type);
	}
		
	@Override
	protected void buildGraph() {
		// The graph must be prepared before edges are rerouted, and rerouting must finish before
		// completeGraph runs.
		prepareGraph();
		if (!transitive) {
			linkTransitiveEdges();
		}
		super.completeGraph();
	}

	/**
	 * Adds a type-8 edge between the targets whenever either end of an edge is redirected. It then
	 * removes every redirected node, adding that node's weight, and its count plus one, to its
	 * target if the target is present; for example, counts 2 into 3 give 6. The node list is
	 * copied first because nodes are removed while looping.
	 */
	private void linkTransitiveEdges() {
		EdgeCursor ec = graph.edges();
		while (ec.hasNext()) {
			Edge e = ec.next();
			
			// resolveTarget returns null for non-ResolvedNode data, which links nothing.
			com.miretra.foundation.graph.Node a = resolveTarget(e.source);
			com.miretra.foundation.graph.Node b = resolveTarget(e.target);
			if (e.source != a || e.target != b) {
				ModelLinks.link(a, b, 8);
			}
		}
		
		// fold nodes that point at a target into that target and remove them
		for (com.miretra.foundation.graph.Node n : new ArrayList<com.miretra.foundation.graph.Node>(graph.getNodes())) {
			if (n.data instanceof ResolvedNode) {
				ResolvedNode rn = (ResolvedNode) n.data;
				if (rn.getNode().hasTarget()) {
					com.miretra.foundation.graph.Node tar = graph.findNodeOrNull(rn.getNode().getTarget());
					if (tar!=null) {
						ResolvedNode trn = (ResolvedNode) tar.data;
						trn.weight += rn.weight;
						trn.count += rn.count;
						trn.count++;
					}
					n.remove();
				}
			}
		}
	}


	/**
	 * Returns the node's target node, null when that target isn't in the graph, or the node itself
	 * when it has no target.
	 */
	private com.miretra.foundation.graph.Node resolveTarget(com.miretra.foundation.graph.Node no) {
		if (no.data instanceof ResolvedNode) {
			ResolvedNode rn = (ResolvedNode) no.data;
			return rn.getNode().hasTarget()
				? graph.findNodeOrNull(rn.getNode().getTarget())
				: no;
		}
		return null;
	}

}
