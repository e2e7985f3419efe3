package com.miretra.widgets.table;

import java.text.DateFormat;

/**
 * Table cells holding dates, shown in the given format.
 */
public class DateCellRenderer extends FormatRenderer {

  public DateCellRenderer(DateFormat format) {
    // Values the date format rejects are shown through toString.
    super(format);
  }
}
