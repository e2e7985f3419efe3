package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;

/**
 * Sets whether a diagram is enforced; a new enforcement changes the violations found.
 */
public class SetFlagOp extends ModifyModelAction {

  public SetFlagOp(Grid target, String value) {
    super(target, value);
  }

  @java.lang.Override
  public boolean isNewEntry() {
    return true;
  }

  @java.lang.Override
  public void navigate() {
    // Anything but yes, y or true, null included, turns enforcement off.
    target.setEnforce(parseFlag());
  }
}
