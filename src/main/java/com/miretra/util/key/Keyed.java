package com.miretra.util.key;

/**
 * Implemented by objects that registries and maps look up by the value from getKey.
 */
public interface Keyed {
    Object getKey();
}
