package com.miretra.foundation.model.filters;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;

/**
 * Selects the graph to show for a model node by filtering that node's graph.
 */
public interface GraphFilter {

    /**
     * The graph to show for the node, taken from that node's own graph.
     */
    Graph selectGraph(HiNode node);
}
