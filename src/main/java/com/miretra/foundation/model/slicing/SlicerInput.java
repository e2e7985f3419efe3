package com.miretra.foundation.model.slicing;

import com.miretra.foundation.graph.Graph;

/**
 * What a slicer cuts: the graph of items.
 */
public interface SlicerInput {

    /**
     * DefaultSlicer reads this on every slice call, not once at construction.
     */
    Graph getGraph();
}
