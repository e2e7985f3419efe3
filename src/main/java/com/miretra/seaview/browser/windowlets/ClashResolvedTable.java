/*
 * Shows, in a three-column table, the name mappings of a set's graph that were transformed:
 * setItems walks every graph node, keeps the data of those holding a NameMapping whose
 * isTransformed is true, and replaces the model's rows with them. Each column then reads one
 * property of such a NameMapping row.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.xb.NameMapping;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.widgets.table.CenteredCellRenderer;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;

import java.util.ArrayList;
import java.util.List;

public class ClashResolvedTable extends DependencyTable {

    private final DependencyTableModel table;

    public ClashResolvedTable() {
        super(true);
        table = new DependencyTableModel(true);

        // Column order is fixed here as real name, transformed name, then clash resolution; one
        // NameColumn class serves the first two, switched by its boolean.
        table.addColumnDef(new NameColumn(true, "Real name"));
        table.addColumnDef(new NameColumn(false, "Transformed name"));
        table.addColumnDef(new ClashResolvedColumn());
        setModel(table);
    }

    /** A scroll pane showing the table. */
    public javax.swing.JScrollPane getPanel() {
        return createScrollPane();
    }

    public void setItems(XbSet items) {
        List resolvedItems = new ArrayList();
        // A null set empties the table, since an empty list is still passed to setRows.
        if (items != null) {
            NodeCursor nc = items.graph.nodeCursor();
            while (nc.hasNext()) {

                Node node = nc.next();
                if (node.data instanceof NameMapping) {
                    NameMapping entry = (NameMapping) node.data;
                    if (entry.isTransformed())
                        resolvedItems.add(node.data);
                }
            }
        }
        table.setRows(resolvedItems);
    }

    private class ClashResolvedColumn extends TableColumnBase {

        ClashResolvedColumn() {
            super.setTitle("Clash resolved");
            super.setColumnClass(String.class);
            super.setMaxWidth(80);
            super.setRenderer(new CenteredCellRenderer());
        }

        @Override
        public Object getValue(Object rowValue) {
            // The cast holds because setItems admits only NameMapping objects as rows.
            return ((NameMapping) rowValue).getClashResolution();
        }
    }

    public static class NameColumn extends TableColumnBase {

        /**
         * True makes the column show getRealName, false getTransformedName.
         */
        final boolean useRealName;

        public NameColumn(boolean useRealName, String title) {
            super();
            this.useRealName = useRealName;
            setTitle(title);
            setPreferredWidth(300);
            setColumnClass(String.class);
        }

        @Override
        public Object getValue(Object rowValue) {
            NameMapping entry = (NameMapping) rowValue;
            return useRealName ? entry.getRealName() : entry.getTransformedName();
        }
    }


}
