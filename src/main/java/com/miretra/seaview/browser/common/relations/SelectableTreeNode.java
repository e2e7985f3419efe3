package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.NodeHolder;

import javax.swing.tree.TreeNode;

/**
 * A tree node that can be flagged as selectable or not selectable.
 */
public interface SelectableTreeNode extends TreeNode, NodeHolder
{

    /**
     * Returns whether this node is selectable.
     */
    public boolean isSelectable();

    /**
     * Get the depth of this node in the tree.
     */
    public int getLevel();

}
