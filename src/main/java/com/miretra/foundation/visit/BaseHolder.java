package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.NodeFilter;

/**
 * An abstract base class for holders that wrap another metric together with a
 * <tt>NodeFilter</tt>. Such holders are always rollup metrics.
 * 
 */
public abstract class BaseHolder extends AbstractHolder {

  protected final Attributed metric;
  protected final NodeFilter scope;

  public BaseHolder(Attributed metric) {
    // Defaults to a scope that accepts every node.
    this(metric, NodeFilter.ALL_NODES);
  }

  public BaseHolder(Attributed metric, NodeFilter scope) {
    this.metric = metric;
    this.scope = scope;
  }

  public final Attributed getMetric() {
    return metric;
  }

  public final NodeFilter getScope() {
    return scope;
  }

  public final boolean isRollup() {
    // Always true, whatever the wrapped metric is, so RollupOnlyFilter strips the entries of every
    // holder.
    return true;
  }

  @Override
  public String getName() {
    // Takes the wrapped metric's name; NormalizedMetric overrides this.
    return getMetric().getName();
  }

}
