package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;

/**
 * Base of the edits that change one property of a diagram from its text value.
 */
public abstract class ModifyModelAction extends LayeringEntry {

  public final Grid target;
  public final String value;

  protected ModifyModelAction(Grid target, String value) {
    this.target = target;
    this.value = value;
  }

  /** The value read as a flag: "yes", "y" or "true", in any case, count as true. */
  protected boolean parseFlag() {
    // Null counts as empty and reads as false; " Yes " is true, while "1" is false.
    String v = value != null ? value.trim().toLowerCase() : "";
    return v.equals("yes") || v.equals("y") || v.equals("true");
  }

  @java.lang.Override
  public boolean isNewEntry() {
    // The default for these edits; subclasses that need a new entry override it.
    return false;
  }

  @java.lang.Override
  public Grid getModel() {
    return target;
  }
}
