package com.miretra.widgets.properties;

/**
 * A heading row that groups the properties below it.
 */
public class CategoryProperty extends PropertyProxy {

  public CategoryProperty(String label) {
    // Passes false where ColorProperty passes true.
    super(label, false);
  }
}
