package com.miretra.foundation.model;

/**
 * A node filter that accepts every node.
 */
public class AllNodesFilter implements NodeFilter {

	/**
	 * Never reads the node, so it accepts null as well.
	 */
	public boolean accept(HiNode n) {
		return true;
	}
}
