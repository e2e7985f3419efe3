package com.miretra.widgets.properties;

/**
 * The visibility of a cell: public, or private (only dependencies between cells of the same parent allowed).
 */
public class VisibilityProperty extends PropertyProxy {

  public static final String PUBLIC = "public";
  public static final String PRIVATE = "private";

  public VisibilityProperty(String name) {
    super(name, true);
  }

  @Override
  public boolean validateValue(Object val, boolean set) {
    // Compares the text case-sensitively, so "Public" is rejected; null is accepted.
    return val == null || PUBLIC.equals(String.valueOf(val)) || PRIVATE.equals(String.valueOf(val));
  }
}
