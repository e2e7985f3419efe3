/*
 * Wraps an iterator so model nodes come back typed as HiNode, with hasMore and nextNode as aliases
 * of hasNext and next; remove goes straight to the wrapped iterator.
 */
package com.miretra.foundation.model;

import java.util.Collection;
import java.util.Iterator;

/**
 * An iterator over model nodes ({@link HiNode}s), also readable as
 * <code>hasMore</code>/<code>nextNode</code>.
 */
public class NodeIterator implements Iterator {

    private final Iterator nodes;

    public NodeIterator(Collection nodes) {
        this(nodes.iterator());
    }

    public NodeIterator(Iterator nodes) {
        this.nodes = nodes;
    }

    public boolean hasNext() {
        return nodes.hasNext();
    }

    public HiNode next() {
        // An element that is not a HiNode throws ClassCastException here.
        return (HiNode)nodes.next();
    }

    public void remove() {
        nodes.remove();
    }

    public boolean hasMore() {
        return hasNext();
    }

    public HiNode nextNode() {
        return next();
    }
}
