package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Graph;

/**
 * Lays out a graph, reading sizes from and writing positions to a {@link SizeProvider}.
 */
public interface LayoutAlgorithm {

    /**
     * @param kind the layout orientation (algorithm specific)
     * @param includeTags whether edge labels take part in the layout
     */
    void applyLayout(Graph graph, SizeProvider sp, int kind, boolean includeTags);
}
