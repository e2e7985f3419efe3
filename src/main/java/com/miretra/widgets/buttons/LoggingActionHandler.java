/*
 * Handles an action that has no real implementation: depending on a flag fixed at construction,
 * execute either logs a warning naming the action or throws IllegalStateException.
 */
package com.miretra.widgets.buttons;

import com.miretra.logging.HeadwayLogger;

import javax.swing.Action;

/**
 * Logs call to an action handler that is not implemented.
 *
 */
public class LoggingActionHandler extends ActionTarget
{
  private final boolean logOnly;
  
  
  public LoggingActionHandler(boolean logOnly)
  {
    this.logOnly = logOnly;
  }


  
  public void execute(Action action)
  {
    if (logOnly)
    {
      HeadwayLogger.info("WARNING - unimplemented action: " + action);
    }
    else
    {
      throw new IllegalStateException("Unimplemented action " + action);
    }
  }
}
