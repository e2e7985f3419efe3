package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.RestructureHelper;
import com.miretra.seaview.browser.Browser;

import java.util.List;

/**
 * A renaming tool that builds a name from the names of the node and its
 * ancestors below the root, joined by underscores, and makes it unique among
 * the names known for the parent.
 */
class QualifiedNameBuilder extends NameBuilderAction {

	public QualifiedNameBuilder(Browser browser, List targets, Grid diagram) {
		super(browser, targets, diagram);
	}

	/**
	 *@see NameBuilderAction#buildName(com.miretra.foundation.model.HiNode)
	 */
	@Override
	protected String buildName(HiNode node) {

		//parent from the model point of view
		HiNode hiParent = node.getParent();

		// A node with no parent, or directly under the root, gets no name (null).
		if (node.getParent() == null || node.getParent().isRoot()) {
			return null;
		} else {

			StringBuffer buff = new StringBuffer();
			// For root > a > b > c, node c yields "a_b_c". The loop stops at the ancestor just
			// below the root, whose name is prepended with no underscore.
			while (node.getParent() != null && !node.getParent().isRoot()) {

				buff.insert(0,  "_" + node.getName(false));
				node = node.getParent();

			}
			// node now refers to that top ancestor, so its type name is the one passed below.
			// Uniqueness is checked against the original node's parent.
			buff.insert(0, node.getName(false));

			//ensure a unique name
			return RestructureHelper.uniqueName(RestructureHelper.buildNameRegistry(hiParent),
					buff.toString(), node.getTypeName());
		}
	}

}
