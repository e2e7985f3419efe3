package com.miretra.foundation.model.slicing;

import com.miretra.foundation.graph.Graph;

/**
 * The slicing used when a language defines none: every item is a slice of its own, so the slice
 * graph is a copy of the input graph.
 */
public class DefaultSlicer implements Slicer {

    private final SlicerInput input;

    public DefaultSlicer(SlicerInput input) {
        this.input = input;
    }

    public Graph slice() {
        // The input graph is asked for again on each call, so a changed input shows in the next
        // slice.
        return input.getGraph().copyGraph();
    }
}
