package com.miretra.widgets.table;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Edits a whole-number cell with a spinner limited to a range.
 */
public class RangeEditor extends AbstractCellEditor implements TableCellEditor {

  private final int lower;
  private final int upper;
  private final JSpinner spinner = new JSpinner();

  public RangeEditor(Number lower, Number upper) {
    // The bounds are cut to int, because the spinner counts whole numbers only.
    this.lower = lower.intValue();
    this.upper = upper.intValue();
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
    // A value that is not a number starts at the lower bound. Values out of range are clamped: 12
    // in the range 0..10 starts at 10. SpinnerNumberModel rejects a starting value outside its
    // bounds.
    int v = value instanceof Number ? ((Number) value).intValue() : lower;
    v = Math.max(lower, Math.min(upper, v));
    // A new model for every edit, so each cell starts with its own value and bounds.
    spinner.setModel(new SpinnerNumberModel(v, lower, upper, 1));
    return spinner;
  }
}
