package com.miretra.foundation.visit;

import com.miretra.foundation.model.HiNode;

/**
 * Computes the raw value of a metric for a node. Implementations override {@link #value} or
 * {@link #measure}; each defaults to the other.
 */
public interface MeasureSource {

  /** The value of a node the source has no figure for. */
  Number NO_VALUE = Integer.valueOf(0);

  /** The value for the node, or null if the metric does not apply. */
  default Number value(HiNode node) {
    // An implementation must override value or measure, because each default only calls the other.
    return measure(node);
  }

  /** Same as {@link #value}. */
  default Number measure(HiNode node) {
    return value(node);
  }
}
