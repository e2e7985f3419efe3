/*
 * Builds a metrics table with a name column, two metric columns and two integer columns. The
 * metric columns use a renderer that formats values and grays those below their threshold. Each
 * data row is a NavigatableMetricsItem read by string key. Total rows give null values and null
 * sort keys in the metric and integer columns. The formats are static and reassigned by every new
 * instance, so all instances use the formats of the latest one built.
 */
package com.miretra.widgets.metrics;

import com.miretra.foundation.navigatable.MetricValue;
import com.miretra.foundation.navigatable.NavigatableMetricsItem;
import com.miretra.widgets.table.TotalRow;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MetricsTable extends NavigatorTable {

  static NumberFormat percentFormat, numberFormat;

  public MetricsTable(boolean doubleClickNavigates) {
    super(doubleClickNavigates);

    // Two fraction digits exactly; for example, 0.1234 shows as 12.34% in an English locale.
    percentFormat = NumberFormat.getPercentInstance();
    percentFormat.setMinimumFractionDigits(2);
    percentFormat.setMaximumFractionDigits(2);

    numberFormat = NumberFormat.getInstance();

    addColumn(new NameColumn("Offenders"));

    addColumn(new MetricColumn("Tangled", percentFormat));
    addColumn(new MetricColumn("Fat", numberFormat));
    addColumn(new IntegerColumn("Size", "Size"));
    addColumn(new IntegerColumn("XS", "Value"));

    // Sorts by the XS column, which is the last column added.
    sortBy(getColumnCount() - 1);

  }

  /**
   * Integer-valued column with sorting.
   */
  public class IntegerColumn extends CountColumn {

    private final String key;

    /**
     * The header and the key can differ: the Size column reads key Size, while the XS column reads
     * key Value.
     */
    public IntegerColumn(String header, String key) {
      super(header);

      super.setPreferredWidth(40);
      super.getSorter().setAscending(false);
      this.key = key;
    }

    @Override
    public Object extractValue(Object item) {
      if (item instanceof TotalRow)
        return null;
      // The cell shows formatted text, but sortKey casts the raw number to Integer. So getNumber
      // must return an Integer for this key.
      Number count = ((NavigatableMetricsItem) item).getNumber(key);
      return count != null ? numberFormat.format(count) : null;
    }

    @Override
    public String getDisplayText(Object item) {
      return item instanceof TotalRow ? null : ((NavigatableMetricsItem) item).name;
    }

    @Override
    public Comparable sortKey(Object item) {
      return item instanceof TotalRow ? null : (Integer) ((NavigatableMetricsItem) item)
          .getNumber(key);
    }

  }

  /**
   * Metric value column with sorting.
   */
  public class MetricColumn extends CountColumn {

    private final String key;

    /**
     * The key serves as both the header and the metric name. For example, the Tangled column reads
     * metric Tangled.
     */
    public MetricColumn(String key, NumberFormat format) {
      super(key);

      super.setPreferredWidth(55);
      super.setMaxWidth(60);
      super.setCellRenderer(new PercentRenderer(format));

      this.key = key;

    }

    @Override
    public Object extractValue(Object item) {
      if (item instanceof TotalRow)
        return null;
      // Returns the MetricValue itself rather than text; PercentRenderer casts and formats it.
      return ((NavigatableMetricsItem) item).getMetricValue(key);
    }

    @Override
    public String getDisplayText(Object item) {
      return item instanceof TotalRow ? null : ((NavigatableMetricsItem) item).name;
    }

    @Override
    public Comparable sortKey(Object item) {
      // The sort key casts getNumber to Double, so this key must also yield a Double from
      // getNumber.
      return item instanceof TotalRow ? null : (Double) ((NavigatableMetricsItem) item)
          .getNumber(key);
    }

  }

  private class PercentRenderer extends DefaultTableCellRenderer {

    private final NumberFormat format;

    public PercentRenderer(NumberFormat format) {
      this.format = format;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      setHorizontalAlignment(JLabel.RIGHT);

      // Text and icon are cleared after the superclass call, so a null value renders as an empty
      // cell.
      setText(null);
      setIcon(null);

      if (value != null) {

        if (isSelected) {
          setForeground(Color.WHITE);
        } else {
          setForeground(Color.BLACK);
        }

        // A value below its threshold is grayed whether or not the row is selected. For example,
        // 0.05 against a threshold of 0.10 shows light gray. Otherwise text is white on selected
        // rows and black elsewhere.
        MetricValue item = (MetricValue) value;

        setText(format.format(item.value));

        if (item.value < item.threshold) {
          setForeground(Color.LIGHT_GRAY);
        }

      }

      return this;

    }
  }

}
