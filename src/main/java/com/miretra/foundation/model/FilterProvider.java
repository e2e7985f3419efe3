package com.miretra.foundation.model;

/**
 * Gives node filters by name ("container", "module", ...); null when there is none of that name.
 */
public interface FilterProvider {

    /**
     * An unknown name gives null, not an exception, so callers must check.
     */
    NodeFilter getFilter(String name);
}
