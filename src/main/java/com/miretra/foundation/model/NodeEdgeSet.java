package com.miretra.foundation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The model-level edges ({@link NodeEdge}s) that make up one dependency between two items.
 */
public class NodeEdgeSet implements ItemGroup {

    private final List nodeEdges;

    public NodeEdgeSet(Collection nodeEdges) {
        // Copied, then wrapped: later changes to the given collection do not show, and the list is
        // read-only.
        this.nodeEdges = Collections.unmodifiableList(new ArrayList(nodeEdges));
    }

    public List getNodeEdges() {
        return nodeEdges;
    }
}
