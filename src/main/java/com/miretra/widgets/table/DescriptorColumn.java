/*
 * Adapts a ColumnDescriptor to the table's column type by forwarding each query (value, sort key,
 * display text, renderer, class, header, widths, tooltip, editability) to the descriptor.
 * getSorter is the one override that adds a rule of its own.
 */
package com.miretra.widgets.table;

import com.miretra.util.KeySorter;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A column of a {@link DependencyTableModel} that reads everything from a {@link ColumnDescriptor}:
 * values, sort keys, header, widths, renderer and tooltip.
 */
public class DescriptorColumn extends TableColumnBase {

    /**
     * Never reassigned, and every override reads from it, so later changes to the descriptor
     * change what this column reports.
     */
    private final ColumnDescriptor descriptor;

    public DescriptorColumn(ColumnDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ColumnDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object getValue(Object row) {
        return descriptor.getValue(row);
    }

    @Override
    public Comparable sortKey(Object row) {
        // Comparable values serve directly as keys; any other value sorts by its describe text.
        return descriptor.getComparable(row);
    }

    @Override
    public String getDisplayText(Object row) {
        return descriptor.describe(row);
    }

    /** Unsortable descriptors give no sorter, so the table does not sort by them. */
    @Override
    public KeySorter getSorter() {
        return descriptor.getSortOptions().isSortable() ? super.getSorter() : null;
    }

    @Override
    protected void configureColumn(TableColumn col) {
        // installColumn sets the header, renderer and widths, skipping max and min widths left at
        // -1, then calls the descriptor's configureColumn hook.
        descriptor.installColumn(col);
    }

    @Override
    public TableCellRenderer getCellRenderer() {
        return descriptor.getRenderer();
    }

    @Override
    public Class getColumnClass() {
        return descriptor.getColumnClass();
    }

    @Override
    public String getHeaderName() {
        return descriptor.getTitle();
    }

    @Override
    public int getPreferredWidth() {
        return descriptor.getPreferredWidth();
    }

    @Override
    public int getMaxWidth() {
        return descriptor.getMaxWidth();
    }

    @Override
    public int getMinWidth() {
        return descriptor.getMinWidth();
    }

    @Override
    public String getTooltipText() {
        return descriptor.getHeaderToolTip();
    }

    @Override
    public boolean isEditable() {
        return descriptor.isEditable();
    }
}
