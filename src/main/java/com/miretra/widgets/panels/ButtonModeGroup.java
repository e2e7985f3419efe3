package com.miretra.widgets.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/**
 * Toggle buttons that together set a mode: the mode has bit i set while button i is selected (1 the first, 2
 * the second, 3 both). At least one button stays selected.
 */
public abstract class ButtonModeGroup implements ItemListener {

  private final JToggleButton[] buttons;
  private boolean updating;

  protected ButtonModeGroup(JToggleButton... buttons) {
    this.buttons = buttons;
    for (JToggleButton b : buttons)
      b.addItemListener(this);
  }

  public int getMode() {
    int mode = 0;
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].isSelected())
        mode |= 1 << i;
    }
    return mode;
  }

  /**
   * Selects the buttons of the given mode; a mode with no button selects the first.
   */
  public void setMode(int mode) {
    // While the flag is set, the item events fired by setSelected do not reach onModeChanged; it
    // is called once, after all buttons are set.
    updating = true;
    try {
      // Only the bits of existing buttons count, e.g. with two buttons mode 4 masks to 0 and
      // selects the first.
      if ((mode & ((1 << buttons.length) - 1)) == 0)
        mode = 1;
      for (int i = 0; i < buttons.length; i++)
        buttons[i].setSelected((mode & (1 << i)) != 0);
    } finally {
      updating = false;
    }
    onModeChanged();
  }

  public void itemStateChanged(ItemEvent e) {
    if (updating)
      return;
    if (getMode() == 0) {
      // the last selected button may not be switched off
      ((JToggleButton) e.getItem()).setSelected(true);
      return;
    }
    onModeChanged();
  }

  /**
   * Called after the mode changed.
   */
  protected abstract void onModeChanged();
}
