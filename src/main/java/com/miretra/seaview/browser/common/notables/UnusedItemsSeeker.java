/*
 * Lists nodes in the configured scope for which UsageCounter reports no usages, walking down from
 * the snapshot root. The walk descends only through nodes outside the scope, so nodes below an
 * in-scope node are never examined. An unused node that has a child named driverName is left out.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.Scope;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.metrics.DepthColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.widgets.usage.UsageCounter;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Implements unused items seeker.
 */
public class UnusedItemsSeeker extends AbstractSeeker {

	private Scope scope;

	private String driverName = "";

	@Override
	public void configure(Element def, ApplicationContext project) {
		super.configure(def, project);

		String id = def.getAttributeValue("scope");
		// The scope is used without a null check in collectUnused, so configure must run before
		// any seek.
		this.scope = project.getApplication().getConfiguration().getScopeFactory().get(id);
		
		if ((def.getAttributeValue("driver-name")) != null) {
			driverName = def.getAttributeValue("driver-name");
		}
	}

	@Override
	protected void addColumns(RowItemList t) {
		t.addColumn(new DepthColumn());
		// Sorting uses column 0, which is the label column added by getTable.
		t.setSorting(true, 0);
	}

	@Override
	protected List findNotables(ModelGraph snapshot) {
		List l = new ArrayList();
		collectUnused(snapshot.root, l);
		return l;
	}

	private void collectUnused(HiNode node, List l) {

		/*
		 * Collect nodes that are in scope
		 */
		if (scope.accept(node)) {
			/*
			 * And are unused, skipping those with a child named driverName
			 */
			if (new UsageCounter(null, node, false).count() == 0) {
				boolean isUsedByDriver = false;
				for (HiNode n : (List<HiNode>) node.getChildList()) {
					String name = n.getName(false);
					// Names must match exactly. One matching child is enough to leave the node
					// out.
					if (name.equals(driverName)) {
						isUsedByDriver = true;
						break;
					}
				}
				if (!isUsedByDriver)
					l.add(node);
			}
		}

		/*
		 * recursively add the descendants
		 */
		else
			for (HiNode n : (List<HiNode>) node.getChildList())
				collectUnused(n, l);

	}
}
