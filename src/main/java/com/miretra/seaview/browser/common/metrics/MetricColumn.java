package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.BrowserModeListener;
import com.miretra.foundation.model.HiNode;
import com.miretra.widgets.table.AggregateCell;
import com.miretra.widgets.table.ColumnDescriptor;

/**
 * Base for columns showing values computed from an item.
 */
public abstract class MetricColumn extends ColumnDescriptor { 
	
	@Override
	public Object getValue(Object o) {
		
		// Aggregate rows are routed to displayFor, so computeValue only ever sees nodes.
		if (o instanceof AggregateCell)
			return displayFor((AggregateCell)o);

		else {
			HiNode node = asMetricItem(o);
			// An object that is not addressable is passed through as its own value.
			return node != null ? computeValue(node) : o;
		}
	}
	/**
	 * Compute the value to show in this column for the given node
	 */
	public abstract Object computeValue(HiNode node);
	
	/** 
	 * The object for display in an aggregate row. Default behavior
	 * is no aggregate display.
	 */
	public Object displayFor(AggregateCell cell) {
		return null;
	}

	/** Shows the column's values with the renderer. */
	public void displayFor(javax.swing.table.TableCellRenderer renderer) {
		setRenderer(renderer);
	}

	/** The value of the row for this column; the same as getValue. */
	public Object extractValue(Object row) {
		return getValue(row);
	}
	
	/** Get the addressable item from an object. Returns null
	    if the object does not represent an item.*/
	public HiNode asMetricItem(Object value) {
		HiNode node = BrowserModeListener.toNode(value);
		// Nodes that are not addressable are treated as non-items.
		return node != null && node.isAddressable() ? node : null;
	}	
}
