package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.EdgeGroup;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ItemGroup;

/**
 * A DefaultTagger that ignores every kind of selected item; subclasses handle the kinds they tag.
 */
abstract class SinkTagger extends DefaultTagger {

	/**
	 * Every handler is empty, so in a mixed selection only the kinds a subclass overrides are
	 * tagged.
	 */
	public void selectNode(final HiNode node) {
	}

	public void selectEdge(final Edge edge) {
	}

	public void selectGroup(final EdgeGroup group) {
	}

	public void selectItem(final ItemGroup item) {
	}

	public void selectCell(final EditTarget cell) {
	}

	public void selectLink(final RuntimeLink link) {
	}
}
