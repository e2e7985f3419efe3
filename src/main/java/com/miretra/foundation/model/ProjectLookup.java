package com.miretra.foundation.model;

/**
 * Finds the node filter that selects a project's part for a key.
 */
public interface ProjectLookup {

    /**
     * The node filter for the project part under that key.
     */
    NodeFilter lookup(String key);
}
