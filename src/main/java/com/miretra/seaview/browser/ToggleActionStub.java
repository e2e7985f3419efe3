package com.miretra.seaview.browser;

import com.miretra.widgets.buttons.ToggleAction;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * A stub class for toggle actions which are not yet implemented. For now, it simply displays
 * a message reporting that the action is not yet implemented.
 */
public class ToggleActionStub extends ToggleAction {

  protected final ApplicationContext browser;

  public ToggleActionStub(ApplicationContext browser) {
    this.browser = browser;
  }

  @Override
  public void onToggle(Action a, boolean on) {
    // A message is shown for either toggle state; nothing else changes.
    String msg = "The toggle action '" + a + "' is not yet implemented!";
    JOptionPane.showMessageDialog(browser.getWindow().getFrame(), msg);
  }
}
