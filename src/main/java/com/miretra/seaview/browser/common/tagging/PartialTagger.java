package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.HiNodeCursor;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Selection;

/**
 * Executes a partial tag on an item.
 */
public class PartialTagger extends Tagger {

	protected void apply(final Selection sel) {
		final ModelGraph[] gs = sel.context.getModelGraphs();
		if (gs.length >= 0) {
			tagPartially(gs[0].root);
		}
	}

	/**
	 * A partial tag descends the tree until it reaches an entity node whose
	 * cardinality is 1; that node and all its descendents are then tagged.
	 * 
	 * @param node
	 */
	private void tagPartially(final HiNode node) {
		// Only tag mode is supported; untag mode throws before any node is touched.
		if (!isTagMode()) {
			throw new IllegalStateException(
					"PartiallyTaggedTagger currently not implemented for tagMode=false");
		}
		// A node counts as a full-tag root when it is an entity and getCardinality(2) returns 1;
		// otherwise the walk goes on into its children.
		if (node.isEntity() && node.getCardinality(2) == 1) {
			tagFully(node);
		} else {
			for (HiNodeCursor it = node.children(); it.hasNext();) {
				tagPartially(it.next());
			}
		}
	}

	/**
	 * A full tag tags the instance and all its descendents.
	 * 
	 * @param node
	 */
	private void tagFully(final HiNode node) {
		// The node and every descendant are tagged, with no further cardinality checks.
		selectLink(node);
		for (HiNodeCursor it = node.children(); it.hasNext();) {
			tagFully(it.next());
		}
	}

}
