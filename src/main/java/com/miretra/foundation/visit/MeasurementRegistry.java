package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;

/**
 * Looks up the metrics by which node measurements are attached.
 */
public interface MeasurementRegistry {

  /** The metric with the given name. */
  Attributed find(String name);
}
