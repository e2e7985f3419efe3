package com.miretra.widgets.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cells; the full text is also the tooltip, so cut-off text can be read.
 */
public class TextCellRenderer extends DefaultTableCellRenderer {

  @Override
  protected void setValue(Object value) {
    String text = value == null ? "" : value.toString();
    setText(text);
    // Empty text gets a null tooltip, which turns the tip off instead of showing an empty one.
    setToolTipText(text.length() > 0 ? text : null);
  }
}
