package com.miretra.widgets.buttons;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Base class for actions that can be tied to a group of buttons that exhibit
 * a toggle behaviour - e.g. a toolbar buttons and a menu item. The state of
 * the toggle action as a whole is stored.
 *
 *
 */

public abstract class ToggleAction extends ActionTarget
{

  /**
   * A set, so adding the same button twice keeps one copy. Iteration order is unspecified.
   */
  private final Set buttons = new HashSet();
  private boolean selected = false;

  public ToggleAction()
  {
  }

  /**
   * Adds a button for the action - the button will be kept in sync with
   * the actions state. That is, if the action as a whole becomes set, the
   * button will toggle accordingly.
   * @param button - button to add
   */
  public void addButton(AbstractButton button)
  {
    buttons.add(button);
  }

  /**
   * Removes the given button from the set of buttons for the action
   * @param button - button to be removed
   */
  public void removeButton(AbstractButton button)
  {
    buttons.remove(button);
  }

  /**
   * Implemented to prevent direct selection of the action unless the
   * pertinent <code>ActionEvent</code> is supplied.
   */
  public final void execute(Action action)
  {
    // Always throws; toggle state must come through perform, which needs the event source.
    throw new UnsupportedOperationException(
        "Execution of Action without ActionEvent is not supported for Toggle actions!");
  }


  public final void perform(Action action, java.awt.event.ActionEvent ae)
  {
    // The new state is taken from the clicked button, so ae.getSource() must be an AbstractButton.
    // All other buttons are then synced to it.
    selected = ((AbstractButton) ae.getSource()).isSelected();
    for (Iterator it = buttons.iterator(); it.hasNext();)
    {
      AbstractButton guy = (AbstractButton) it.next();
      guy.setSelected(selected);
    }
    onToggle(action, selected);
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean doSelect)
  {
    setSelectedAndNotify(doSelect, true);
  }

  public void setSelectedAndNotify(boolean doSelect, boolean doNotify)
  {
    selected = doSelect;
    // act is the action of whichever button the set yields first. With no buttons registered,
    // onToggle receives null.
    Action act = null;
    for (Iterator it = buttons.iterator(); it.hasNext();)
    {
      AbstractButton guy = (AbstractButton) it.next();
      guy.setSelected(doSelect);
      if (act == null)
        act = guy.getAction();
    }
    // Passing doNotify as false syncs the state and buttons without calling onToggle.
    if (doNotify)
    {
      onToggle(act, doSelect);
    }
  }

  /**
   * Use this method to implement listening to selection changes
   * @param action
   * @param doSelect
   */
  public abstract void onToggle(Action action, boolean doSelect);
}
