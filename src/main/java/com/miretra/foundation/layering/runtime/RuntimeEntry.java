package com.miretra.foundation.layering.runtime;

/**
 * An element of a running diagram that may have been excluded from it.
 */
public interface RuntimeEntry {

  boolean isExcluded();
}
