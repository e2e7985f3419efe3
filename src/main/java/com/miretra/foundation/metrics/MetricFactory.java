package com.miretra.foundation.metrics;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.visit.BrowserWindow;
import com.miretra.foundation.visit.MeasurementRegistry;

import java.util.NoSuchElementException;

/**
 * The metrics a language offers, by name.
 */
public interface MetricFactory extends MeasurementRegistry, BrowserWindow {

  /**
   * The metric with the given name.
   *
   * @throws NoSuchElementException if there is none
   */
  Attributed get(String name);

  /** The metric with the given name, or null if there is none. */
  default Attributed lookup(String name) {
    // Only NoSuchElementException becomes null; any other failure of get still propagates.
    try {
      return get(name);
    } catch (NoSuchElementException e) {
      return null;
    }
  }

  /** The metric named in a configuration. */
  default Attributed create(String name) {
    // Unlike lookup, an unknown name throws here.
    return get(name);
  }

  default Attributed find(String name) {
    return get(name);
  }

  /**
   * getMetric returns null for unknown names; find and create throw, as get does.
   */
  default Attributed getMetric(String name) {
    return lookup(name);
  }
}
