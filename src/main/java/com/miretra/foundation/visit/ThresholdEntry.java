package com.miretra.foundation.visit;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;

/**
 * A rollup metric entry for a <tt>ThresholdMetric</tt>.
 * 
 */
public class ThresholdEntry extends RollupEntry {

  /**
   * Counts the node's own base entry when it exceeds the threshold, plus all offenders absorbed
   * from children.
   */
  private int offenders = 0;

  /**
   * Creates a threshold entry.
   * 
   * @param metric enclosing threshold metric
   * @param item info model node
   */
  public ThresholdEntry(ThresholdMetric metric, HiNode item) {
    super(metric, item);
  }

  public ThresholdMetric getThresholdMetric() {
    return (ThresholdMetric) metric;
  }

  /**
   * Returns the number of 'violation' nodes (entries that exceed this object's
   * threshold) discovered beneath this element.
   * 
   * @return number of 'violation' nodes - may be <tt>0</tt> or positive
   */
  public int getOffenderCount() {
    ensureCalculated();
    return offenders;
  }

  /**
   * Returns the ratio of violation nodes to total descendant contributors.
   * 
   * @return violation:contributors
   */
  public final double getOffenderRatio() {
    ensureCalculated();
    int contribs = getContributorCount();
    // Example: 3 offenders among 12 contributors gives 0.25. With no contributors the ratio is 0.
    return contribs == 0 ? 0 : offenders / (double) contribs;
  }

  /**
   * Returns the number of 'violation' nodes divided by the node count of this object's
   * associated element, capped at 1.
   * 
   * @return violation:item density
   */
  public final double getOffenderDensity() {
    ensureCalculated();
    int nodes = item.countNodes();
    // Example: 5 offenders over 20 nodes gives 0.25. An item with no nodes gives 0.
    return Math.min(nodes == 0 ? 0 : offenders / (double) nodes, 1);
  }

  /**
   * @see #getOffenderCount()
   * @see #getOffenderRatio()
   * @see #getOffenderDensity()
   */
  @Override
  public Number getValueAt(int type) {
    // Types 5 to 7 extend the RollupEntry types 1 to 4. Anything else goes to the superclass,
    // which throws for unknown types.
    switch (type) {
    case 5:
      return new Integer(getOffenderCount());
    case 6:
      return new Double(getOffenderRatio());
    case 7:
      return new Double(getOffenderDensity());
    default:
      return super.getValueAt(type);
    }
  }

  /**
   * Returns <tt>true</tt> if the item associated with this entry violates the
   * threshold defined by it.
   */
  public boolean isViolated() {
    return getThresholdMetric().isViolated(item);
  }

  public boolean hasOffenders() {
    return offenders > 0;
  }

  /**
   * @see AbstractMetricEntry#describe()
   */
  @Override
  protected StringBuffer describe() {
    StringBuffer buf = super.describe();
    // The hasContributors guard means describe never forces a calculation.
    if (hasContributors()) {
      appendField(buf, "offenders", getValueAt(5));
    }
    return buf;
  }

  /**
   * @see RollupEntry#recalculate()
   */
  @Override
  public void recalculate() {
    // Reset before the superclass calls accumulate and absorb; otherwise repeated recalculation
    // would double count.
    offenders = 0;
    super.recalculate();
  }

  /**
   * @see RollupEntry#accumulate(Measurement)
   */
  @Override
  protected void accumulate(Measurement subEntry) {
    // Only this node's own base entry is tested here; descendants arrive through absorb.
    if (getThresholdMetric().exceeds(subEntry)) {
      offenders++;
    }
  }

  /**
   * @see RollupEntry#absorb(RollupEntry)
   */
  @Override
  protected void absorb(RollupEntry subEntry) {
    // The cast holds because ThresholdMetric.newChild creates only ThresholdEntry instances.
    ThresholdEntry offspring = (ThresholdEntry) subEntry;
    offenders += offspring.offenders;
  }

}
