package com.miretra.widgets.table;

import java.text.Format;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows cell values through a Format; values the format cannot handle are shown as text. Numbers are
 * right-aligned.
 */
public class FormatRenderer extends DefaultTableCellRenderer {

  private final Format format;

  public FormatRenderer(Format format) {
    this.format = format;
  }

  @Override
  protected void setValue(Object value) {
    // Alignment is set for each value because one renderer is reused for every cell.
    setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
    if (value == null) {
      setText("");
    } else {
      try {
        setText(format.format(value));
      } catch (IllegalArgumentException e) {
        setText(value.toString());
      }
    }
  }
}
