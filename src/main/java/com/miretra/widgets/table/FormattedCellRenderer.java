package com.miretra.widgets.table;

import java.text.Format;

/**
 * A cell renderer that formats values, e.g. counts with digit grouping.
 */
public class FormattedCellRenderer extends FormatRenderer {

  public FormattedCellRenderer(Format format) {
    // Numbers right-aligned; values the format rejects shown as text.
    super(format);
  }
}
