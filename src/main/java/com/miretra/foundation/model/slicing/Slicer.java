package com.miretra.foundation.model.slicing;

import com.miretra.foundation.graph.Graph;

/**
 * Cuts its input into slices and gives the graph of the slices.
 */
public interface Slicer {

    /**
     * DefaultSlicer answers the copyGraph of its input's graph.
     */
    Graph slice();
}
