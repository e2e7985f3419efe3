/*
 * Reports a tagging change as a BrowserEvent of kind DECORATION, with flags saying whether node
 * tags, edge tags or both changed.
 */
package com.miretra.seaview.browser;

/**
 * Fired when tagging changed the tag state of nodes and/or edges.
 */
public class TagChangeEvent extends BrowserEvent {

    private final boolean nodes;

    private final boolean edges;

    public static TagChangeEvent create(boolean nodesChanged, boolean edgesChanged) {
        return new TagChangeEvent(nodesChanged, edgesChanged);
    }

    /**
     * Private, so instances come only from create; the kind stays DECORATION whatever the flags.
     */
    private TagChangeEvent(boolean nodesChanged, boolean edgesChanged) {
        super(DECORATION);
        this.nodes = nodesChanged;
        this.edges = edgesChanged;
    }

    public boolean nodesChanged() {
        return nodes;
    }

    public boolean edgesChanged() {
        return edges;
    }
}
