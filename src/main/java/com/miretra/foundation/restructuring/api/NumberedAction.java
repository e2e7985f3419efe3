/*
 * Wraps a restructuring action with its 1-based place in the listed history so build plug-ins see
 * it through IAction; the ID is that place, while applied state and text are read from the action
 * on each call.
 */
package com.miretra.foundation.restructuring.api;

import com.miretra.foundation.restructuring.RestructuringAction;

/**
 * A restructuring action with its position (from 1) in the listed history.
 */
public class NumberedAction implements IAction {

  public final RestructuringAction action;
  public final int number;

  public NumberedAction(RestructuringAction action, int number) {
    this.action = action;
    this.number = number;
  }

  public int getID() {
    return number;
  }

  public boolean wasLastApplied() {
    return action.isApplied();
  }

  public String getDescription() {
    return action.toString();
  }

  @Override
  public String toString() {
    // Number 3 with an action printing "Move x" gives "3. Move x".
    return number + ". " + action;
  }
}
