package com.miretra.foundation.model.token;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.AbstractNodeFilter;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFinder;
import com.miretra.foundation.model.Relation;
import com.miretra.foundation.filter.ViewFilter;
import com.miretra.foundation.xbase.ViewProvider;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;
import com.miretra.util.key.SeparatedKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a token tree from a graph whose node keys are tokenizable strings.
 * Each leaf token is attached below the meta tokens of its parent keys, which
 * are created as needed; tokens without a parent go to the root.
 */

public class TokenTreeBuilder extends AbstractNodeFilter implements ViewProvider {

	private final XbSet tree;

	private final ModelGraph rootContainer;

	public TokenTreeBuilder(Graph names, String pathLimit) throws Exception {

		tree = new XbSet(names, this);

		rootContainer = new ModelGraph(tree, this);

		// This map is shared by all nodes, so keys that are equal by equals and hashCode map to
		// one meta token.
		Map stringTokens = new HashMap();
		{
			for (NodeCursor it = names.nodeIterator(); it.hasNext();) {
				Node node = it.next();
				LeafToken token = new LeafToken(node);
				// The leaf's parent key is passed, so each leaf sits below the meta token for its
				// parent key, or at the root when it has none.
				attachNode(token, token.getToken().getParent(), stringTokens);
			}
		}
	}

	/**
	 * Attaches node below the meta token for key, creating that token and, recursively, its chain
	 * of parent keys up to the root. A null key attaches straight to the root.
	 */
	private void attachNode(HiNode node, SeparatedKey key, Map parent) {

		if (key == null) {
			rootContainer.root.addChild(node);
		} else {
			MetaToken token = (MetaToken) parent.get(key);
			// A meta token found in the map already has its chain attached, so only new ones
			// recurse. Each meta token is attached exactly once.
			if (token == null) {
				token = new MetaToken(key);
				parent.put(key, token);
				attachNode(token, token.getToken().getParent(), parent);
			}
			token.addChild(node);
		}
	}

	/**
	 * @return entity tree
	 */
	public ModelGraph getRootContainer() {
		return rootContainer;
	}

	/**
	 * This builder only builds its tree in the constructor; the view methods below throw.
	 */
	public XbSet buildXbSet(JobContext ctx) {
		throw new UnsupportedOperationException();
	}

	public String getViewName() {
		throw new UnsupportedOperationException();
	}

	public String getViewDescription() {
		throw new UnsupportedOperationException();
	}

	public Relation createRelation() {
		throw new UnsupportedOperationException();
	}

	public ViewFilter getOptions() {
		return null;
	}

	public boolean isSplittable() {
		return false;
	}

	public boolean isCollapsible() {
		return false;
	}

	public boolean isMovable() {
		return false;
	}

	protected ModelGraph buildModel(XbSet xb, JobContext ctx, NodeFinder finder) {
		throw new UnsupportedOperationException();
	}

}
