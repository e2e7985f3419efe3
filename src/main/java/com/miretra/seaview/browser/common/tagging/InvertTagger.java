/*
 * Flips the tag of every node in the project's model, whatever items the selection holds.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.state.NodeState;
import com.miretra.seaview.browser.Selection;

/**
 * Tagger that inverts all the tags
 * 
 */
public class InvertTagger extends Tagger {

	final protected void apply(final Selection tagSet){

		for (NodeCursor it = tagSet.context.getModel().graph.nodes(); it.hasNext();) {
			NodeState cl = (NodeState) it.next().userObject;
			cl.setTagged(!cl.isTagged());
		}
		// Set unconditionally, so runTag always flags the model roots.
		nodesChanged = true;
	}
   
}
