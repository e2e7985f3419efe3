/*
 * Lists one node for each cluster that TangleUtil finds in the snapshot's graph when the cluster
 * has at least two members and fewer than the cutoff. Each kept node stores its member count as a
 * property keyed by this seeker, and ClusterSizeColumn reads that property back for the table.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.graph.tangle.TangleUtil;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.graph.GraphSource;
import com.miretra.seaview.browser.common.metrics.MetricColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class IsolatedClusterSeeker extends AbstractSeeker {

	private int clusterCutoff = 10;

	@Override
	public void configure(Element def, ApplicationContext project) {
		super.configure(def, project);

		try {
			// If the attribute is missing, getAttribute returns null. That null, or a value that
			// is not an integer, throws here, and the cutoff stays at 10.
			this.clusterCutoff = def.getAttribute("cutoff").getIntValue();
		} catch (Exception e) {
			// noop - use default
		}
	}

	@Override
	protected void addColumns(RowItemList t) {
		t.addColumn(new ClusterSizeColumn());
	}

	@Override
	protected List findNotables(ModelGraph snapshot) {
		List notables = new ArrayList();

		GraphSource peek = GraphSource.forSnapshot(project, snapshot);
		// When no graph source exists, an empty list is returned instead of null, so the table
		// shows no rows rather than the not-available message.
		if (peek != null) {
			/*
			 * Keep clusters with more than one member and fewer members than the cutoff
			 */
			List<TangleUtil> clusters = TangleUtil.findClusters(peek.getGraph());
			for (TangleUtil cluster : clusters) {
				List dependencies = cluster.getMembers();
				// With the default cutoff of 10, clusters of 2 to 9 members are kept, and clusters
				// of 1 or 10 members are dropped.
				if ((dependencies.size() > 1) && (dependencies.size() < clusterCutoff)) {
					HiNode n = snapshot.getNode(cluster.getId((byte) 1));
					if (n == null) {
						// no such node in this snapshot
						continue;
					}
					// The property is keyed by this seeker instance, so counts stored by other
					// seeker instances stay separate.
					n.setProperty(this, new Integer(dependencies.size()));
					notables.add(n);
				}
			}
		}
		return notables;
	}

	@Override
	public String toString() {
		return "Isolated clusters";
	}

	/*
	 * ----------------------- size column -----------------------
	 */
	private class ClusterSizeColumn extends MetricColumn {

		ClusterSizeColumn() {
			setTitle(" ");
			setValueClass(Integer.class);
			setWidth(50);
			setRenderer(new NumberRenderer(NumberFormat.getInstance()));
			getSorting().setAscending(false);
			setToolTip("Cluster size");
		}

		@Override
		public Object computeValue(HiNode node) {

			// Returns null for nodes this seeker did not store a count on.
			return node.getProperty(IsolatedClusterSeeker.this);
		}
	}
}
