/*
 * Holds the allowed range and default threshold of a metric in one scope, as loaded by
 * XSConfigStore, and picks a number format for its values.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.Scope;

import java.text.NumberFormat;

public class XSBounds {

  private final Attributed metric;

  private final Scope scope;

  private final int lower, upper, defaultValue;

  private NumberFormat format;

  public XSBounds(
      Attributed metric,
      Scope scope,
      int lower,
      int upper,
      int defaultValue) {

    this.metric = metric;
    this.scope = scope;
    this.lower = lower;
    this.upper = upper;
    this.defaultValue = defaultValue;
    this.format = null;
  }

  public Attributed getMetric() {
    return metric;
  }

  public Scope getScope() {
    return scope;
  }

  public Number getDefaultValue() {
    return new Integer(defaultValue);
  }

  public int getLower() {
    return lower;
  }

  public int getUpper() {
    return upper;
  }

  public boolean isPercentScale() {
    // A range of 0 to 100, or 0 to 0, is read as a percent scale; 0 to 50 is not.
    return lower == 0 && (upper == 0 || upper == 100);
  }

  public NumberFormat getFormat() {
    // Built once on the first call and reused; percent scales show two decimals, so 0.125 becomes
    // 12.50% in an English locale.
    if (format == null) {
      if (isPercentScale()) {
        format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
      } else {
        format = NumberFormat.getInstance();
      }
    }
    return format;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(metric.getName());
    sb.append(" (");
    sb.append(scope);
    sb.append(")");
    return sb.toString();
  }

}
