package com.miretra.foundation.model;

/**
 * A {@link ScopeFactory} that looks scopes up among those registered with it.
 */
public interface ScopeLookup extends ScopeFactory {
}
