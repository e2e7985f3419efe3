package com.miretra.seaview.browser.common.metrics;

import com.miretra.foundation.BrowserModeListener;
import com.miretra.foundation.model.HiNode;
import com.miretra.widgets.table.AggregateCell;
import com.miretra.widgets.table.ColumnDescriptor;

/**
 * Base for columns showing values computed from an item.
 */
public abstract class MetricColumn extends ColumnDescriptor implements com.miretra.util.KeySorter.SortKeyExtractor { 
	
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

	/** The key rows are sorted by in this column; the same as getComparable. */
	public Comparable sortKey(Object row) {
		return getComparable(row);
	}

	/** The class of the column's values; the same as setColumnClass. */
	public void setValueClass(Class valueClass) {
		setColumnClass(valueClass);
	}

	/** The same as setPreferredWidth. */
	public void setWidth(int width) {
		setPreferredWidth(width);
	}

	/** The same as getPreferredWidth. */
	public int getWidth() {
		return getPreferredWidth();
	}

	/** The same as getSortOptions. */
	public SortOptions getSorting() {
		return getSortOptions();
	}

	/** What a message row shows in this column: nothing; the item column shows the message. */
	public Object getMessageValue(com.miretra.widgets.table.MessageRow row) {
		return null;
	}
	
	/** Get the addressable item from an object. Returns null
	    if the object does not represent an item.*/
	public HiNode asMetricItem(Object value) {
		HiNode node = BrowserModeListener.toNode(value);
		// Nodes that are not addressable are treated as non-items.
		return node != null && node.isAddressable() ? node : null;
	}	
}
