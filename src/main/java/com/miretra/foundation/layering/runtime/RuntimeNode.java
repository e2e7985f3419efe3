package com.miretra.foundation.layering.runtime;

/**
 * Marks model nodes that were made by the layering runtime rather than read from the code base.
 */
public interface RuntimeNode {
}
