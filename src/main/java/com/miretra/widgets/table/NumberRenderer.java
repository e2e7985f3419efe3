package com.miretra.widgets.table;

import java.text.NumberFormat;

/**
 * Right-aligned numbers in a given format, optionally with a fixed number of decimals.
 */
public class NumberRenderer extends FormatRenderer {

  public NumberRenderer(NumberFormat format) {
    super(format);
  }

  /**
   * @param decimals the number of fraction digits always shown
   */
  public NumberRenderer(NumberFormat format, int decimals) {
    super(withDecimals(format, decimals));
  }

  private static NumberFormat withDecimals(NumberFormat format, int decimals) {
    NumberFormat f = (NumberFormat) format.clone();
    f.setMinimumFractionDigits(decimals);
    f.setMaximumFractionDigits(decimals);
    return f;
  }
}
