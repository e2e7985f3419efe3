package com.miretra.foundation.tree;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A member of a tree. This default implementation represents a tree with optional user
 * data (default <code>null</code>) and an optional comparator for child sorting
 * (default - depends on parents).
 */
public class TreeItem implements TreeNode {

	/**
	 * Parent tree item - could be <code>null</code> if this is the root.
	 */
        protected final TreeItem parent;

        /**
         * Child tree items.
         */
        protected final ArrayList children = new ArrayList();
        
        private Comparator comparator;

        protected Object userObject;

    private String label;

    // ======================================================================
    // constructors
    // ======================================================================

        public TreeItem(TreeItem parent) {
                this(parent, null);
        }

    public TreeItem(TreeItem parent, Object userObject) {
        this.parent = parent;
        this.userObject = userObject;
    }

    // ======================================================================
    // TreeNode implementation
    // ======================================================================

    public final Enumeration children() {
        // Swing enumeration is not supported. Callers must use getChildCount and getChildAt.
        throw new UnsupportedOperationException();
    }

    public final boolean isLeaf() {
        return children.size() == 0;
    }

    public final int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public final TreeNode getParent() {
        return parent;
    }

    public final int getChildCount() {
        return children.size();
    }

    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public String toString() {
        // With no user object this falls back to Object's identity string, and buildPath and
        // getPath show that text.
        return userObject != null ? userObject.toString() : super.toString();
    }

    public TreeNode getChildAt(int childIndex) {
        return (TreeNode) children.get(childIndex);
    }

    // ======================================================================
    // public methods
    // ======================================================================

    /**
     * Get the top-level parent for this item.
     */
    public final TreeItem getRoot() {
        // Recursive walk up the parent chain. The chain is final, so the root is fixed for the
        // item's lifetime.
        return parent == null ? this : parent.getRoot();
    }

    /**
     * Return the level of this tree item within a tree, with the root being
     * at level 0.
     */
    public final int getLevel() {
        // Root is 0, and each parent step adds 1. A child of the root is 1.
        return parent == null ? 0 : ((TreeItem)getParent()).getLevel() + 1;
    }

    /**
     * Get the user-defined data for this tree item.
     * @return Object, the user data.
     */
    public final Object getUserObject() {
        return userObject;
    }

    /**
     * Sets the user data object for this tree item.
     * @param userObject, the data.
     */
    public final void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /**
     * Returns a label for this item. This could refer to a printable
     * representation of a user-defined object, for example, that may be useful
     * for string-based lookup, sorting, etc.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Sets the label for this item. This could refer to a printable
     * representation of a user-defined object, for example, that may be useful
     * for string-based lookup, sorting, etc.
     */
    public final void setLabel(String str) {
        this.label = str;
    }

    /**
     * Get this tree item's comparator for use when child sorting.
     * @return an instance of comparator or <code>null</code> if none is set
     * on this item.
     */
    public final Comparator getComparator() {
        return comparator;
    }

    /**
     * Set this tree item's child sorting Comparator.
     * @param c the comparator, or <code>null</code>.
     */
    public final void setComparator(Comparator c) {
        comparator = c;
    }

    /**
     * Look for the nearest parent's Comparator for child sorting.
     * @return the Comparator to use or <code>null</code>
     * to indicate no sorting.
     */
    public final Comparator findComparator() {
        // Own comparator first, then the nearest ancestor's. Null all the way up means
        // sortChildren leaves the order unchanged.
        if (null != comparator) {
            return comparator;
        }

        return parent != null ? parent.findComparator() : null;
    }

    /**
     * Sort the children of this tree item with the most suitable Comparator for
     * this item.
     */
    public final void sortChildren() {
        // The list is trimmed even when no sorting happens.
        children.trimToSize();

        Comparator comparator = findComparator();
        if (null != comparator)
            Collections.sort(children, comparator);
    }

    /**
     * Returns the tree path of this tree item.
     * @return A node-by-node tree path including the destination node.
     */
    public final TreePath getTreePath() {
        // The array holds level+1 slots, filled from this item back to the root at index 0. At
        // level 2 the result is [root, parent, this].
        int count = getLevel();
        TreeNode[] result = new TreeNode[count + 1];

        TreeNode parent = this;
        for (int i = count; i >= 0; i--) {
            result[i] = parent;
            parent = parent.getParent();
        }

        return new TreePath(result);
    }

    /**
     * Search this item's children for one that is, or whose user object is, the given value.
     * @param userObject to search for.
     * @return TreeNode child or <code>null</code> if none found.
     */
    public TreeItem findChild(Object userObject) {
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            // A child may be the searched object itself, or a TreeItem whose user object matches.
            // Both comparisons use identity, not equals.
            if (o == userObject)
                return (TreeItem) getChildAt(i);
            else if (o instanceof TreeItem)
                if (((TreeItem)o).userObject == userObject)
                    return (TreeItem) o;
        }

        return null;
    }

    /**
     * Search for a descendant tree item from this parent based on a path of
     * identifying objects; the first path element stands for this item.
     */
    public final TreePath getPathTo(Object[] path) {
        // path[0] is never looked up; this item fills slot 0. An empty array throws
        // ArrayIndexOutOfBoundsException.
        TreeItem[] result = new TreeItem[path.length];
        result[0] = this;

        for (int i = 1; i < path.length; i++) {
            result[i] = result[i - 1].findChild(path[i]);
            // One missing step makes the whole result null. A partial path is never returned.
            if (result[i] == null) {
            	HeadwayLogger.info("Hierarchy error finding tree path for "+path[i]);
                return null;
            }
        }
        return new TreePath(result);
    }

    /**
     * Replace the array of child tree items recursively with a transformed
     * version.
     * @param handler Transformation logic.
     */
    public final void transformChildren(MultiKeySorter handler) {
        // The sorted list replaces the contents of the same final list, so existing references to
        // children stay valid. Descendants are then transformed depth-first.
        List newChildren = handler.sort(children);

        children.clear();
        children.addAll(newChildren);

        for (int i = 0; i < children.size(); i++)
            ((TreeItem) children.get(i)).transformChildren(handler);
    }

    /**
     * Clear out this item and all its children. Note that i) the tree item is
     * still a useable object after calling this method, and ii) child objects
     * that are not TreeItems are left alone, so anything they reference may
     * still linger.
     */
    public final void clearRecursive() {
        setUserObject(null);

        // The copy is taken before clearing, so the recursion does not walk the list being
        // emptied.
        List copy = new ArrayList(children);
        children.clear();

        for (int i = 0; i < copy.size(); i++) {
            Object child = copy.get(i);
            if (child instanceof TreeItem) {
                ((TreeItem) child).clearRecursive();
            }
        }

    }

    /**
     * Get a description-path to this object, with " / "
     * separating the descriptions.
     * Descriptions are taken from {@link TreeItem#toString()}.
     * @return a path.
     */
    public String getPath() {
        return buildPath(" / ");
    }

    /**
     * Get a description-path to this object, with specialised
     * separation. The root is not included.
     * Descriptions are taken from {@link TreeItem#toString()}.
     * @param separator text placed between descriptions.
     * @return a path.
     */
    public String buildPath(String separator) {
        StringBuffer sb = new StringBuffer();

        // construct the path using strings
        TreeItem curr = this;
        // The root's own text is left out, and no separator goes before the first element under
        // the root. For root > a > b the result is "a / b", and the root itself gives "".
        while (curr.parent != null) {
            sb.insert(0, curr.toString());
            if (curr.parent.parent != null) {
                sb.insert(0, separator);
            }
            curr = curr.parent;
        }

        return sb.toString();
    }

    // ======================================================================
    // utility methods
    // ======================================================================

    /**
     * Removes a child from this item's children.
     */
    protected void removeChild(TreeItem child) {
        children.remove(child);
    }

}
