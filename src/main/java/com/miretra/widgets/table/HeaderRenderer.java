package com.miretra.widgets.table;

import com.miretra.widgets.ValueRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Renders column (or matrix) headers as labels. A label renderer, when set, draws the header value; subclasses
 * adjust the label per column through styleLabel and configureLabel.
 */
public class HeaderRenderer extends JLabel implements TableCellRenderer {

  private ValueRenderer labelRenderer;

  public HeaderRenderer() {
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
    // The look-and-feel border may be null; then an etched border is set at render time.
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  /**
   * A renderer for the given table header, in its font and colours.
   */
  public HeaderRenderer(JTableHeader header) {
    // Font and colours are taken once; later changes to the header are not followed.
    this();
    setFont(header.getFont());
    setForeground(header.getForeground());
    setBackground(header.getBackground());
  }

  public void setLabelRenderer(ValueRenderer labelRenderer) {
    this.labelRenderer = labelRenderer;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    if (labelRenderer != null) {
      labelRenderer.render(this, value, false);
    } else {
      // A null value shows as empty text.
      setText(value == null ? "" : value.toString());
    }
    if (getBorder() == null)
      setBorder(BorderFactory.createEtchedBorder());
    // styleLabel and configureLabel run after the text is set, so subclasses can change text,
    // alignment, font and icon per column.
    styleLabel(this, value, column);
    configureLabel(this, value, column);
    return this;
  }

  /**
   * Sets the alignment and font of the header label of the given column.
   */
  protected void styleLabel(JLabel label, Object value, int column) {
  }

  /**
   * Sets the icon and text of the header label of the given column.
   */
  protected void configureLabel(JLabel label, Object value, int column) {
  }
}
