package com.miretra.widgets.wizard;

import com.miretra.foundation.tree.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in the tree of pages.
 *
 */
public class PageNode extends TreeItem {

    /**
     * The PageNode itself only stores this flag; nothing in this class reads it.
     */
    private boolean expanded;

    /**
     * Constructor for the root node (level 0).
     */
    public PageNode() {
        // The root has no page. collectPages skips it, and toString shows "???" for it.
        super(null, null);
    }

    /**
     * Constructor for a <code>PageNode</code>
     *
     * @param parent the parent node
     * @param wp the <code>WizardPanel</code> that this node represents in a page sequence
     */
    private PageNode(PageNode parent, WizardPanel wp) {
        super(parent, wp);
    }

    /**
     * Adds a child node, using the specified <code>WizardPanel</code> to construct it
     *
     * @param wp the <code>WizardPanel</code> that is to be wrapped inside the child node
     * @return the new child node
     */
    public PageNode addChild(WizardPanel wp) {
        PageNode node = new PageNode(this, wp);
        children.add(node);
        return node;
    }

    /**
     * Gets the <code>WizardPanel</code> represented by this node
     *
     * @return the page
     */
    public WizardPanel getPage() {
        return (WizardPanel) getUserObject();
    }

    /**
     * String representation, used for display on the tree.
     * @return the page title
     */
    @Override
    public String toString() {
        WizardPanel p = getPage();
        return (p == null ? "???" : p.getTitle());
    }

    /**
     * Gets whether this node should be expanded in the tree
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Gets the next node in the page sequence
     */
    public PageNode getNextSibling() {
        return getSibling(1);
    }

    /**
     * Gets the previous node in the page sequence
     */
    public PageNode getPreviousSibling() {
        return getSibling(-1);
    }

    /**
     * Gets the node at the specified offset in the page sequence, or null if there is none.
     *
     * @param offset offset relative to this one in the sibling sequence
     */
    public PageNode getSibling(int offset) {
        List sibs = getSiblings();
        int pos = sibs.indexOf(this) + offset;
        // Returns null at either end of the list. A node that is not in the list (indexOf gives
        // -1) with offset +1 returns the first node.
        return (pos < 0 || pos >= sibs.size() ? null : (PageNode) sibs.get(pos));
    }

    /**
     * Gets all the nodes of the tree that have a page, in sequence order.
     */
    public List getSiblings() {
        // Every call walks up to the root and rebuilds the whole ordered list, so the cost is
        // linear in the size of the tree.
        if (parent == null) {
            List l = new ArrayList();
            collectPages(l, false);
            return l;
        } else {
            return ((PageNode) parent).getSiblings();
        }
    }

    /**
     * Gets all the pages belonging to this node and its descendants.
     */
    public List getAllPages() {
        List l = new ArrayList();
        collectPages(l, true);
        return l;
    }

    /**
     * Recurses through the tree, collecting each node that has a page, or its page
     *
     * @param l <code>List</code> of collected items
     * @param includeSelf true to collect the pages, false to collect the nodes
     */
    private void collectPages(List l, boolean includeSelf) {
        // Depth-first pre-order: a node comes before its children, and its children come before
        // its later siblings. This order is the page sequence.
        if (getPage() != null) {
            if (includeSelf) {
                l.add(getPage());
            } else {
                l.add(this);
            }
        }
        // Assumes the children list is an ArrayList of PageNode.
        for (PageNode c : (ArrayList<PageNode>) children) {
            c.collectPages(l, includeSelf);
        }
    }
}
