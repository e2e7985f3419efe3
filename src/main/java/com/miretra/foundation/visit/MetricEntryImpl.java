package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;

/**
 * Metric entry for an <tt>ElementaryMetricImpl</tt>.
 * 
 */
public class MetricEntryImpl extends AbstractMetricEntry {

  private final Number value;

  /**
   * Null until setValueAt(8) sets it; there is no other way to change it.
   */
  private Number extendedValue = null; // object representing additional metrical detail (if any) 
  
  /**
   * Creates a metric entry with the specified value at the specified node.
   *
   */
  public MetricEntryImpl(Attributed stats, HiNode item, Number value) {
    super(stats, item);
    this.value = value;
  }

  /**
   * Returns the value taken as input.
   */
  public final Number getTotal() {
    return value;
  }

  /**
   * @see #getTotal()
   * @throws UnsupportedOperationException if <tt>type</tt> is not a value
   *           supported by this class
   */
  public final Number getValueAt(int type) {
    // Type 1 gives the fixed total and type 8 gives the extended value, which may be null. Every
    // other type throws.
    if (type == 1) {
      return getTotal();
    }
    else if (type == 8) {
      return extendedValue;
    }
    throw new UnsupportedOperationException("The requested value type is not supported for this metric entry");
  }

  public void setValueAt(int type, Number value) {
    // Types other than 8 are silently ignored.
    if (type == 8) {
      extendedValue = value;
    }
  }
  
}
