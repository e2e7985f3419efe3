package com.miretra.foundation.model;

/**
 * A group of edges shown and selected as one (for example the edge between two model nodes).
 */
public interface EdgeGroup {
}
