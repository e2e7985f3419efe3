package com.miretra.util.graph;

/** What a graph node carries: an object known by its key. */
public interface NodePayload {

    /**
     * The key the payload is known by.
     */
    Object getKey();
}
