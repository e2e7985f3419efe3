package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;

/**
 * Sets the description of a diagram; blank text removes it.
 */
public class SetTextOp extends ModifyModelAction {

  public SetTextOp(Grid target, String value) {
    super(target, value);
  }

  @java.lang.Override
  public void navigate() {
    // Text that is not blank is kept as is, surrounding spaces included.
    target.setDescription(value != null && value.trim().length() > 0 ? value : null);
  }
}
