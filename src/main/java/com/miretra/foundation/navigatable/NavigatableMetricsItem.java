package com.miretra.foundation.navigatable;

import java.util.HashMap;
import java.util.Map;

/**
 * A navigatable item carrying metric values by key; as an offender its figures are read under the
 * keys "Value" (the XS), "OldXS", "Size", "Fat" and "Tangled".
 */
public class NavigatableMetricsItem extends NavigatableItem implements IOffender {

  /**
   * Keys are case-sensitive, and a later put under a key replaces the earlier value.
   */
  private final Map<String, Object> values = new HashMap<String, Object>();

  public NavigatableMetricsItem(String name, String type, String path, Object data) {
    super(name, type, path, data);
  }

  /** Stores a number or a {@link MetricValue} under the key. */
  public void put(String key, Object value) {
    values.put(key, value);
  }

  /** The number under the key (the value of a metric value), or null. */
  public Number getNumber(String key) {
    Object v = values.get(key);
    // A metric value reads as its value; any other value that is not a Number fails the cast
    // below.
    if (v instanceof MetricValue) return new Double(((MetricValue) v).value);
    return (Number) v;
  }

  /** The metric value under the key, or null. */
  public MetricValue getMetricValue(String key) {
    Object v = values.get(key);
    return v instanceof MetricValue ? (MetricValue) v : null;
  }

  public String getName() {
    return name;
  }

  public Integer getXS() {
    // The XS is stored under "Value", not "XS".
    return asInteger("Value");
  }

  public Integer getOldXS() {
    return asInteger("OldXS");
  }

  public Integer getSize() {
    return asInteger("Size");
  }

  public Integer getFat() {
    return asInteger("Fat");
  }

  public Double getTangle() {
    Number n = getNumber("Tangled");
    // A missing tangle share reads as 0.0.
    return new Double(n == null ? 0 : n.doubleValue());
  }

  private Integer asInteger(String key) {
    Number n = getNumber(key);
    // A missing figure reads as 0, and fractions are truncated, e.g. 2.9 gives 2.
    return new Integer(n == null ? 0 : n.intValue());
  }
}
