package com.miretra.foundation.visit;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.logging.HeadwayLogger;

/**
 * A metric defined only within a selected scope - i.e. to some items in the
 * tree. To test whether an element is within this metric's scope, every
 * <tt>ElementaryMetricImpl</tt> within a list is checked.
 * 
 */
public class RedirectMetric extends AbstractHolder implements NodeFilter {

  private final ElementaryMetricImpl[] alternatives;

  /**
   * Constructor
   * 
   * @param name type
   * @param alternatives list of metrics
   */
  public RedirectMetric(String name, ElementaryMetricImpl[] alternatives) {
    super.setName(name);
    this.alternatives = alternatives;
  }

  public NodeFilter getScope() {
    // This metric is its own scope, accepting a node when any alternative's scope does.
    return this;
  }

  public boolean isRollup() {
    // Never a rollup, so RollupOnlyFilter keeps its entries.
    return false;
  }

  public boolean accept(HiNode item) {

    for (int i = 0; i < alternatives.length; i++) {
      if (alternatives[i].getScope().accept(item)) {
        return true;
      }
    }

    return false;
  }

  @Override
  protected Measurement createChild(HiNode node, boolean installAttachment) {

    //look for a matching alternative
    for (int i = 0; i < alternatives.length; i++) {
      // The first alternative whose scope accepts the node wins, in registration order. If its
      // calculator gives null, no later alternative is tried.
      if (alternatives[i].getScope().accept(node)) {

        Number value = alternatives[i].getCalculator().value(node);

        MetricEntryImpl entry = value == null ? null : new MetricEntryImpl(this,
            node,
            value);

        //install the entry as an attachment
        if (entry != null && installAttachment) {
          node.addAttachment(entry);
        }

        return entry;
      }
    }

    //nothing found
    HeadwayLogger.info("Unexpected state warning: RedirectMetric returning null MetricEntry");
    return null;
  }
}
