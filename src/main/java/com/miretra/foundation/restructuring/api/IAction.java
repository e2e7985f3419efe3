package com.miretra.foundation.restructuring.api;

/**
 * A restructuring action as offered to build plug-ins.
 */
public interface IAction {

  int getID();

  /** True if the action was applied in the last build. */
  boolean wasLastApplied();

  /** The text shown for the action. */
  String getDescription();
}
