package com.miretra.util.key;

import com.miretra.util.errors.GraphException;

/** Thrown when a keyed registry cannot add or remove an object. */
public class RegistryException extends GraphException {

    /**
     * A GraphException, so handlers for that type also catch registry failures.
     */
    public RegistryException(String message) {
        super(message);
    }
}
