package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.union.UnionGraph;
import com.miretra.foundation.graph.union.UnionNode;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.KeyLookup;
import com.miretra.util.key.Keyed;

/**
 *
 * <b>NodeMarker</b> sets the model nodes accepted by its filter
 * as payload of the matching union graph nodes.
 *
 */
public abstract class NodeMarker extends KeyLookup implements Dicer {

	public abstract NodeFilter getNodeFilter();

	/** Groups the items by their group name; items in no group are left out, as are self loops. */
	public Graph dice(Graph items) {
		Graph groups = new Graph();
		for (NodeCursor nc = items.nodeIterator(); nc.hasNext();) {
			Node n = nc.next();
			Node from = groupOf(groups, n);
			if (from == null) continue;
			for (EdgeCursor ec = n.edgeIterator(Edge.FORWARD); ec.hasNext();) {
				Edge e = ec.next();
				Node to = groupOf(groups, e.target);
				if (to != null && to != from) from.connectTo(to).addWeight(Math.max(1, e.getWeight()));
			}
		}
		return groups;
	}

	private Node groupOf(Graph groups, Node item) {
		String name = getGroupName(item.payload);
		return name == null ? null : groups.getOrAddNode(lookupKey(name));
	}

	/** text which is used to identify matching union nodes */
	protected String getNodeLabel(HiNode node) {
		return node.getPathName(false);
	}

	public final int markMatches(UnionGraph unionGraph, ModelGraph modelGraph) {
		int res = 0;
		NodeFilter filter = getNodeFilter();
		if (filter!=null) {
			Counter counter = new Counter();
			markRecursive(unionGraph, modelGraph.root, filter, counter);
			res = counter.count;
		}
		return res;
	}
    
	private void markRecursive(UnionGraph unionGraph, HiNode el, NodeFilter filter, Counter cntr) {
		// An accepted node's subtree is not searched; only rejected nodes are descended into.
		if (filter.accept(el)) {
			// grab matching union node
			String label = getNodeLabel(el);
			
			if (label!=null) {
                Keyed key = lookupKey(label);
                if (key!=null) {
				    // Nodes with no label, no key for it, or no union node with that key are
				    // skipped and not counted.
				    UnionNode uNode = (UnionNode) unionGraph.findNodeOrNull(key.getKey());
				    if (uNode!=null) {
					    uNode.setPayload(el);
					    cntr.count++;
				    }
                }
			}	
			
		} else {
			// recurse down					
			for(NodeIterator j = el.getChildIterator(); j.hasNext(); )
				markRecursive(unionGraph, j.next(), filter, cntr);
		}
	}

	private static class Counter {
		int count;
	}

}
