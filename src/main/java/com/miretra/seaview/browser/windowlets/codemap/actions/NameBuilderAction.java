package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;

import java.util.List;

/**
 * Renames every selected cell's node, in one step, to a name that a subclass builds from the node.
 */
abstract class NameBuilderAction extends GroupRenameCommand {

	NameBuilderAction(Browser browser, List targets, Grid diagram) {
		super(browser, targets, diagram);
	}

	/** The new name for the node, or null to leave it out of the rename. */
	protected abstract String buildName(HiNode node);

	@Override
	protected String newName(HiNode node) {
		// Forwards to buildName unchanged, so a null from it reaches GroupRenameCommand as is.
		return buildName(node);
	}
}
