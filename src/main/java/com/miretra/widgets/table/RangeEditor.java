package com.miretra.widgets.table;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a number cell with a spinner limited to a range.
 */
public class RangeEditor extends AbstractCellEditor implements TableCellEditor {

  private final double lower;
  private final double upper;
  private final JSpinner spinner = new JSpinner();

  public RangeEditor(Number lower, Number upper) {
    this.lower = lower.doubleValue();
    this.upper = upper.doubleValue();
  }

  public Object getCellEditorValue() {
    return spinner.getValue();
  }

  @Override
  public boolean stopCellEditing() {
    // the typed text becomes the value; text that is no number within the range reverts
    try {
      spinner.commitEdit();
    } catch (ParseException e) {
    }
    return super.stopCellEditing();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    double v = value instanceof Number ? ((Number) value).doubleValue() : lower;
    v = Math.max(lower, Math.min(upper, v));
    double step = Math.max((upper - lower) / 100, Double.MIN_VALUE);
    spinner.setModel(new SpinnerNumberModel(v, lower, upper, step));
    return spinner;
  }
}
