package com.miretra.foundation.layering;

/**
 * A directed association between two diagram elements.
 */
public interface Association {

  /**
   * Ends are plain objects, so any diagram element can be one.
   */
  Object getSource();

  Object getTarget();
}
