package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.analysis.Reachability;
import com.miretra.foundation.layering.Aggregator;
import com.miretra.foundation.layering.ClosureBuilder;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.layering.Level;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.layering.PartitionGraph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.seaview.browser.common.metrics.DepthColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds items whose children depend on each other at any level.
 */
public class DependencySeeker extends AbstractSeeker {

	/**
	 * A single shared instance is reused by every DependencySeeker; compute is called again for
	 * each graph checked.
	 */
	private static final Reachability reachability = new Reachability();

	@Override
	protected void addColumns(RowItemList t) {
		t.addColumn(new DepthColumn());
		t.setSorting(true, 1);
	}

	@Override
	protected List findNotables(ModelGraph snapshot) {

		List l = new ArrayList();
		collectDependent(snapshot.findLeaf(), l);
		return l;
	}

	private void collectDependent(HiNode node, List l) {

		// Only countable nodes with countable children are examined, and descendants are not
		// visited otherwise.
		if (containsMatch(node)) {

			Graph lg = node.getGraph(false);
			// A node whose graph is empty is skipped along with its whole subtree.
			if (lg.getNodeList().size() > 0) {

				/*
				 * stitch together the transitive closure and aggregate up
				 */
				PartitionGraph currentLevel = new PartitionGraph(lg, false);
				Decoration tc = new ClosureBuilder(currentLevel, new Aggregator()).build();

				/*
				 * anything an immediate child is dependent on at any level?
				 */
				if (hasDependency(tc))
					l.add(node);

				/*
				 * look again at ALL descendants to see if anything else is
				 * dependent.
				 */
				NodeIterator i = node.childIterator();
				while (i.hasNext())
					collectDependent(i.nextNode(), l);
			}
		}
	}

	/**
	 * Checks the top level, then recurses into each partition's nested decoration, stopping at the
	 * first dependency found.
	 */
	private boolean hasDependency(Decoration tc) {

		Graph g = tc.getGraph(false);

		/*
		 * check the top level first!
		 */
		if (hasDependencyIn(g.getTopLevel()))
			return true;

		/*
		 * recurse
		 */
		NodeCursor nce = g.nodeCursor();
		while (nce.hasNext()) {

			Partition p = (Partition) nce.next();
			tc = p.isGroup() ? (Decoration) p.getData() : null;
			if (tc != null && hasDependency(tc))
				return true;
		}

		return false;
	}

	private boolean hasDependencyIn(Graph g) {

		// Must run before reading levels, since each partition's Level reachability comes from
		// this computation.
		reachability.compute(g);
		NodeCursor nce = g.nodeCursor();
		while (nce.hasNext()) {
			Partition p = (Partition) nce.next();
			/*
			 * dep if there is any 'from' reachability
			 */
			if (!reachability.getReachable(p, true).isEmpty())
				return true;
		}

		return false;
	}

}
