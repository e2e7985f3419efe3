package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;

/**
 * One condition of a threshold metric: the metric it tests, with display properties such as
 * "number-format".
 */
public interface ThresholdCondition {

  /** The metric the condition tests. */
  Attributed getAttribute();

  /** A property of the condition, or null. */
  Object getProperty(Object key);
}
