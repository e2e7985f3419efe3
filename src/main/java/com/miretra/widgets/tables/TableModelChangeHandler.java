/*
 * Turns the adapter's before and after model-change hooks into beforeChange and afterChange, which
 * subclasses must implement; the hooks are final, so a subclass cannot replace them and bypass the
 * two calls.
 */
package com.miretra.widgets.tables;

import com.miretra.widgets.table.ModelChangeAdapter;

import javax.swing.JTable;

/**
 * Brackets every change of a table's data with beforeChange and afterChange.
 */
public abstract class TableModelChangeHandler extends ModelChangeAdapter {

  protected TableModelChangeHandler(JTable table) {
    super(table);
  }

  @Override
  protected final void beforeModelChange(JTable table) {
    beforeChange(table);
  }

  @Override
  protected final void afterModelChange(JTable table) {
    afterChange(table);
  }

  protected abstract void beforeChange(JTable table);

  protected abstract void afterChange(JTable table);
}
