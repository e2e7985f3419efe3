/*
 * Builds a Swing tree over a HiNode hierarchy in which each node keeps only the children its
 * filter accepts, sorted by the default node order. Accepted children are stored as raw HiNodes
 * and become FilteredTreeNode instances only when getChildAt first reaches them, so the tree is
 * expanded one level at a time. Without an explicit filter, a node filters by itself: it drops
 * children marked excluded unless includeAll is set, and passes includeAll to each child it
 * creates.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeHolder;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.model.NodeOrder;
import com.miretra.foundation.tree.TreeItem;
import com.miretra.util.KeySorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class FilteredTreeNode extends TreeItem implements NodeHolder, NodeFilter {

    /**
     * Shared by all instances and created once, when the class is initialised.
     */
    private static final KeySorter sorter = NodeOrder.createDefaultOrder();

    private final boolean includeAll;

    public FilteredTreeNode(FilteredTreeNode parent, HiNode node) {
        this(parent, node, null, false);
    }

    public FilteredTreeNode(FilteredTreeNode parent, HiNode node, boolean includeAll) {
        this(parent, node, null, includeAll);
    }

    public FilteredTreeNode(FilteredTreeNode parent, HiNode node, NodeFilter filter, boolean includeAll) {
        super(parent, node);
        this.includeAll = includeAll;
        List children = new ArrayList();
        // A null filter falls back to this node's own accept, which delegates to includes.
        if (filter == null)
            filter = this;
        NodeIterator it = node.getChildIterator();
        while (it.hasNext()) {
            HiNode child = it.next();
            if (filter.accept(child))
                children.add(child);
        }
        this.children.addAll(sorter.sort(children));
    }

    @Override
    public TreeNode getChildAt(int index) {
        Object o = children.get(index);

        // children are created lazily: raw nodes are replaced by tree nodes on first access
        if (o instanceof HiNode) {
            FilteredTreeNode n = createChildNode(this, (HiNode) o);
            children.set(index, n);
            return n;
        }
        else {
            return (TreeNode) o;
        }
    }

    protected FilteredTreeNode createChildNode(FilteredTreeNode parent, HiNode node) {
        // The child gets the default self-filter. Subclasses override this method to carry a
        // custom filter down the tree, as ScopePanel does.
        return new FilteredTreeNode(this, node, includeAll);
    }

    protected boolean includes(HiNode node) {

        // Only nodes with flags are checked for exclusion, and such nodes are assumed to be
        // EntityNodes. An excluded node is kept only when includeAll is true.
        if (node.hasFlags()) {
            Node gn = ((EntityNode) node).getGraphNode();
            if (node.isExcluded())
                return includeAll;
        }

        return true;
    }

    public boolean accept(HiNode node) {
        return includes(node);
    }

    /** The same as getSelf. */
    public HiNode getNode() {
        return getSelf();
    }

    public HiNode getSelf() {
        return (HiNode) getUserObject();
    }
}
