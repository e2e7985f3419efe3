package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.table.AggregateCell;

/**
 * Column for items.
 */
public class ItemColumn extends MetricColumn {
	
	private final boolean wideMode;
	private final NodeLabelRenderer context;
	
	/**
	 * Creates an item column with the default title.
	 */
	public ItemColumn(NodeLabelRenderer ctx) {
		this("Item", ctx);
	}

	/**
	 * Creates an item column with the given title.
	 */
	public ItemColumn(String title, NodeLabelRenderer ctx) {
		// Qualified labels are longer, so qualified mode widens the column from 150 to 400.
		wideMode = ctx.isQualified();
		context = ctx;
		
		super.setTitle(title);
		super.setColumnClass(HiNode.class);
		super.setPreferredWidth(wideMode ? 400 : 150);
		super.setRenderer(new LabelCellRenderer(ctx));
		
		// Rows are ordered with a node ordering instead of plain comparison of the displayed
		// label.
		super.setOrder(NodeOrder.createOrder(true, true));
	}

	@Override
	public Object computeValue(HiNode node) {
		return node;
	}
	
	/**
	 * Sorting uses the name from getName(true) rather than the rendered label.
	 */
	public Object getSortValue(HiNode node) {
		return node.getName(true);
	}
	
	@Override
	public String describe(Object o) {
		return String.valueOf(o);
	}

	@Override
	public Object displayFor(AggregateCell cell) {			
		// Aggregate rows show the cell's own text where other metric columns show nothing.
		return cell.toString();
	}

	/** A message row shows its message in the item column. */
	@Override
	public Object getMessageValue(com.miretra.widgets.table.MessageRow row) {
		return row.getMessage();
	}

	public NodeLabelRenderer getContext() {
		return context;
	}
}
