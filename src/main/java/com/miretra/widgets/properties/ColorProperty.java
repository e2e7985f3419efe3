/*
 * Colour values are edited as Color objects; null is accepted and shows as empty text.
 */
package com.miretra.widgets.properties;

import java.awt.Color;

/**
 * A colour property; its text form is #rrggbb.
 */
public class ColorProperty extends PropertyProxy {

  public ColorProperty(String name) {
    super(name, true);
  }

  @Override
  public String getStringValue() {
    Color c = (Color) getValue();
    // Two lowercase hex digits per channel: red 255, green 128, blue 0 gives #ff8000.
    return c == null ? "" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }

  @Override
  public boolean validateValue(Object val, boolean set) {
    return val == null || val instanceof Color;
  }

  @Override
  public Class getValueClass() {
    return Color.class;
  }
}
