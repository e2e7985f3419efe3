package com.miretra.foundation.view.tree;

import com.miretra.foundation.swing.tree.TreeSupport;

import javax.swing.JTree;

/**
 * Tree helpers: expanding everything and refreshing without losing expansion.
 */
public final class TreeUtils {

    private TreeUtils() {}

    /**
     * Opens every row, including rows revealed while expanding.
     */
    public static void expandAll(JTree tree) {
        TreeSupport.expandAll(tree);
    }

    public static void refresh(JTree tree) {
        TreeSupport.refresh(tree);
    }
}
