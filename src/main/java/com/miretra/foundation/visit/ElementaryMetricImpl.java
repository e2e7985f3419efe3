package com.miretra.foundation.visit;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeFilter;

/**
 * An elementary metric - that is, one that operates directly on a primitive
 * measurement.
 * 
 */
public class ElementaryMetricImpl extends AbstractHolder {

  private final NodeFilter scope;
  private final MeasureSource calculator;

  /**
   * Creates a new elementary metric.
   * 
   * @param name this metric's internal name (for use in XML and model data)
   * @param scope describes all the model objects to which this metric applies
   * @param calculator fundamental algorithm used by this metric
   */
  public ElementaryMetricImpl(String name, NodeFilter scope, MeasureSource calculator) {
    // Set through the superclass setter; getName is inherited.
    super.setName(name);
    this.scope = scope;
    this.calculator = calculator;
  }

  /**
   * Returns this metric's <tt>Filter</tt>.
   * 
   * @return internal filter
   */
  public NodeFilter getScope() {
    return scope;
  }

  public MeasureSource getCalculator() {
    return calculator;
  }

  public boolean isRollup() {
    // Never a rollup, so RollupOnlyFilter leaves these entries attached.
    return false;
  }

  @Override
  protected Measurement createChild(HiNode node, boolean installAttachment) {

    Number value = getCalculator().value(node);

    // A null value from the calculator means no entry is created or attached, and null is
    // returned.
    MetricEntryImpl entry = value == null ? null : new MetricEntryImpl(
        this,
        node,
        value);

    //install the entry as an attachment
    if (entry != null && installAttachment) {
      // With installAttachment false, the entry is returned without being attached to the node.
      node.addAttachment(entry);
    }

    return entry;
  }

}
