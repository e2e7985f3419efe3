/*
 * Sets horizontal centring once, in the constructor, on an otherwise standard default table cell
 * renderer.
 */
package com.miretra.widgets.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cells with centred content.
 */
public class CenteredCellRenderer extends DefaultTableCellRenderer {

  public CenteredCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }
}
