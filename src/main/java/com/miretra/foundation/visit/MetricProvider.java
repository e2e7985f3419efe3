package com.miretra.foundation.visit;

import com.miretra.foundation.metrics.MetricFactory;
import com.miretra.foundation.model.Attributed;

/**
 * A registry of metrics, looked up by name.
 */
public interface MetricProvider extends MetricFactory {

  /**
   * The registered metric with the given name.
   *
   * @throws java.util.NoSuchElementException if there is none
   */
  Attributed getEntry(String name);

  /**
   * Same as getEntry, so an unknown name throws NoSuchElementException rather than giving null.
   */
  default Attributed get(String name) {
    return getEntry(name);
  }
}
