package com.miretra.util.errors;

/** Thrown when a graph or its index cannot take a change. */
public class GraphException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public GraphException(String message) {
        super(message);
    }
}
