package com.miretra.foundation.model;

import com.miretra.foundation.graph.union.UnionGraph;
import com.miretra.foundation.graph.union.UnionNode;
import com.miretra.foundation.xbase.KeyLookup;
import com.miretra.util.key.Keyed;

/**
 *
 * <b>NodeMarker</b> sets the model nodes accepted by its filter
 * as payload of the matching union graph nodes.
 *
 */
public abstract class NodeMarker extends KeyLookup {

	public abstract NodeFilter getNodeFilter();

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
