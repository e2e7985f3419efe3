/*
 * Stores yes/no values as Boolean, turning text into a Boolean on the way in.
 */
package com.miretra.widgets.properties;

/**
 * A yes/no property; text values "true"/"yes" count as yes.
 */
public class OptionProperty extends PropertyProxy {

  public OptionProperty(String name) {
    super(name, true);
  }

  @Override
  public void setValue(Object value) {
    // Case is ignored and any other text counts as no: "YES" gives true, "on" gives false.
    if (value instanceof String)
      value = Boolean.valueOf("true".equalsIgnoreCase((String) value) || "yes".equalsIgnoreCase((String) value));
    super.setValue(value);
  }

  @Override
  public boolean validateValue(Object val, boolean set) {
    return val == null || val instanceof Boolean || val instanceof String;
  }

  @Override
  public Class getValueClass() {
    return Boolean.class;
  }
}
