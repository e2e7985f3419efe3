package com.miretra.seaview.metrics.config;

import com.miretra.widgets.table.ColorEditor;
import com.miretra.widgets.table.ColorRenderer;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.RangeEditor;
import com.miretra.widgets.table.TableColumnBase;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * ConfigTable is a multi-column table for editing the metric entries of a
 * single XS configuration.
 */
public class ConfigTable extends DependencyTable {
  /**
   * The editor for this table's configuration entries
   */
  private final ConfigEditor editor;

  /**
   * The component for the parent of this table's containing layer. This is used
   * as the owner for the color editor.
   */
  private final Component parent;

  /**
   * Sole table model instance
   */
  private DependencyTableModel model;

  /**
   * The config being edited
   */
  private final ConfigItem config;

  /**
   * Sole instance of the default cell renderer
   */
  private final TableCellRenderer renderer = new ValueCellRenderer();

  /**
   * Was the table in edit mode the last time we flipped mode?
   */
  private boolean editable;

  /**
   * Construct an instance.
   * 
   * @param parent parent component (for editor dialog)
   * @param configEditor config editor instance to which the table should be
   *          added
   * @param forced if true, the table is constructed in editable state
   */
  public ConfigTable(Component parent, ConfigEditor configEditor,
      boolean forced) {
    // Whatever the flag passed to DependencyTable means, it is fixed for the life of this table;
    // only the model is rebuilt later.
    super(false);
    editor = configEditor;
    this.parent = parent;
    // This object is the table's own copy. setConfig copies values into it and never replaces it,
    // so getConfig always returns this same instance.
    config = new ConfigItem(configEditor.configStore);

    editable = !forced; // ensures that setEditable() below builds the model
    // The model stays null until this call builds it. Every new entry starts unselected, so a
    // table built in view mode starts with no rows.
    setEditable(forced);

    // get tool tips working
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /**
   * Get the config being edited.
   * 
   * @return config.
   */
  public ConfigItem getConfig() {
    return config;
  }

  /**
   * Is the table in edit mode?
   * 
   * @return true if so.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Row indices refer to the model's row list. In view mode that list holds only selected entries,
   * so row i is not always entry i of the config.
   */
  private ConfigItem.MetricEntry getEntry(int row) {
    return (ConfigItem.MetricEntry) model.getRow(row);
  }

  /**
   * Column indices shift by one between modes. In edit mode column 0 is the checkbox column;
   * otherwise column 0 is the colour column.
   */
  private ColumnBase getColumn(int col) {
    return (ColumnBase) model.getColumn(col);
  }

  /**
   * Set the configuration being edited.
   * 
   * @param config config.
   */
  public void setConfig(ConfigItem config) {
    // setEditable passes this same object back in, so the copy is skipped and only the row list is
    // rebuilt.
    if (this.config != config) {
      this.config.copyFrom(config);
    }

    // Edit mode lists every entry so that disabled ones can be switched on. View mode lists only
    // the selected entries.
    List rows = new ArrayList();
    for (int i = 0; i < this.config.size(); i++)
      if (this.config.getEntry(i).isSelected() || editable)
        rows.add(this.config.getEntry(i));

    ((DependencyTableModel) getModel()).setRows(rows);

    if (this.config != config) {
    }
  }

  /**
   * Change editable state of the table.
   * 
   * @param editable true if the table should be editable.
   */
  public void setEditable(boolean editable) {
    // This early return is why the constructor primes the flag to the opposite value first.
    if (this.editable == editable)
      return;

    this.editable = editable;

    // A fresh model is built on each switch because the set of columns differs between the two
    // modes.
    model = new DependencyTableModel(false);

    // column 0 (if used) is 'enabled' checkboxes;
    // set up the columns for the model
    if (editable) {
      model.addColumn(new EnabledColumn());
    }

    model.addColumn(new ColorColumn());
    model.addColumn(new MetricColumn());
    model.addColumn(new ThresholdColumn());
    // The model must be installed before setConfig, which pushes its rows through getModel().
    setModel(model);
    // setting the configuration updates the model
    setConfig(config);
  }

  /**
   * Get the appropriate cell editor for the given cell. We return a non-null
   * editor only if this ConfigTable is editable and either it's the first
   * column or the entry is selected (enabled) and has no fixed value.
   * 
   * @param row row number.
   * @param column column number.
   * @return the editor for the specified cell, or null if it should not be
   *         editable.
   */
  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    // Column 0 is the checkbox only in edit mode, so in view mode this branch is never reached.
    // The checkbox stays editable on a disabled row so the row can be switched back on.
    if (editable) {
      ConfigItem.MetricEntry entry = getEntry(row);
      // An entry whose bounds have lower equal to upper has a fixed value. Apart from its
      // checkbox, such an entry never gets an editor.
      boolean ok = entry.isSelected() && (entry.fixedValue() == null);
      if (column == 0 || ok) {
        return getColumn(column).createEditor(entry);
      }
    }
    return null;
  }

  /**
   * Set the value for the underlying element.
   * 
   * @param value new value for element.
   * @param row row in which the element is displayed.
   * @param column column in which the element is displayed.
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    // writeValue returns false when the value is unchanged, so editing a cell to its current value
    // fires no config change.
    if (editable && getColumn(column).writeValue(getEntry(row), value)) {
      model.fireTableRowsUpdated(row, row);
      editor.fireConfigChange(new ConfigChange(this, config, 1));
    }
  }

  /**
   * Provide an instance of this on construction or reconstruction to avoid
   * warnings in JTable.configureEnclosingScrollPane().
   */
  private class ValueCellRenderer extends DefaultTableCellRenderer {
    /**
     * Implements the interface to provide formatting info for a cell.
     * 
     * @param table actual table.
     * @param value value to assign.
     * @param isSelected true if cell is selected.
     * @param hasFocus true if cell has focus.
     * @param row row index.
     * @param column column index.
     * @return this cell renderer.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
          row, column);
      // The text of disabled entries is drawn in the disabled state.
      setEnabled(getEntry(row).isSelected());
      // formatting should be right-justified for numbers, left otherwise
      super.setHorizontalAlignment((value instanceof Number) ? SwingConstants.RIGHT
          : SwingConstants.LEFT);
      return this;
    }
  }

  /**
   * Column definition for selected flags.
   */
  private class EnabledColumn extends ColumnBase {

    /**
     * Editor used by this column.
     */
    private final DefaultCellEditor checkEditor = new DefaultCellEditor(
        new JCheckBox());

    /**
     * Construct an instance.
     */
    EnabledColumn() {
      super();
      setHeaderName(" ");
      setColumnClass(Boolean.class);
      setEditable(true);
      // The column width is taken from a checkbox's preferred size, so the width matches the
      // editor exactly.
      setFixedWidth((int) new JCheckBox().getPreferredSize().getWidth());
      setTooltipText("Enabled/Disabled in this configuration");
    }

    /**
     * Read and return the value from the given object.
     * 
     * @param obj object being read
     * @return value held in the element.
     */
    @Override
    public Object readValue(ConfigItem.MetricEntry obj) {
      return new Boolean(obj.isSelected());
    }

    /**
     * Get editor for manipulating the column. Always returns a default
     * JCheckBox.
     * 
     * @param obj element being edited
     * @return JCheckBox editor.
     */
    @Override
    TableCellEditor createEditor(ConfigItem.MetricEntry obj) {
      // One editor is shared by every row of this column.
      return checkEditor;
    }

    /**
     * Update the selected flag of the given element.
     * 
     * @param obj element being written
     * @param value new value for element.
     * @return true if element was changed.
     */
    @Override
    boolean writeValue(ConfigItem.MetricEntry obj, Object value) {
      // The column class is Boolean, so the value is expected to be a Boolean; any other type
      // throws ClassCastException.
      boolean selected = ((Boolean) value).booleanValue();
      boolean changed = obj.isSelected() != selected;
      if (changed) {
        obj.setSelected(selected);
      }
      return changed;
    }

  } // End of EnabledColumn class

  /**
   * Column definition for threshold.
   */
  private class ThresholdColumn extends ColumnBase {
    /**
     * Construct an instance.
     */
    ThresholdColumn() {
      super();
      setHeaderName("Threshold");
      setColumnClass(Number.class);
      setEditable(true);
      setCellRenderer(renderer);
      setTooltipText("Highest permitted value for metric before items are deemed to be problematic");
    }

    /**
     * Read value from object. This is an Integer for display purposes.
     * 
     * @param obj object to read.
     * @return displayed value.
     */
    @Override
    public Object readValue(ConfigItem.MetricEntry obj) {
      // The value is returned as an Integer so that ValueCellRenderer right-aligns it as a Number.
      return new Integer(obj.getThreshold());
    }

    /**
     * Get an editor for this object: a RangeEditor appropriate to the range
     * allowed in the element.
     * 
     * @param entry element being edited.
     * @return a RangeEditor.
     */
    @Override
    TableCellEditor createEditor(ConfigItem.MetricEntry entry) {
      // A new editor is built for each edit so its limits match this entry's bounds. For example,
      // bounds 0 to 100 give an editor limited to 0..100.
      return new RangeEditor(entry.getMetric().getLower(), entry.getMetric()
          .getUpper());
    }

    /**
     * Write displayed value to the given object.
     * 
     * @param value displayed value.
     * @param entry object being edited.
     * @return true if value is changed and written.
     */
    @Override
    boolean writeValue(ConfigItem.MetricEntry entry, Object value) {
      // A non-Integer value throws ClassCastException here.
      int threshold = ((Integer) value).intValue();
      boolean changed = entry.getThreshold() != threshold;
      if (changed) {
        entry.setThreshold(threshold);
      }

      return changed;
    } // End of writeValue(ConfigItem.MetricEntry, Object)

    /**
     * Get the amplifying description of the required object for use in the
     * tooltip. Returns a description of the range of values allowed for the
     * entry.
     * 
     * @param obj object to describe
     * @return amplifying description.
     */
    @Override
    public String getDisplayText(Object obj) {
      ConfigItem.MetricEntry entry = (ConfigItem.MetricEntry) obj;
      // This is non-null only when the bounds have lower equal to upper.
      Object fixed = entry.fixedValue();

      if (fixed != null) {
        return "Fixed value of " + fixed + " (not editable)";
      } else {
        XSBounds xm = entry.getMetric();
        StringBuffer buf = new StringBuffer();
        buf.append("Defined range: ").append(xm.getLower()).append(" to ").append(
            xm.getUpper());
        buf.append("  Recommended value: ").append(xm.getDefaultValue());
        return buf.toString();
      }
    } // End of getDisplayText(Object)
  } // End of ThresholdColumn class.

  /**
   * Column definition for metrics and their scopes.
   */
  private class MetricColumn extends ColumnBase {
    /**
     * Construct an instance.
     */
    MetricColumn() {
      super();
      setHeaderName("Metric (and scope)");
      setColumnClass(String.class);
      setPreferredWidth(300);
      setCellRenderer(renderer);
    }

    /**
     * Read label from object.
     * 
     * @param obj object being read.
     * @return metric entry label.
     */
    @Override
    public Object readValue(ConfigItem.MetricEntry obj) {
      return obj.toString();
    }

    /**
     * Get editor for column. We provide a null editor so the object is not
     * editable.
     * 
     * @param obj object to be edited.
     * @return null for no editor.
     */
    @Override
    TableCellEditor createEditor(ConfigItem.MetricEntry obj) {
      // A null editor here makes getCellEditor return null, so metric names are never edited.
      return null;
    }

    /**
     * Write value to object; this is a no-op as the object is not editable.
     * 
     * @param value value being written.
     * @param obj object being written.
     * @return true if value changed <em>and</em> was written. This always
     *         returns false.
     */
    @Override
    boolean writeValue(ConfigItem.MetricEntry obj, Object value) {
      return false;
    }

    /**
     * Get amplifying tooltip text for element.
     * 
     * @param obj element being described.
     * @return amplifying description.
     */
    @Override
    public String getDisplayText(Object obj) {
      return ((ConfigItem.MetricEntry) obj).getMetric().getMetric()
          .getKeyLabel();
    }
  } // End of MetricColumn class.

  /**
   * Column definition for metric colors.
   */
  private class ColorColumn extends ColumnBase {

    /**
     * Editor object used by this class.
     */
    private final ColorEditor colorEditor = new ColorEditor(parent);

    /**
     * Construct an instance.
     */
    ColorColumn() {
      super();
      setHeaderName(" ");
      setColumnClass(Color.class);
      setFixedWidth(25);
      setEditable(true);
      setCellRenderer(new ColorRenderer(true));
      setTooltipText("Color to use in charts");
    }

    /**
     * Read color from element.
     * 
     * @param obj element being read.
     * @return the color of the element.
     */
    @Override
    public Object readValue(ConfigItem.MetricEntry obj) {
      // Disabled entries always show light grey, but their stored colour is kept and comes back
      // when they are re-enabled.
      return obj.isSelected() ? obj.getColor() : Color.LIGHT_GRAY;
    }

    /**
     * Get editor. Always the same editor (as per constructor code).
     * 
     * @param obj element being edited.
     * @return the color editor for the dialog. This is a ColorEditor whose
     *         owner is the parent component passed into the constructor.
     */
    @Override
    TableCellEditor createEditor(ConfigItem.MetricEntry obj) {
      return colorEditor;
    } // End of createEditor(ConfigItem.MetricEntry)

    /**
     * Update the color of the element.
     * 
     * @param color new colour for element.
     * @param obj element being updated.
     * @return true if colour actually changed and was written.
     */
    @Override
    boolean writeValue(ConfigItem.MetricEntry obj, Object color) {
      // getColor never returns null; an unset colour reads as black. Choosing black for a fresh
      // entry therefore counts as no change and writes nothing.
      boolean changed = !obj.getColor().equals(color);
      if (changed) {
        obj.setColor((Color) color);
      }

      return changed;
    }
  } // End of ColorColumn class.

  /**
   * Abstract base class for the column definitions of this table.
   */
  private abstract class ColumnBase extends TableColumnBase {

    /**
     * Extract the value to display from the given element.
     * 
     * @param obj element to be read.
     * @return value to be displayed.
     */
    @Override
    public final Object extractValue(Object obj) {
      // This cast assumes every model row is a MetricEntry, which setConfig guarantees.
      return readValue((ConfigItem.MetricEntry) obj);
    }

    /**
     * Get the required metric value from the object. The behaviour is
     * implementation specific.
     * 
     * @param obj object being read.
     * @return metric value.
     */
    public abstract Object readValue(ConfigItem.MetricEntry obj);

    /**
     * Get an editor component for the given row.
     * 
     * @param obj metric row being edited.
     * @return an appropriate cell editor for the row.
     */
    abstract TableCellEditor createEditor(ConfigItem.MetricEntry obj);

    /**
     * Attempt to set the underlying value for the row.
     * 
     * @param value new value for row
     * @param obj object being edited.
     * @return true if the row was changed.
     */
    abstract boolean writeValue(ConfigItem.MetricEntry obj, Object value);

  } // End of ColumnBase class.

  /** The entries shown, in row order. */
  public java.util.List getData() {
    DependencyTableModel m = (DependencyTableModel) getModel();
    java.util.List data = new java.util.ArrayList();
    for (int i = 0; i < m.getRowCount(); i++)
      data.add(m.getRow(i));
    return data;
  }

} // End of ConfigTable class.
