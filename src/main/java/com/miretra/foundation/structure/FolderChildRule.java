package com.miretra.foundation.structure;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeTest;

/**
 * Accepts a node that is not counted and whose parent is a structure node or
 * a root.
 */

public class FolderChildRule extends NodeTest {

	/**
	 * The peer is ignored; only the parent's counted flag and its own parent decide. A parent with
	 * no parent never matches.
	 */
	protected boolean isParentOf(HiNode parent, HiNode peer) {
		return !parent.isCounted() && parent.getParent() != null
				&& (parent.getParent() instanceof StructureNode || parent.getParent().isRoot());
	}
}
