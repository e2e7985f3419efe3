package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeHolder;
import com.miretra.widgets.table.RowTableModel;

/**
 * A TableModel which contains HiNodes.
 *
 * @see com.miretra.foundation.model.HiNode
 */
public class RowItemList extends RowTableModel {

	/**
	 * Creates a row item list.
	 */
	public RowItemList() {
		super(false);
	}
	
	/**
	 * Returns the node held by the row at the given index, or null
	 * if that row does not hold a node.
	 */
	public HiNode itemAt(int index) {
		// Rows may hold objects other than node holders; those rows give null.
		Object o = super.getRowObject(index);
		
		if (o instanceof NodeHolder)
			return ((NodeHolder)o).getNode();
	
		return null;
	}

	/** The same as itemAt. */
	public HiNode getNode(int index) {
		return itemAt(index);
	}

	public HiNode getItemAt(int index) {
		return itemAt(index);
	}
}
