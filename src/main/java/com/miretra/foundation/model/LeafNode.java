/*
 * Leaf nodes add no weight of their own; subclasses cannot override this.
 */
package com.miretra.foundation.model;

public abstract class LeafNode extends HiNode {

	@Override
	public final int getOwnWeight() {
		return 0;
	}
}
