package com.miretra.foundation.visit;

import com.miretra.foundation.model.ExclusionSpec;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.util.match.PatternMatcher;

import java.util.List;

/**
 * A <tt>ThresholdMetricValue</tt> sums the normalized measurements of a
 * number of <tt>NormalizedMetric</tt>s and scales the node count of each item
 * by that sum (capped at 1).
 * 
 */
public class ThresholdMetricValue extends AbstractHolder {

  /**
   * Stored as passed, not copied, so later changes to the array show through.
   */
  private final NormalizedMetric[] components;

  /**
   * Creates a container for threshold metric values.
   * 
   * @param name name for this value
   * @param components individual metrics at the basis of this value
   */
  public ThresholdMetricValue(String name, NormalizedMetric[] components) {

    // An empty array is accepted, but then no node ever gets an entry.
    if (name == null || components == null) {
      throw new IllegalArgumentException();
    }
    setName(name);
    setDescription("Composite measure of the amount of excess complexity contained in an item");
    this.components = components;
  }

  /**
   * Creates a container for threshold metric values.
   * 
   * @param name name for this value
   * @param components list of <tt>NormalizedMetric</tt>s at the basis of this
   *          value
   */
  public ThresholdMetricValue(String name, List components) {
    // Every list element must be a NormalizedMetric, or toArray throws ArrayStoreException.
    this(name,
        (NormalizedMetric[]) components.toArray(new NormalizedMetric[components.size()]));
  }

  /**
   * Creates a new container that embodies a single normalized metric.
   * 
   * @param name name to assign
   * @param single normalized metric comprising this value
   */
  public ThresholdMetricValue(String name, NormalizedMetric single) {
    this(name, new NormalizedMetric[] { single });
  }

  public final boolean isRollup() {
    return true;
  }

  public NodeFilter getScope() {
    // Always ALL; exclusion is handled in createChild instead.
    return NodeFilter.ALL_NODES;
  }

  /**
   * Returns the number of <tt>NormalizedMetric</tt>s included in this value.
   * 
   * @return component count
   */
  public int getComponentCount() {
    return components.length;
  }

  /**
   * Returns the <i>n</i>th component from which this <tt>ThresholdMetricValue</tt>
   * is made.
   * 
   * @param n a valid index into the array of components
   * @return normalized metric 
   */
  public NormalizedMetric getComponent(int n) {
    return components[n];
  }

  /** Same as {@link #getComponentCount}. */
  public int getConditionCount() {
    return getComponentCount();
  }

  /** Same as {@link #getComponent}. */
  public ThresholdCondition getCondition(int n) {
    return getComponent(n);
  }

  /** Same as {@link #getComponentCount}. */
  public int getCount() {
    return getComponentCount();
  }

  /** Same as {@link #getComponent}. */
  public MetricItem get(int n) {
    return getComponent(n);
  }

  public MetricItem getItem(int n) {
    return getComponent(n);
  }

  @Override
  protected Measurement createChild(HiNode node, boolean installAttachment) {

    //skip items matching the exclusion patterns
    ExclusionSpec excl = node.getTree().getMetadata().getExclusion();
    // Exclusion applies only when a non-empty pattern list exists. A matching short name gives
    // null and attaches nothing.
    if (excl != null && excl.getPatterns() != null && excl.getPatterns().size() > 0) {

      PatternMatcher matcher = new PatternMatcher(excl.getPatterns());
      if (matcher.matches(node.getShortName(true))) {
        return null;
      }
    }

    MetricEntryImpl entry = null;

    //pick up individual values
    int count = 0;
    double composite = 0;

    for (int i = 0; i < components.length; i++) {
      Measurement draft = components[i].createAttachment(node, true, true);
      // Components without an entry or a total are skipped and do not count.
      if (draft != null && draft.getTotal() != null) {
        count++;
        composite += draft.getTotal().doubleValue();
      }
    }

    //store total fault code for this node
    if (count > 0) {
      // The composite is capped at 1 and the product truncated. Example: 40 nodes at 0.35 give 14,
      // and at 1.7 give 40. 10 nodes at 0.33 give 3.
      Number measuredFaultCount = new Integer((int) (node.countNodes() * Math.min(composite,
          1)));
      entry = new MetricEntryImpl(this, node, measuredFaultCount);
      if (installAttachment) {
        node.addAttachment(entry);
      }
    }

    return entry;
  }

}
