/*
 * Table model that owns a list of column definitions and a list of row objects; each cell value is
 * read by its column from the row. Every load goes through loadRows, which empties the list,
 * optionally sorts the new rows with a column's KeySorter, and refills it, firing a data change
 * before and after. A single MessageRow serves as a placeholder text row, which the count methods
 * treat as empty.
 */
package com.miretra.widgets.table;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.KeySorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DependencyTableModel extends AbstractTableModel implements RecordModel {

	private final List columns = new ArrayList();
	private final List rows = new ArrayList();

	/**
	 * The column whose sorter was last used; loadRows compares against it to decide whether a
	 * repeated sortBy reverses the direction.
	 */
	private int sortColumn = 0;	
	private boolean sortAscending;
	
	public DependencyTableModel(boolean sortAscending) {
		this.sortAscending = sortAscending;		
	}
	
	public TableColumnBase addColumn(TableColumnBase col) {
		columns.add(col);
		return col;
	}

	/** Adds a column that reads the descriptor. */
	public TableColumnBase addColumn(ColumnDescriptor col) {
		return addColumn(new DescriptorColumn(col));
	}

	public void removeColumn(TableColumnBase col) {
		columns.remove(col);
	}
	
	public int getColumnDefCount() {
		return columns.size();
	}
	
	public TableColumnBase getColumn(int col) {
		return (TableColumnBase)columns.get(col);
	}
	
	public void clearRows() {
		setRows((List)null);
	}
	
	public void setRows(List rows) {
		this.loadRows(rows, this.sortAscending, this.sortColumn, false);
	}
		
	public void setMessage(String msg) {
		List r = new ArrayList(1);
		r.add(new MessageRow(msg));
		setRows(r);
	}
	
	/**
	 * Only columns that offer a sorter sort; an out-of-range index makes the lookup throw and is
	 * treated as not sortable.
	 */
	public void sortBy(int col) {
		boolean sortable;
		try {
			sortable = getColumn(col).getSorter() != null;
		} catch(Exception e) {
			sortable = false;
		}
		
		if(sortable) {
			// The rows are copied because loadRows clears this.rows before it reads the list it is
			// given. Calling again with the current column flips the sorter's direction, while a
			// new column keeps its sorter's direction.
			loadRows(new ArrayList(rows), true, col, true);
		}		
	}
	
	/** Sorts the rows by the column in the given direction. */
	public void sortBy(boolean ascending, int col) {
		if(col >= 0 && col < columns.size() && getColumn(col).getSorter() != null)
			getColumn(col).getSorter().setAscending(ascending);
		// sortColumn is set first, so loadRows sees no column change and, with reverse false,
		// keeps the direction just set; calling sortBy(true, 2) twice stays ascending.
		this.sortColumn = col;
		loadRows(new ArrayList(rows), true, col, false);
	}

	private void loadRows(List rows, boolean sort, int sortCol, boolean reverse) {
		this.rows.clear();
		fireTableDataChanged();
		
		if(rows == null) {
			rows = Collections.EMPTY_LIST;
		}
		
		KeySorter sorter = null;
		if(sort) {
			if(sortCol >= 0 && sortCol<columns.size()) {			
				 sorter = getColumn(sortCol).getSorter();
				 if(sorter != null) {
					 if(this.sortColumn != sortCol) {
						 this.sortColumn = sortCol;
					 } else if(reverse) {
						 sorter.setAscending(!sorter.isAscending());
					 }
					 
					 try {
						 // A sort failure is logged, and the rows are loaded in the order given.
						 rows = sorter.sort(rows);
					 } catch(Exception e) {
						 HeadwayLogger.info("Ignoring non-critical sort error (stack trace follows)");
						 HeadwayLogger.logStackTrace(e);
					 }
				 }
			}
		}
		this.rows.addAll(rows);
		fireTableDataChanged();
	}
	
	public int getRowCount() {
		return rows.size();
	}

	public boolean isEmptyOrPlaceholder() {
		return (this.rows.size() == 0) || (this.rows.size() == 1 && this.rows.get(0) instanceof MessageRow);
	}

	public int getDisplayRowCount() {
		return isEmptyOrPlaceholder() ? 0 : rows.size();		
	}	
		
	public int getColumnCount() {
		return columns.size();
	}

	public Object getRow(int r) {
		return rows.get(r);
	}

	public int indexOfRow(Object value) {
		// A found row gives its list index plus one, so in rows [a, b], b gives 2; a missing value
		// gives -1.
		int i = rows.indexOf(value);
		if(i > -1) {
			return i+1;
		}
		return i;
	}

	public Object getValueAt(int row, int col) {
		Object toRet = getColumn(col).extractValue(getRow(row));
		// For the placeholder row, only column 0 shows the message.
		if(toRet instanceof MessageRow && col > 0) {
			toRet = null;
		}
		return toRet;
	}

	public Object getSortKey(int row, int col) {
		return getColumn(col).sortKey(getRow(row));
	}
	
	public String getColumnName(int col) {
		return getColumn(col).getHeaderName();
	}

	public Class getColumnClass(int col) {
		return getColumn(col).getColumnClass();
	}

	public boolean isAscending() {
		return sortAscending;
	}

	public void setAscending(boolean sortState) {
		setSortState(sortState, -1);		
	}
	
	public void setSortState(boolean sortAscending, int sortColumn) {
		this.sortAscending = sortAscending;
		// A negative column keeps the current sort column, as setAscending does by passing -1.
		if(sortColumn >=0) {
			this.sortColumn = sortColumn;
		}
	}

	public boolean isCellEditable(int row, int col) {
		return getColumn(col).isEditable();
	}
	
	public List copyRows() {
		return new ArrayList(rows);
	}

	public TableColumnBase addColumnDef(TableColumnBase col) {
		return addColumn(col);
	}

	public TableColumnBase getColumnDef(int col) {
		return getColumn(col);
	}

	public Object getRowObject(int row) {
		return getRow(row);
	}

	public void setItems(List items) {
		setRows(items);
	}

	public void clear() {
		clearRows();
	}

	/**
	 * The number of real rows, not counting a placeholder message.
	 */
	public int getItemCount() {
		return isEmptyOrPlaceholder() ? 0 : getRowCount();
	}
}
