package com.miretra.widgets.properties;

/**
 * One row of a property sheet: a named value with a tooltip, which may be editable.
 */
public abstract class PropertyProxy {

  private final String name;
  private final boolean editable;
  private String toolTip;
  private Object value;

  /**
   * Editable is fixed for the row's lifetime; the sheet asks isEditable before each edit.
   */
  protected PropertyProxy(String name, boolean editable) {
    this.name = name;
    this.editable = editable;
  }

  public String getName() {
    return name;
  }

  public boolean isEditable() {
    return editable;
  }

  public String getToolTip() {
    return toolTip;
  }

  public void setToolTip(String toolTip) {
    this.toolTip = toolTip;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    // Subclasses may convert the value before calling this; getValue returns what was stored here.
    this.value = value;
  }

  /**
   * The value as text; empty when there is none.
   */
  public String getStringValue() {
    return value == null ? "" : value.toString();
  }

  /**
   * Afterwards getValue is null and getStringValue returns the empty text.
   */
  public void clear() {
    value = null;
  }

  /**
   * Whether the value may be taken; set is true when the user is setting it. By default any value is accepted.
   */
  public boolean validateValue(Object val, boolean set) {
    return true;
  }

  /**
   * The class of value the sheet edits for this row.
   */
  public Class getValueClass() {
    return String.class;
  }
}
