/*
 * Builds Swing buttons, toggle buttons, menus and menu items from actions with consistent
 * settings. Targets that are ToggleActions get each new toggle button or check box item registered
 * with them, which keeps them in step. Keystrokes are bound through the button's input and action
 * maps. Mnemonic -1 and a null accelerator both mean "leave unset".
 */
package com.miretra.widgets.buttons;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A factory for swing components: buttons, menu items, etc. This class is for
 * convenience - it provides a single point where consistent properties can be
 * easily assigned.
 *
 */
public class ComponentFactory
{

  public TooltipButton createButton(ActionDescriptor action)
  {
    // A null keystroke means no key binding is added.
    return createButton(action, null);
  }

  /** A tool bar button for the action; the same as createButton for an ActionDescriptor. */
  public AbstractButton createToolbarButton(javax.swing.Action action)
  {
    // ActionDescriptors get the bordered, tooltip-aware button; any other action falls back to a
    // plain JButton.
    if (action instanceof ActionDescriptor)
      return createButton((ActionDescriptor) action);
    javax.swing.JButton button = new javax.swing.JButton(action);
    // When the action supplies an icon, the label is dropped so the toolbar shows only the icon.
    if (button.getIcon() != null)
      button.setText(null);
    return button;
  }


  public TooltipButton createButton(ActionDescriptor action, KeyStroke ks)
  {
    TooltipButton button = new TooltipButton(action);
    
    // A target that implements TooltipProvider supplies the tooltip text instead of the action's
    // own description.
    if (action.getTarget() instanceof TooltipProvider)
    {
      button.setTooltipProvider((TooltipProvider) action.getTarget());
    }

    button.setBorder(new EmptyBorder(1, 2, 1, 2));
    
    if (ks != null)
    {
      // The accelerator is stored on the shared action, so every other component built from the
      // same action sees it too.
      action.putValue(AbstractAction.ACCELERATOR_KEY, ks);
      button.getActionMap().put("myKeyStrokeHit",action);
      // WHEN_IN_FOCUSED_WINDOW makes the keystroke fire the action whenever the button's window
      // has focus, not only when the button itself is focused.
      button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks,"myKeyStrokeHit");
    }
    return button;
  }


  public AbstractButton createToggleButton(ActionDescriptor action)
  {
    // By default the toggle shows no text, only what the action supplies as an icon.
    return createToggleButton(action, true);
  }
  
  public AbstractButton createToggleButton(ActionDescriptor action,
      boolean setTextNull)
  {
    JToggleButton tb = new JToggleButton(action);
    tb.setFocusPainted(false);
    if (setTextNull)
    {
      tb.setText(null); // make sure the name is not set as text of the button
    }
    ActionTarget target = action.getTarget();
    // Registering with the ToggleAction lets it set this button's selection whenever the shared
    // toggle state changes.
    if (target instanceof ToggleAction)
    {
      ToggleAction ta = (ToggleAction) target;
      ta.addButton(tb);
    }
    return tb;
  }

  public JMenu createMenu(JMenuBar menubar, String title, char mnemonic)
  {
    JMenu menu = new JMenu(title);
    menu.setMnemonic(mnemonic);
    menubar.add(menu);
    return menu;
  }


  public JMenuItem createMenuItem(JMenu menu, ActionDescriptor action)
  {
    return createMenuItem(menu, action, -1);
  }


  public JMenuItem createMenuItem(JMenu menu, ActionDescriptor action, int mnemonic)
  {
    return createMenuItem(menu, action, mnemonic, null);
  }


  public JMenuItem createMenuItem(JMenu menu, ActionDescriptor action, int mnemonic,
      KeyStroke accelerator)
  {
    JMenuItem item = new JMenuItem(action);
    menu.add(item);

    // -1 is the "no mnemonic" value that the shorter overloads pass.
    if (mnemonic != -1)
    {
      item.setMnemonic(mnemonic);
    }

    if (accelerator != null)
    {
      item.setAccelerator(accelerator);
    }

    try
    {
      // A tooltip that only repeats the item's label is removed; if the text is null, the
      // exception is caught and the tooltip is left as it is.
      if (item.getText().equals(item.getToolTipText()))
      {
        item.setToolTipText(null);
      }
    }
    catch (Exception ex)
    {
      //ignore problems with tooltip
    }

    return item;
  }


  /** A check box item for any action, added to the menu when one is given. */
  public JCheckBoxMenuItem createCheckBoxMenuItem(JMenu menu, javax.swing.Action action)
  {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    // A null menu is allowed, and the item is then returned without being added anywhere.
    if (menu != null)
      menu.add(item);
    return item;
  }

  public JCheckBoxMenuItem createCheckBoxMenuItem(JMenu menu, ActionDescriptor action)
  {
    return createCheckBoxMenuItem(menu, action, -1, null);
  }


  /**
   * Adds a check box item, kept in step with the action's toggle state, to the menu.
   */
  public JCheckBoxMenuItem addToggle(JMenu menu, ActionDescriptor action)
  {
    // Uses no mnemonic and no accelerator.
    return createCheckBoxMenuItem(menu, action);
  }


  public JCheckBoxMenuItem createCheckBoxMenuItem(JMenu menu, ActionDescriptor action,
      int mnemonic, KeyStroke accelerator)
  {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    ActionTarget target = action.getTarget();
    if (target instanceof ToggleAction)
    {
      ToggleAction ta = (ToggleAction) target;
      ta.addButton(item);
      // The item starts with the toggle's current state, because the registration alone does not
      // copy it.
      item.setSelected(ta.isSelected());
    }
    // With a null menu the item is only built and returned.
    if (menu != null)  // just give button
      menu.add(item);
    // Menu items drop the action's icon and show text only.
    item.setIcon(null);

    if (mnemonic != -1)
    {
      item.setMnemonic(mnemonic);
    }

    if (accelerator != null)
    {
      item.setAccelerator(accelerator);
    }

    return item;
  }


  public JRadioButtonMenuItem createRadioMenuItem(JMenu menu, ActionDescriptor action)
  {
    return createRadioMenuItem(menu, action, -1, null);
  }


  public JRadioButtonMenuItem createRadioMenuItem(JMenu menu, ActionDescriptor action,
      int mnemonic, KeyStroke accelerator)
  {
    JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
    // Unlike the check box variant, this one requires a non-null menu.
    menu.add(item);
    item.setIcon(null);

    if (mnemonic != -1)
    {
      item.setMnemonic(mnemonic);
    }

    if (accelerator != null)
    {
      item.setAccelerator(accelerator);
    }

    return item;
  }

}
