package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.util.Attributes;

/**
 * A tree node of a TreeNodeMap: it stands for one model node, and the root carries the display
 * attributes of the whole tree.
 */
public class ModelTreeNode extends BrowserTreeNode {

	/** Display attributes; set on the root of the tree. */
	Attributes attributes;

	/**
	 * The base node keeps the model node that getModelNode returns.
	 */
	public ModelTreeNode(HiNode node) {
		super(node);
	}

	/** The model node this tree node stands for. */
	public HiNode getModelNode() {
		return getSelf();
	}
}
