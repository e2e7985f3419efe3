package com.miretra.foundation.model;

/**
 * Gives the node scopes of a language by name.
 */
public interface ScopeFactory {

    /** The scope of that name; unknown names are an error. */
    NodeFilter lookup(String scopeName);
}
