package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;

/**
 * Holder that creates a {@link RollupEntry} for each node it is asked about.
 */
public class ExpandingHolder extends BaseHolder {

	public ExpandingHolder(Attributed parent) {
		super(parent);
	}

	@Override
	protected final Measurement createChild(HiNode node, boolean store) {
		RollupEntry hn = newChild(node);
		// Initialized before it is attached, so the node never holds a measurement that has not
		// been set up.
		hn.recalculate();

		if (store)
			node.addAttachment(hn);

		return hn;
	}

	/**
	 * Subclasses override this to build a different NodeMeasurement type. createChild still
	 * handles initializing and storing it.
	 */
	protected RollupEntry newChild(HiNode newParent) {
		return new RollupEntry(this, newParent);
	}

}
