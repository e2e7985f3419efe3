package com.miretra.foundation.layering.runtime;

/**
 * A runtime whose cells can be looked up by the model node assigned to them.
 */
public interface RuntimeLayering {

  /** The assignment the node is mapped to, or null. */
  Assignment findAssignment(Object node);
}
