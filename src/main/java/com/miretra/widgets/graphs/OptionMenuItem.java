/*
 * Ties a toggle action to one numbered option of a ViewFlags controller. It starts from the
 * option's current value and writes each toggle back through setOption. Menu items and buttons
 * built from it target this action and copy its selected state at the moment they are created.
 */
package com.miretra.widgets.graphs;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ComponentFactory;
import com.miretra.widgets.buttons.ToggleAction;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * An Action which represents a menu item owned
 * by an item controller; keyed to a controller option flag.
 */

public class OptionMenuItem extends ToggleAction {

  public final ViewFlags controller;
  public final int index;

  /**
   * The index must be valid both for getOption and for optionLabels, since getLabel reads
   * optionLabels with the same index.
   */
  public OptionMenuItem(ViewFlags controller, int index) {
    this.controller = controller;
    this.index = index;
    setSelected(controller.getOption(index));
  }

  public String getLabel() {
    return ViewFlags.optionLabels[index];
  }

  public JCheckBoxMenuItem createMenuItem(JMenu parent, String shortcut) {
    return createMenuItem(parent, new ActionDescriptor(shortcut));
  }

  public JCheckBoxMenuItem createMenuItem(JMenu parent, ActionDescriptor item) {
    item.setTarget(this);
    JCheckBoxMenuItem cbmi = new ComponentFactory().createCheckBoxMenuItem(parent, item);
    cbmi.setSelected(isSelected());
    return cbmi;
  }

  public AbstractButton createButton(String shortcut, boolean isToggle) {
    return createButton(new ActionDescriptor(shortcut), isToggle);
  }
  
  public AbstractButton createButton(ActionDescriptor descriptor, boolean isToggle) {
    descriptor.setTarget(this);
    // isToggle chooses a toggle button over a plain button. The current selected state is set on
    // either kind.
    AbstractButton button = isToggle ? new ComponentFactory().createToggleButton(descriptor) : new ComponentFactory().createButton(descriptor);
    button.setSelected(isSelected());
    return button;
  }

  @Override
  public void onToggle(Action action, boolean selected) {
    controller.setOption(index, selected);
  }

}
