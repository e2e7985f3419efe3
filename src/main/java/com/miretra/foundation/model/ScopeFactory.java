package com.miretra.foundation.model;

/**
 * Gives the node scopes of a language by name.
 */
public interface ScopeFactory {

    /** The scope of that name; unknown names are an error. */
    NodeFilter lookup(String scopeName);

    /** The scope of that name; unknown names, or filters that are no scope, are an error. */
    default Scope get(String scopeName) {
        // A null filter also fails the instanceof test, so it is reported as not a scope.
        final NodeFilter filter = lookup(scopeName);
        if (!(filter instanceof Scope))
            throw new IllegalArgumentException("'" + scopeName + "' is not a scope");
        return (Scope) filter;
    }

    /** Same as {@link #get(String)}. */
    default Scope getScope(String scopeName) {
        return get(scopeName);
    }

    /** Same as {@link #get(String)}. */
    default Scope create(String scopeName) {
        return get(scopeName);
    }
}
