package com.miretra.foundation.restructuring;

/**
 * Names of the restructuring commands as shown to the user.
 */
public final class ActionNames {

  /**
   * The flatten command is shown to the user under this text.
   */
  public static final String FLATTEN_MODEL = "Auto-structure model";

  private ActionNames() {
  }
}
