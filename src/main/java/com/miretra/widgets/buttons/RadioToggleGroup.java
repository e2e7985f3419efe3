/*
 * Groups toggle buttons, each carrying its own value, so that at most one is selected at a time.
 * Each option's action is registered with this group. When an option fires, execute clears every
 * other option and then tells the listener. Index lookups return -1, or a null value, when nothing
 * is selected. The updating flag drops calls to execute that arrive while a pass is already
 * running.
 */
package com.miretra.widgets.buttons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * A radio group with controlled buttons - a set of bare toggle buttons is
 * created as options, and selecting one of them unselects the others.
 *
 *
 */
public class RadioToggleGroup extends ActionTarget
{
  private final List buttons = new ArrayList();
  private final ToggleGroupListener handler;
  private boolean updating = false;


  public RadioToggleGroup(ToggleGroupListener handler)
  {
    this.handler = handler;
  }


  public void addOption(ActionDescriptor action, Object value)
  {
    OptionButton option = new OptionButton(action, value);
    // Clearing the text leaves only what the action supplies as an icon.
    option.setText(null);
    buttons.add(option);
    // The group is registered with the action.
    action.register(this);
  }


  public int getOptionCount()
  {
    return buttons.size();
  }

  public void setAllEnabled(boolean newval)
  {
    for (int i = 0; i < getOptionCount() ; i++)
    {
      getButton(i).setEnabled(newval);
    }
  }


  public JToggleButton getButton(int n)
  {
    return (JToggleButton) buttons.get(n);
  }

  private OptionButton getOptionButton(int n)
  {
    return (OptionButton) buttons.get(n);
  }


  public ActionDescriptor getOptionAction(int n)
  {
    return (ActionDescriptor) getButton(n).getAction();
  }


  public Object getValue(int n)
  {
    return getOptionButton(n).value;
  }


  public int getSelectedIndex()
  {
    for (int n = 0; n < getOptionCount(); n++)
    {
      if (getOptionButton(n).isSelected())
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
      OptionButton opt=getOptionButton(n);
      if (opt.isSelected())
      {
        return opt.value;
      }
    }
    return null;
  }


  public void setSelectedIndex(int n)
  {
    if (n >= 0)
    {
      // Only this button is selected here. Nothing deselects the others or notifies the listener
      // unless execute runs. A negative index is ignored.
      getButton(n).setSelected(true);
    }
  }

  public void execute(Action action)
  {
    // The flag is cleared before the listener is called, so a call made from inside groupChanged
    // is not blocked.
    if (updating)
    {
      return;
    }

    updating = true;
    //set other options to be unselected
    for (int i = 0; i < getOptionCount(); i++)
    {
      OptionButton opti = getOptionButton(i);
      // The match is by identity. The fired option keeps the state its own click gave it; every
      // other option is cleared.
      if (action != opti.getAction())
      {
        getButton(i).setSelected(false);
      }
    }
    updating = false;
    handler.groupChanged(this);
  }


  private class OptionButton extends JToggleButton
  {
    /**
     * The value that getValue and getSelectedValue report for this option.
     */
    final Object value;


    OptionButton(ActionDescriptor action, Object value)
    {
      super(action);
      this.value = value;
    }
  }
}
