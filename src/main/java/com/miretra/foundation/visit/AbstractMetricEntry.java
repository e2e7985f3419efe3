/*
 * Holds the metric that made an entry and the node it belongs to, taking the key from the metric,
 * while subclasses supply the total. toString goes through describe(), which subclasses override
 * to append their own fields with appendField.
 */
package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;

/**
 * Basic abstract implementation of a <tt>Measurement</tt> that gets installed
 * as an attachment to the metadata of a node in a model tree.
 * 
 */
public abstract class AbstractMetricEntry implements Measurement {

  protected final HiNode item;
  protected final Attributed metric;

  public AbstractMetricEntry(Attributed metric, HiNode item) {
    this.metric = metric;
    this.item = item;
  }

  public final Object getKey() {
    return metric.getKey();
  }

  public final Attributed getStatistics() {
    return metric;
  }

  public final HiNode getSelf() {
    return item;
  }

  protected StringBuffer describe() {
    StringBuffer buf = new StringBuffer();
    buf.append("").append(metric).append(": ");

    appendField(buf, "value", getTotal());
    return buf;
  }

  /**
   * Each field is written as " label=value; ", so a total of 3 under "value" adds " value=3; ",
   * and a null total prints as "null".
   */
  protected void appendField(StringBuffer buf, String label, Number total) {
    buf.append(" ");
    buf.append(label);
    buf.append("=");
    buf.append(total);
    buf.append("; ");
  }

  @Override
  public final String toString() {
    return describe().toString();
  }

}
