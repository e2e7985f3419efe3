package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.NodeFilter;

/**
 * One metric of a threshold configuration: the metric, the threshold above which it counts, and
 * the items it applies to.
 */
public interface MetricItem extends Attributed {

  Attributed getMetric();

  /**
   * The metric counts for an item only above this value.
   */
  double getThreshold();

  NodeFilter getScope();

  /** The metric the item measures with. */
  Attributed getAttribute();

  /** A property stored on the item (for example its "color"). */
  Object getProperty(Object key);
}
