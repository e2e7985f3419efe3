/*
 * Sets the target diagram's lock from its text value in navigate.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;

/**
 * Locks or unlocks a diagram.
 */
public class SetOptionFlagOp extends ModifyModelAction {

  public SetOptionFlagOp(Grid target, String value) {
    super(target, value);
  }

  @java.lang.Override
  public void navigate() {
    // Null or other text unlocks.
    target.setLocked(parseFlag());
  }
}
