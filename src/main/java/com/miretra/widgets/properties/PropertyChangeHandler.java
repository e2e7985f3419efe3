package com.miretra.widgets.properties;

/**
 * Told when the user changes a property in a sheet.
 */
public interface PropertyChangeHandler {

  /**
   * Called after the value is stored; the value passed is the stored one, not the raw edit.
   */
  void onPropertyChanged(PropertyProxy proxy, Object value);
}
