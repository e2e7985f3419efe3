/*
 * Shows a relationship's edges as rows of a DependencyTable with from, count, to and new-item
 * columns. setRelation retitles the from and to headers from the relation's end nodes and then
 * fills the rows. The panel is itself the header renderer, so a header holding one HiNode is drawn
 * as its path name with its icon through the table's original renderer.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relationship;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.metrics.EdgeEndColumn;
import com.miretra.seaview.browser.common.metrics.NewItemColumn;
import com.miretra.seaview.browser.common.metrics.UsageColumn;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Presents a relationship as a Table component.
 */

public class SideTablePanel implements RelationView, TableCellRenderer {

    private final ApplicationContext browser;

    private final DependencyTableModel tableModel;

    private final DependencyTable table;

    private final JScrollPane scrollPane;

    private final EdgeEndColumn fromColumn;

    private final EdgeEndColumn toColumn;

    private final UsageColumn countColumn;

    private final TableCellRenderer defaultHeaderRenderer;

    private Relationship relation;

    public SideTablePanel(ApplicationContext browser) {

        this.browser = browser;

        // Columns for the side 0 and side 1 ends of each edge.
        fromColumn = new EdgeEndColumn(
                new NodeLabelRenderer(browser, true, false), (byte) 0);
        toColumn = new EdgeEndColumn(
                new NodeLabelRenderer(browser, true, false), (byte) 1);
        countColumn = new UsageColumn(browser);

        NewItemColumn newItemColumn = new NewItemColumn(browser);

        // The to column gives up the new-item column's width, so the two together take the width
        // the to column alone had.
        toColumn.setWidth(toColumn.getWidth() - newItemColumn.getWidth());

        tableModel = new DependencyTableModel(false);
        tableModel.addColumn(fromColumn);
        tableModel.addColumn(countColumn);
        tableModel.addColumn(toColumn);
        // The add order fixes the indexes 0 from, 1 count, 2 to and 3 new item, which
        // updateColumnHeader and the header renderer rely on.
        tableModel.addColumn(newItemColumn);

        table = new DependencyTable(true);
        table.setModel(tableModel);

        scrollPane = table.createScrollPane();

        // Kept before being replaced, so the renderer below can delegate to it.
        defaultHeaderRenderer = table.getTableHeader().getDefaultRenderer();
        table.getTableHeader().setDefaultRenderer(this);

    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public JTable getTable() {
        return table;
    }

    /** The component the table is shown in; the same as getComponent. */
    public JComponent getView() {
        return scrollPane;
    }

    /** The single selected dependency, or null when none or several are selected. */
    public Object getSelectedItem() {
        return table.getSelectedRowCount() == 1 ? table.getRowObject(table.getSelectedRow()) : null;
    }

    public void addMouseListener(MouseListener l) {
        table.addMouseListener(l);
    }

    public Relationship getRelation() {
        return relation;
    }

    /**
     * Row objects in the order getSelectedRows gives them; an empty list when nothing is selected.
     */
    public List getSelectedItems() {

        List items = new ArrayList();

        int[] rows = table.getSelectedRows();

        if (rows != null) {

            for (int i = 0; i < rows.length; i++) {
                items.add(table.getRowObject(rows[i]));
            }

        }

        return items;

    }

    public void setRelation(Relationship relation) {

        this.relation = relation;

        // update table headers
        updateColumnHeader(relation, (byte) 0, fromColumn, 0, "From");
        updateColumnHeader(relation, (byte) 1, toColumn, 2, "To");

        // A null relation hands null rows to the model.
        List contents = relation == null ? null : relation.getEdges();
        tableModel.setRows(contents);

        table.getTableHeader().repaint();

    }

    private void updateColumnHeader(Relationship relation, byte side,
            EdgeEndColumn column, int tableIndex, String defaultTitle) {

        // Cleared first so a parent set for an earlier relation does not stay when the new one has
        // no single end node.
        column.getContext().setNode(null);

        // Titles by end-node count: no relation or an empty one gives the default title, zero end
        // nodes "<any>", several the default title, and exactly one the HiNode itself, drawn by
        // getTableCellRendererComponent.
        if (relation == null || relation.isEmpty()) {
            table.getColumnModel().getColumn(tableIndex).setHeaderValue(
                    defaultTitle);
        } else {

            HiNode[] nodes = relation.getEndNodes(side);

            if (nodes.length == 0) {
                table.getColumnModel().getColumn(tableIndex).setHeaderValue(
                        "<any>");
            } else if (nodes.length > 1) {
                table.getColumnModel().getColumn(tableIndex).setHeaderValue(
                        defaultTitle);
            } else {
                table.getColumnModel().getColumn(tableIndex).setHeaderValue(
                        nodes[0]);
                // hide parent in the column renderer
                if (!nodes[0].isRoot())
                    column.getContext().setNode(nodes[0].getParent());
            }

        }

    }

    /**
     * HiNode header values become their path name plus icon; other values pass through with a null
     * icon, which also clears an icon left on a reused label. Column 1, the count, is centered and
     * the rest are left aligned.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        Icon icon = null;

        if (value instanceof HiNode) {

            HiNode node = (HiNode) value;

            value = node.getPathName(false);
            icon = browser.getContext().getIconFactory().getIcon(node);

        }

        Component component = defaultHeaderRenderer.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);

        if (component instanceof JLabel) {

            JLabel label = (JLabel) component;
            label.setIcon(icon);

            if (column == 1)
                label.setHorizontalAlignment(SwingConstants.CENTER);
            else
                label.setHorizontalAlignment(SwingConstants.LEFT);

        }

        return component;

    }

}
