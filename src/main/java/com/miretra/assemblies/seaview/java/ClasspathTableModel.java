package com.miretra.assemblies.seaview.java;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.miretra.analysis.core.workspace.entries.ProjectEntry;

/**
 * Lists the projects of the workspace with their classpath. The selection flag of each row can be changed so the user can
 * filter out projects that need not be analyzed.
 */
public class ClasspathTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 887101328010989882L;

	private List rows = new ArrayList();

	public ClasspathTableModel(List rows) {
		setRows(rows);

	}

	/**
	 * Overwrites the items in this model.
	 */
	public void setRows(List rows) {
		if (rows != null) {
			// A given list is kept by reference rather than copied. A null list clears the current
			// rows.
			this.rows = rows;
		} else {
			this.rows.clear();
		}
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object result = null;

		// A null row shows as empty cells in every column.
		if (rows.get(rowIndex) != null) {
			switch (columnIndex) {
				//the selection flag
				case 0:
					result = ((ProjectEntry) rows.get(rowIndex)).isSelected();
					break;
				//Return the project and classpath
				case 1:
					result = ((ProjectEntry) rows.get(rowIndex)).project;
					break;
				case 2:
					result = ((ProjectEntry) rows.get(rowIndex)).classpath;
					break;
				default:
			}
		}

		return result;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		//only responds to boolean cell changes
		if (aValue instanceof Boolean) {
			((ProjectEntry) rows.get(rowIndex)).setSelected(((Boolean) aValue).booleanValue());
			// Only Boolean values change anything, and they set the row's selection flag.
			this.fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		//only the selection column is editable
		if (columnIndex == 0) return true;
		return false;
	}

	@Override
	public Class getColumnClass(int column) {
		// The column class is taken from the first row; without a row or a value there, the
		// default class is used.
		Object value = rows.isEmpty() ? null : getValueAt(0, column);
		return value != null ? value.getClass() : super.getColumnClass(column);
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				// The selection column has no title.
				return ""; //General word for something representing a selection
			case 1:
				return "Project";
			case 2:
				return "classpath";
			default:
				return super.getColumnName(column);
		}
	}
}
