package com.miretra.widgets.properties;

/**
 * A property holding text.
 */
public class TextProperty extends PropertyProxy {

  /**
   * Accepts any value; it is stored as given and shown through toString.
   */
  public TextProperty(String name, boolean editable) {
    super(name, editable);
  }
}
