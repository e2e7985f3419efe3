package com.miretra.widgets.table;

import java.text.NumberFormat;

/**
 * Right-aligned numbers in a given format.
 */
public class NumberRenderer extends FormatRenderer {

  /**
   * The format decides the text; a percent format, for example, shows 0.2 as 20%.
   */
  public NumberRenderer(NumberFormat format) {
    super(format);
  }

  /**
   * @param pad the padding of the cell, which its border already gives
   */
  public NumberRenderer(NumberFormat format, int pad) {
    super(format);
  }
}
