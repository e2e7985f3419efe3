package com.miretra.foundation.swing.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Sets trees up for the browser and refreshes them without losing what was expanded.
 */
public final class TreeSupport {

    private TreeSupport() {}

    /** Shows root handles and the tool tips of the tree's renderer. */
    public static void install(JTree tree) {
        tree.setShowsRootHandles(true);
        ToolTipManager.sharedInstance().registerComponent(tree);
    }

    /** Reloads the tree's model and expands again the paths that were expanded. */
    public static void refresh(JTree tree) {
        if (tree.getModel() == null) return; // a tree without a model has nothing to reload
        // Expansion and selection are recorded before the reload, which would otherwise collapse
        // the tree.
        List<TreePath> expanded = new ArrayList<TreePath>();
        if (tree.getModel().getRoot() != null) {
            // getExpandedDescendants gives null when the root itself is collapsed, hence the null
            // check below.
            Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
            while (e != null && e.hasMoreElements()) expanded.add(e.nextElement());
        }
        TreePath[] selected = tree.getSelectionPaths();
        if (tree.getModel() instanceof DefaultTreeModel) {
            ((DefaultTreeModel) tree.getModel()).reload();
        } else {
            // Models other than DefaultTreeModel have no reload, so the UI is rebuilt instead.
            tree.updateUI();
        }
        for (TreePath p : expanded) tree.expandPath(p);
        if (selected != null) tree.setSelectionPaths(selected);
    }

    /** Expands every row of the tree. */
    public static void expandAll(JTree tree) {
        // getRowCount grows as rows expand, so the loop also reaches the rows it just revealed and
        // opens the whole tree.
        for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
    }
}
