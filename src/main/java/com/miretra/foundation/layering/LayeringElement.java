package com.miretra.foundation.layering;

/**
 * A diagram element that states whether the dependency it stands for is allowed.
 */
public interface LayeringElement {

  /**
   * False marks a dependency the layering does not permit.
   */
  boolean isAllowed();
}
