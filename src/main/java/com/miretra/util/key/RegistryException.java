package com.miretra.util.key;

/** Thrown when a keyed registry cannot add or remove an object. */
public class RegistryException extends RuntimeException {

    public RegistryException(String message) {
        super(message);
    }
}
