package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeFilter;

/**
 * A normalized numeric metric. For every item, the total value of the wrapped
 * metric's entry is normalized against a baseline defined by the holder;
 * values at or below the baseline become zero.
 * 
 */
public class NormalizedMetric extends BaseHolder implements MetricItem, ThresholdCondition {

  private final double baseline;

  public NormalizedMetric(Attributed metric, double baseline) {
    // Defaults to the wrapped metric's scope.
    this(metric, baseline, metric.getScope());
  }

  public NormalizedMetric(Attributed metric, double baseline, NodeFilter scope) {
    super(metric, scope);
    this.baseline = baseline;
  }

  /**
   * Returns the baseline that is used for normalization.
   * 
   * @return baseline
   */
  public double getBaseline() {
    return baseline;
  }

  /** The metric that is normalized. */
  public Attributed getAttribute() {
    return getMetric();
  }

  /** A property stored on this metric (see {@link #put}). */
  public Object getProperty(Object key) {
    return get(key);
  }

  /** The threshold is the baseline. */
  public double getThreshold() {
    return baseline;
  }

  @Override
  public String getName() {
    // Example: a wrapped metric named "CBO" yields "CBON".
    return metric.getName() + "N";
  }

  @Override
  protected Measurement createChild(HiNode node, boolean installAttachment) {

    MetricEntryImpl entry = null;

    Measurement original = metric.createAttachment(node, true, true);
    // With no wrapped entry or no total, no entry is created or attached, and null is returned.
    if (original != null && original.getTotal() != null) {

      double base = original.getTotal().doubleValue();

      Number newTotal;
      // Example: with baseline 4, totals of 3 or 4 give 0 and a total of 10 gives (10-4)/10 = 0.6.
      // A baseline of 0 keeps the raw total.
      if (base <= baseline) {
        newTotal = Measurement.ZERO_VALUE;
      }
      else {
        if (baseline == 0) {
          newTotal = new Double(base);
        }
        else {
          newTotal = new Double((base - baseline) / base);
        }
      }

      entry = new MetricEntryImpl(this, node, newTotal);

      if (installAttachment) {
        node.addAttachment(entry);
      }
    }

    return entry;
  }

}
