package com.miretra.foundation.visit;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeIterator;

/**
 * A <tt>RollupEntry</tt> is an entry that combines values from the
 * corresponding <tt>Statistics</tt> on <b>all</b> of its descendants, and
 * then returns the sum value.
 * 
 */
public class RollupEntry extends AbstractMetricEntry {

  /**
   * Cumulative value of contributors. Set in the <tt>recalculate()</tt>
   * method.
   */
  protected double sum = 0;

  /*
   * Count of contributors to 'sum'. Negative until the recalculate() method
   * has run.
   */
  private int contributors = -1;

  public RollupEntry(ExpandingHolder holder, HiNode item) {
    super(holder, item);
  }

  public final ExpandingHolder getMetric() {
    return (ExpandingHolder) metric;
  }

  /**
   * Returns <tt>true</tt> if this <tt>Measurement</tt> has finished the
   * aggregation step.
   */
  protected final boolean hasContributors() {
    // contributors is -1 until the first recalculate, which makes this the "calculated" flag.
    return contributors >= 0;
  }

  /**
   * @see #getValueAt(int)
   * @see Measurement#getTotal()
   */
  public final Number getTotal() {
    // Calculated once on first use. Later calls reuse the result until recalculate is called
    // explicitly.
    ensureCalculated();
    return new Double(sum);
  }

  /**
   * Returns the number of contributors to the sum.
   * 
   * @return a non-negative value
   */
  public final int getContributorCount() {
    ensureCalculated();
    return contributors;
  }

  /**
   * Returns the average value contributed by descendants:
   * 
   * <pre>
   *     total() / getContributorCount()
   * </pre>
   * 
   * @return average value
   */
  public final double getAverage() {
    ensureCalculated();
    // Example: a sum of 12 over 4 contributors gives 3.0. With no contributors the average is 0.
    return contributors == 0 ? 0 : sum / contributors;
  }

  /**
   * Additional accessor method supported by <tt>RollupEntry</tt>.
   * 
   * @param type query type
   * @return value of measurement
   * @throws UnsupportedOperationException if <tt>type</tt> is not a value
   *           supported by this class
   */
  public Number getValueAt(int type) {

    switch (type) {
    // Types 1 and 2 both return the sum.
    case 1:
      return getTotal();
    case 2:
      return getTotal();
    case 3:
      return new Integer(getContributorCount());
    case 4:
      return new Double(getAverage());
    default:
      throw new UnsupportedOperationException("The requested value type is currently not supported for this metric entry");
    }
  }

  public void setValueAt(int type, Number value) {
    // Always throws; rollup values are derived, never set.
    throw new IllegalStateException("Internal logic error: should not be calling setExtendedValue in RollupMetricEntry");
  }
  
  /**
   * @see AbstractMetricEntry#describe()
   */
  @Override
  protected StringBuffer describe() {
    StringBuffer buf = new StringBuffer(metric.toString());
    // Does not force calculation; before it, only the metric name is printed.
    if (hasContributors()) {
      buf.append(": ");
      appendField(buf, "sum", getValueAt(2));
      appendField(buf, "contributors", getValueAt(3));
      appendField(buf, "average", getValueAt(4));
    }
    return buf;
  }

  protected final void ensureCalculated() {
    if (!hasContributors()) {
      recalculate();
      // Guards against a recalculate override that never reaches this class's version and so
      // leaves contributors negative.
      if (contributors < 0) {
        throw new IllegalStateException("Internal logic error in RollupMetricEntry");
      }
    }
  }

  /**
   * Updates this rollup metric entry by recalculating <tt>sum</tt> and
   * <tt>contributors</tt> from this node's own base entry and the entries of
   * its children.
   */
  public void recalculate() {

    // Reset so that recomputing does not add onto the previous totals.
    sum = 0;
    contributors = 0;

    // The node itself counts as one contributor only when the wrapped metric gives it a non-null
    // total, and accumulate runs only then.
    Measurement base = getMetric().getMetric().createAttachment(item, true, true);
    if (base != null && base.getTotal() != null) {
      sum += base.getTotal().doubleValue();
      contributors++;

      accumulate(base);
    }

    //add all direct contributions from the children of this node    
    NodeIterator children = getSelf().getChildIterator();
    while (children.hasNext()) {
      HiNode youngster = children.next();
      // Every child's attachment for this metric must be a RollupEntry. Each child is
      // recalculated, so one call recomputes the whole subtree.
      RollupEntry offspring = (RollupEntry) metric.createAttachment(youngster,
          true,
          true);

      //defer to the child to calculate its value
      offspring.recalculate();

      //aggregate into our value
      sum += offspring.sum;
      // Only direct children are added, because each child already includes its own descendants.
      // Example: a base of 2 with leaf children of 3 and 5 gives sum 10 over 3 contributors.
      contributors += offspring.contributors;

      absorb(offspring);
    }
  }

  /**
   * Called with this node's own base entry when that entry has a total. This
   * implementation does nothing.
   * 
   * @param subEntry
   */
  protected void accumulate(Measurement subEntry) {
    // do nothing
  }

  /**
   * Allows subordinate contributions to be used during calculation. This
   * implementation does nothing.
   */
  protected void absorb(RollupEntry subEntry) {
    // do nothing
  }

}
