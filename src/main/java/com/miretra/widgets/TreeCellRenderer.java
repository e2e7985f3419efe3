package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer that lets a {@link ValueRenderer} fill in each node's label; the user
 * object of a DefaultMutableTreeNode is rendered in place of the node.
 */
public class TreeCellRenderer extends DefaultTreeCellRenderer {

    private final ValueRenderer renderer;

    public TreeCellRenderer(ValueRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Sets selection colours and default text and icon first, so the renderer's changes come
        // last and win.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Nodes that are not DefaultMutableTreeNode are rendered as themselves.
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // false: the icon is not left out.
        renderer.render(this, item, false);
        return this;
    }
}
