package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.partition.Presentation;

/**
 * The composition of a node: the graph of its children and the dependencies between them.
 */
public class CompositionPresentation implements Presentation {

    private final HiNode node;

    private Graph graph;

    public CompositionPresentation(HiNode node) {
        this.node = node;
    }

    public Object getSubject() {
        return node;
    }

    public boolean isAvailable() {
        // A node without children has no composition, and getMessage says so.
        return node.getChildCount() > 0;
    }

    public String getMessage() {
        return node.getName(false) + " has no contents to show";
    }

    public int getNodeCount() {
        return node.getChildCount();
    }

    public Graph buildGraph() {
        if (graph == null) {
            // Built once and kept until invalidate clears it.
            graph = node.getView(false);
        }
        return graph;
    }

    public void invalidate() {
        graph = null;
    }

    public HiNode getRootNode() {
        return node;
    }

    public Partitioning getPartitioning() {
        // This presentation offers no partitioning.
        return null;
    }

    /** The node's name, which the graph's title and a diagram made from it show. */
    public String toString() {
        return node.getName(false);
    }
}
