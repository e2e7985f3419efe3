package com.miretra.foundation.ui.tree;

import com.miretra.foundation.swing.tree.TreeSupport;

import javax.swing.JTree;

/**
 * Binds a tree to the browser's tree conventions (root handles, tool tips, refresh keeping
 * expansion).
 */
public final class TreeBinder {

    private TreeBinder() {}

    public static void install(JTree tree) {
        TreeSupport.install(tree);
    }

    public static void refresh(JTree tree) {
        // Same as TreeSupport.refresh: expansion and selection survive the reload.
        TreeSupport.refresh(tree);
    }
}
