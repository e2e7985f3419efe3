/*
 * Abstract description of one table column: how to read a cell value from a row object, and how to
 * render, size, tooltip and sort by the column. The value chain runs extractValue, getValue,
 * convertValue, and reading a value throws unless a subclass overrides one of them. Display text
 * and sort keys are both built on extractValue. configureColumn copies the renderer, header icon
 * and widths onto a Swing TableColumn.
 */
package com.miretra.widgets.table;

import com.miretra.util.KeySorter;
import com.miretra.util.SortKeys;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class TableColumnBase implements KeySorter.SortKeyExtractor {
    
    private String headerName = null;
    private Class columnClass = null;
    private int preferredWidth = 100;
    /**
     * -1 leaves the TableColumn's own maximum or minimum untouched; configureColumn applies only
     * values of 0 or more.
     */
    private int maxWidth = -1;
    private int minWidth = -1;
    private TableCellRenderer cellRenderer = null;
    private String tooltipText = null;
    private boolean editable;
    
    /**
     * The column is its own key extractor, so by default rows sort by this column's sortKey.
     */
    private KeySorter sorter = new KeySorter(this);
    private boolean sortEnabled = true;
    private ImageIcon headerIcon;
    
    /**
     * The value of this column for the row. Subclasses override this or getValue.
     */
    public Object extractValue(Object row) {
        return getValue(row);
    }

    /**
     * Same as extractValue; subclasses override one of the two.
     */
    public Object getValue(Object row) {
        return convertValue(row);
    }

    /**
     * Same as getValue; subclasses override one of extractValue, getValue or convertValue.
     */
    public Object convertValue(Object row) {
        throw new IllegalStateException(getClass().getName() + " overrides none of extractValue, getValue, convertValue");
    }

    /**
     * The text shown for the row (same as getDisplayText unless overridden).
     */
    public String getText(Object row) {
        return getDisplayText(row);
    }

    /**
     * The key rows are sorted by; the same as sortKey unless overridden.
     */
    public Comparable getComparable(Object row) {
        return getSortValue(row);
    }

    /**
     * Same as sortKey unless overridden.
     */
    public Comparable getSortValue(Object row) {
        return sortKey(row);
    }
    
    public String getDisplayText(Object row) {
        Object value = extractValue(row);
        
        if(value != null) {
            return value.toString();
        }
        
        return null;
    }
    
    /**
     * The renderer is set even when it is null.
     */
    protected void configureColumn(TableColumn col) {
        col.setCellRenderer(cellRenderer);
        
        if(headerIcon != null) {
            col.setHeaderRenderer(new DefaultTableCellRenderer() {
               public Component getTableCellRendererComponent(
                       JTable table, Object value, boolean isSelected,
                       boolean hasFocus, int row, int column) {
                   // When the header's default renderer is a DefaultTableCellRenderer, it is
                   // reused with this icon and empty text; any other default renderer draws the
                   // header normally.
                   if(table.getTableHeader().getDefaultRenderer() instanceof DefaultTableCellRenderer) {
                       DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
                       renderer.setIcon(headerIcon);
                       renderer.setText("");
                       return renderer;
                   }
                   return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                           table, value, isSelected, hasFocus, row, column);
               }                
            });
        }
        
        col.setPreferredWidth(getPreferredWidth());
        
        if(getMaxWidth() >= 0) {
            col.setMaxWidth(getMaxWidth());
        }
        
        if(getMinWidth() >= 0) {
            col.setMinWidth(getMinWidth());
        }
    }
    
    /**
     * A null value gives a null key, and a Comparable value is used as it is. For an array whose
     * first element is Comparable, that element is the key, so new Object[]{"beta", icon} sorts as
     * "beta". Anything else falls back to the row's own toString, not the value's. An empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public Comparable sortKey(Object row) {
        Object value = extractValue(row);
        
        if(value == null) {
            return null;
        }
        
        if(value instanceof Comparable) {
            return (Comparable)value;
        }
        
        if(value instanceof Object[] && ((Object[])value)[0] instanceof Comparable) {
            return (Comparable)((Object[])value)[0]; 
        }
        
        return row.toString();
    }

    public TableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public Class getColumnClass() {
        return columnClass;
    }

    public String getHeaderName() {
        return headerName;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Returns null while sorting is switched off, which DependencyTableModel.sortBy treats as not
     * sortable.
     */
    public KeySorter getSorter() {
        return sortEnabled ? sorter : null;
    }

    /**
     * Rows are sorted by the given keys: the first decides, later keys only break ties.
     */
    public void setSortKeys(SortKeys keys) {
        // Replaces the sorter, so rows then sort by the given keys instead of this column's
        // sortKey.
        this.sorter = new KeySorter(keys.toExtractors());
    }

    /**
     * Switches sorting by this column on or off; a column with sorting off offers no sorter.
     */
    public SortModel getSortModel() {
        return new SortModel();
    }

    /** Whether rows may be sorted by this column. */
    public class SortModel {
        /**
         * Each SortModel writes the enclosing column's sortEnabled flag, so every instance
         * controls the same column.
         */
        public void setEnabled(boolean enabled) {
            sortEnabled = enabled;
        }
    }

    public void setCellRenderer(TableCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
    }

    public void setColumnClass(Class columnClass) {
        this.columnClass = columnClass;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    /**
     * Same as the header name.
     */
    public String getTitle() {
        return headerName;
    }

    public void setTitle(String title) {
        this.headerName = title;
    }

    public String getHeader() {
        return headerName;
    }

    public void setHeader(String header) {
        this.headerName = header;
    }

    public void setHeaderText(String text) {
        this.headerName = text;
    }

    /**
     * The description is shown as the header's tooltip.
     */
    public void setDescription(String description) {
        this.tooltipText = description;
    }

    /**
     * Same as setPreferredWidth.
     */
    public void setWidth(int width) {
        this.preferredWidth = width;
    }

    /**
     * The sort settings (direction) of this column: its sorter.
     */
    public KeySorter getSortSettings() {
        // Returns the sorter even while sorting is switched off, unlike getSorter.
        return sorter;
    }

    /**
     * Same as setCellRenderer.
     */
    public void setRenderer(TableCellRenderer renderer) {
        this.cellRenderer = renderer;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
    
    public void setFixedWidth(int width) {
        // Setting the minimum and maximum to the same width keeps the user from resizing the
        // column.
        this.preferredWidth = width;
        this.maxWidth = width;
        this.minWidth = width;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }
    
    public void setSorter(KeySorter sorter) {
        this.sorter = sorter;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public void setHeaderIcon(ImageIcon headerIcon) {
        this.headerIcon = headerIcon;
    }    
}
