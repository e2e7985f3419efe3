package com.miretra.widgets.buttons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButton;

/**
 * A radio group, with buttons for a set of alternatives.
 *
 */
public class RadioActionGroup extends ActionTarget
{
  private final List buttons = new ArrayList();
  private final Map values = new HashMap();  // value of each button
  private final GroupHandler handler;
  /**
   * updating stops execute from re-entering while it is changing the buttons' selection.
   */
  private boolean updating = false;


  /**
   * @param handler a handler for the group - it creates the buttons in
   * <code>addOption</code> and is notified when the group changes.
   */
  public RadioActionGroup(GroupHandler handler)
  {
    // The handler is required because addOption and execute both call it.
    if (handler == null)
    {
      throw new IllegalStateException("Handler is required!");
    }
    this.handler = handler;
  }


  public void addOption(ActionDescriptor action, Object value)
  {
    // The button created by the handler is also the key for its value in the values map.
    AbstractButton option = handler.createButton(action);
    buttons.add(option);
    values.put(option, value);

    action.register(this);
  }


  public int getOptionCount()
  {
    return buttons.size();
  }


  public AbstractButton getButton(int n)
  {
    return (AbstractButton) buttons.get(n);
  }


  public ActionDescriptor getOptionAction(int n)
  {
    return (ActionDescriptor) getButton(n).getAction();
  }


  public Object getValue(int n)
  {
    return values.get(buttons.get(n));
  }


  public int getSelectedIndex()
  {
    for (int n = 0; n < getOptionCount(); n++)
    {
      if (getButton(n).isSelected())
      {
        return n;
      }
    }
    // -1 means no option is selected.
    return -1;
  }


  public Object getSelectedValue()
  {
    for (int n = 0; n < getOptionCount(); n++)
    {
      AbstractButton opt = getButton(n);
      if (opt.isSelected())
      {
        return values.get(opt);
      }
    }
    return null;
  }


  public void setSelectedIndex(int n)
  {
    if (n >= 0)
    {
      getButton(n).setSelected(true);
    }
  }


  public void execute(Action action)
  {
    if (updating)
    {
      return;
    }

    updating = true;
    //set other options to be unselected
    for (int i = 0; i < getOptionCount(); i++)
    {
      AbstractButton opti = getButton(i);
      // Buttons are matched to the action by identity. A matching JRadioButton is forced back to
      // selected; other matching buttons keep their state.
      if (action != opti.getAction())
      {
        getButton(i).setSelected(false);
      }
      else if (opti instanceof JRadioButton)
      { // keep the chosen radio button selected
        getButton(i).setSelected(true);
      }
    }
    updating = false;
    // The handler is called after updating is cleared, so it may change the selection itself.
    handler.groupChanged(this);
  }
}
