package com.miretra.foundation.model;

import java.util.Collection;
import java.util.HashSet;

/**
 * A set of nodes that only accepts node holders and stores the HiNodes
 * they hold.
 */
public class NodeSet extends HashSet {
	
	public NodeSet() {
		super();
	}
	
	/**
	 * addAll goes through add, so every element is checked and converted.
	 */
	public NodeSet(Collection nodes) {
		super();
		addAll(nodes);
	}
	
	@Override
	public boolean add(Object o) {
		
		HiNode hn = null;
		// Only NodeHolders are accepted, and the set stores their nodes, so a holder and its node
		// count as one member. Anything else, or a holder with no node, throws
		// IllegalArgumentException.
		if (o instanceof NodeHolder)
			hn = ((NodeHolder)o).getSelf();
		
		if (hn == null)
			throw new IllegalArgumentException("Not a HiNode (holder): "+o);
		else
			return super.add(hn);
		
	}

	/**
	 * Wrapper to a set iterator that presents {@link HiNode}s
	 * as the results instead of Objects.
	 */
	public NodeIterator nodeIterator() {
		return new NodeIterator(iterator());
	}
	
	public HiNode[] toNodeArray() {
		HiNode[] nodes = new HiNode[size()];
		// The array is sized exactly, so toArray fills it in place.
		toArray(nodes);
		return nodes;
	}

	/**
	 * Returns the only node if and only if <tt>size() == 1</tt>, otherwise <tt>null</tt>.
	 */
	public HiNode getSingle() {
		return size() == 1 ? (HiNode)iterator().next() : null;
	}

	/**
	 * Merge all nodes in this set, returning a resulting HiNode.
	 */
	public HiNode merge() {

		// accumulate across nodes
		HiNode target = null;
		NodeIterator it = nodeIterator();
		while (it.hasMore()) {
			HiNode source = it.nextNode();
			// The set's order is unspecified, so the first node visited becomes the merge target.
			// An empty set returns null.
			if (target == null) // first
				target = source;
			else
				target = target.attach(source);
		}

		return target;
	}

	public boolean hasIntersection() {
		HiNode[] nodes = toNodeArray();
		// Each unordered pair is checked once. canIntersect filters pairs before the intersects
		// test runs.
		for (int i=0; i<nodes.length; i++)
			for (int j=i+1; j<nodes.length; j++)
				if (nodes[i].canIntersect(nodes[j]))
					if (nodes[i].intersects(nodes[j]))
						return true;

		return false;
	}

}
