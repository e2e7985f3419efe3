package com.miretra.widgets.buttons;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 *
 * A target for the Action object. Defines the logic that is attached to an
 * <code>Action</code> in the form of target logic. This class provides a
 * hook for an action. Most actions for a toolbar also need an action for menu items and
 * vice-versa. To avoid having to write the robust logic twice between the two sets of
 * actions this class can be used.
 *
 */
abstract public class ActionTarget
{

  /**
   * By default the event is ignored and execute runs. ToggleAction overrides this with a final
   * version that needs the event.
   */
  public void perform(Action action, ActionEvent ae)
  {
    execute(action);
  }
  
  /**
   * The logic that defines the heart of this action
   * @param action the basic action associated with this target. Note that the
   * same action may be mapped to several actions, in which case the behaviour
   * will be the same.
   */
  abstract public void execute(Action action);
  
  /**
   * Register an action descriptor with the current target. By default nothing is done
   * here, but it may be useful for some targets to keep track of this descriptor
   * in order to change the state of the descriptor. E.g. normally a button is disabled
   * if its target execution doesn't make sense. But some actions may be logical
   * buttons, e.g. following the selection list of another action, in which case the state
   * of the button could be changing during the time based on e.g. user event. In such
   * a case it would be useful to have a reference to the actual descriptor so it can
   * be adjusted accordingly during the target execution.
   * @param ad The action associated with this descriptor
   */
  public void register(ActionDescriptor ad)
  {
  }
  
  /**
   * Defaults to null. ToggleMenuButton reads this value as its selection value.
   */
  public Object getTargetValue()
  {
    return null;
  }
}
