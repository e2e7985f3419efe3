package com.miretra.widgets.table;

import java.text.NumberFormat;

/**
 * Table cells holding numbers, right-aligned in the given format.
 */
public class NumberCellRenderer extends NumberRenderer {

  /**
   * Adds nothing to NumberRenderer; the format alone decides the text.
   */
  public NumberCellRenderer(NumberFormat format) {
    super(format);
  }
}
