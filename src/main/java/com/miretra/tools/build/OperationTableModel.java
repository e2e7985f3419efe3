/*
 * Shows a list of operation steps as two table columns: an editable Boolean check box bound to
 * each step's included flag, and the step's read-only name. The list is kept by reference, so the
 * row count follows it, and every element must be an OperationStep or the casts fail.
 */
package com.miretra.tools.build;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The build operations as a table: a check box to include each, and its name. */
public class OperationTableModel extends AbstractTableModel {

    private final List steps;

    public OperationTableModel(List steps) {
        this.steps = steps;
    }

    public int getRowCount() {
        return steps.size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    public Object getValueAt(int row, int column) {
        OperationStep step = (OperationStep) steps.get(row);
        return column == 0 ? (Object) Boolean.valueOf(step.isIncluded()) : step.getName();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Only column 0 is written, matching isCellEditable; any value but Boolean.TRUE, null
        // included, clears the flag.
        if (column == 0) {
            ((OperationStep) steps.get(row)).setIncluded(Boolean.TRUE.equals(value));
            fireTableCellUpdated(row, column);
        }
    }
}
