package com.miretra.foundation.layering.runtime;

/**
 * An element shown in a runtime diagram, with the counts its icon is built from.
 */
public interface RuntimeElement {

  int getModifiers();

  int getSliceCount();

  int getIncomingCount();

  /** True if the element is hidden by the diagram's current filter. */
  boolean isFiltered();
}
