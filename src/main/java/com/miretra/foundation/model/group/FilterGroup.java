package com.miretra.foundation.model.group;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeTest;

import java.util.Arrays;

/**
 * Rolls a subtree up to the nodes that any of the given filters accept: each node goes to its
 * nearest accepted ancestor (or itself).
 */
public class FilterGroup extends NodeTest {

    private final NodeFilter[] filters;

    public FilterGroup(NodeFilter filter) {
        this(new NodeFilter[] {filter});
    }

    public FilterGroup(NodeFilter[] filters) {
        this.filters = filters;
    }

    protected boolean isParentOf(HiNode node, HiNode root) {
        // The root never rolls up into itself, even when a filter accepts it.
        if (node == root) return false;
        // Filters are tried in order and the first acceptance ends the loop; an empty array
        // accepts no node.
        for (int i = 0; i < filters.length; i++) {
            if (filters[i].accept(node)) return true;
        }
        return false;
    }

    protected boolean isRecursive() {
        return true;
    }

    /** Groups with the same filters are the same key (a node test alone compares by class). */
    public boolean equals(Object o) {
        return o instanceof FilterGroup && Arrays.equals(filters, ((FilterGroup) o).filters);
    }

    public int hashCode() {
        // Hashes the same array elements that equals compares, so the two stay consistent.
        return Arrays.hashCode(filters);
    }
}
