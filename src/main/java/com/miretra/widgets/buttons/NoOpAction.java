/*
 * One shared ActionTarget whose execute does nothing; the private constructor makes getInstance
 * the only way to get it.
 */
package com.miretra.widgets.buttons;

import javax.swing.Action;

/**
 * No op
 *
 *
 */
public class NoOpAction extends ActionTarget
{
  private static NoOpAction instance = new NoOpAction();

  private NoOpAction()
  {
  }

  public static NoOpAction getInstance()
  {
    return instance;
  }

  public void execute(Action action)
  {
    // no op
  }
}
