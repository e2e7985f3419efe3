package com.miretra.foundation.model.graph;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeSet;
import com.miretra.foundation.model.NodeTest;

/**
 * Builds the dependency graph between the nodes of a set: everything under a root is rolled up to
 * its nearest ancestor (or itself) in the set, and dependencies are merged between those nodes.
 */
public class GraphBuilder {

    private final NodeSet nodes;

    public GraphBuilder(NodeSet nodes) {
        this.nodes = nodes;
    }

    /** The graph of the set's nodes found under root (usually the set's merge). */
    public Graph build(HiNode root) {
        return new NodeTest() {
            protected boolean isParentOf(HiNode node, HiNode top) {
                // Every node in the set counts as a parent, including the root if the set holds
                // it; the top argument is not consulted.
                return nodes.contains(node);
            }

            protected boolean isRecursive() {
                return true;
            }
        }.build(root);
    }
}
