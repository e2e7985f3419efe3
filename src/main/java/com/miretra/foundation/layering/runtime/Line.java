package com.miretra.foundation.layering.runtime;

/**
 * A drawn line between two items of a diagram.
 */
public interface Line {

  Object getSource();

  Object getTarget();
}
