/*
 * Renames the target diagram when navigate performs the edit.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;

/**
 * Renames a diagram.
 */
public class SetNameOp extends ModifyModelAction {

  public SetNameOp(Grid target, String value) {
    super(target, value);
  }

  @java.lang.Override
  public void navigate() {
    // The value is passed as given, without trimming.
    target.setName(value);
  }
}
