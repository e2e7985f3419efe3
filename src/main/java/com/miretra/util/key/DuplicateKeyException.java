package com.miretra.util.key;

/** Thrown when an object is registered under a key that is already taken. */
public class DuplicateKeyException extends RegistryException {

    /**
     * The key enters the message through string concatenation; null shows as "null".
     */
    public DuplicateKeyException(Object key) {
        super("Duplicate key: " + key);
    }
}
