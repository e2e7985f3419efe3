package com.miretra.foundation.navigatable;

/**
 * A metric value of an item together with the threshold it is judged against.
 */
public class MetricValue {

  public final double value;
  public final double threshold;

  public MetricValue(double value, double threshold) {
    this.value = value;
    this.threshold = threshold;
  }

  @Override
  public String toString() {
    // Prints only the value and leaves out the threshold.
    return String.valueOf(value);
  }
}
