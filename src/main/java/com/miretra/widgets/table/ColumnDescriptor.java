package com.miretra.widgets.table;

import com.miretra.util.MultiKeySorter;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Describes one column of a row table: how to get its value from a row object, and its title, tooltip, widths,
 * renderer and sorting.
 */
public abstract class ColumnDescriptor {

  /**
   * Whether and how a column may be sorted.
   */
  public static class SortOptions {
    /**
     * Sortable by default.
     */
    private boolean sortable = true;

    public boolean isSortable() {
      return sortable;
    }

    public void setSortable(boolean sortable) {
      this.sortable = sortable;
    }

    /** The direction rows are first sorted in when the user sorts by the column (ascending by default). */
    private boolean ascending = true;

    public boolean isAscending() {
      return ascending;
    }

    public void setAscending(boolean ascending) {
      this.ascending = ascending;
    }
  }

  private String title = "";
  private String toolTip;
  private Class columnClass = Object.class;
  /**
   * Used as given; the width limits below are applied only when set.
   */
  private int preferredWidth = 100;
  /**
   * -1 means unset: installColumn then leaves the Swing column's own limit in place.
   */
  private int maxWidth = -1;
  private int minWidth = -1;
  private boolean resizable = true;
  /**
   * Not editable by default.
   */
  private boolean editable;
  private TableCellRenderer renderer;
  private MultiKeySorter order;
  private final SortOptions sortOptions = new SortOptions();

  /**
   * The value shown in this column for the row object.
   */
  public abstract Object getValue(Object row);

  /**
   * The text for the row's value, e.g. for tooltips and copying.
   */
  public String describe(Object row) {
    Object value = getValue(row);
    // A null value gives null text, not "null".
    return value == null ? null : value.toString();
  }

  /**
   * The key rows are sorted by: the value if comparable, otherwise its text.
   */
  public Comparable getComparable(Object row) {
    Object value = getValue(row);
    // A null value is returned as the key, so the sorter must accept null keys.
    if (value == null || value instanceof Comparable)
      return (Comparable) value;
    // Values that are not comparable sort by their text, e.g. "10" before "9".
    return describe(row);
  }

  /**
   * Applies the title-independent settings (widths, renderer) to the Swing column.
   */
  protected void installColumn(TableColumn column) {
    column.setHeaderValue(title);
    if (renderer != null)
      column.setCellRenderer(renderer);
    column.setPreferredWidth(preferredWidth);
    if (maxWidth >= 0)
      column.setMaxWidth(maxWidth);
    if (minWidth >= 0)
      column.setMinWidth(minWidth);
    column.setResizable(resizable);
    // configureColumn runs last, so a subclass can override any standard setting.
    configureColumn(column);
  }

  /**
   * Further setup of the Swing column by subclasses, after the standard settings.
   */
  protected void configureColumn(TableColumn column) {
  }

  /**
   * The tooltip of the header.
   */
  public String getHeaderToolTip() {
    return getToolTip();
  }

  /**
   * The tooltip of the row's cell; by default its text.
   */
  public String getToolTip(Object row) {
    return describe(row);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getToolTip() {
    return toolTip;
  }

  public void setToolTip(String toolTip) {
    this.toolTip = toolTip;
  }

  public Class getColumnClass() {
    return columnClass;
  }

  public void setColumnClass(Class columnClass) {
    this.columnClass = columnClass;
  }

  public int getPreferredWidth() {
    return preferredWidth;
  }

  public void setPreferredWidth(int preferredWidth) {
    this.preferredWidth = preferredWidth;
  }

  public int getMaxWidth() {
    return maxWidth;
  }

  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }

  public int getMinWidth() {
    return minWidth;
  }

  public void setMinWidth(int minWidth) {
    this.minWidth = minWidth;
  }

  /**
   * Minimum, preferred and maximum width all become the given width.
   */
  public void setFixedWidth(int width) {
    // Equal minimum and maximum widths keep the column from being resized in width even when
    // resizable is set.
    preferredWidth = maxWidth = minWidth = width;
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public TableCellRenderer getRenderer() {
    return renderer;
  }

  public void setRenderer(TableCellRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * The order used instead of the comparable keys when rows are sorted by this column; may be null.
   */
  public MultiKeySorter getOrder() {
    return order;
  }

  public void setOrder(MultiKeySorter order) {
    this.order = order;
  }

  public SortOptions getSortOptions() {
    return sortOptions;
  }
}
