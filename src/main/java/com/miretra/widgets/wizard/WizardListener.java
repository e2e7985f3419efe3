package com.miretra.widgets.wizard;

/**
 * Hears the panels of a wizard: when a panel's state (e.g. completeness) changes, and when it is entered.
 */
public interface WizardListener {

  void panelChanged(WizardPanel panel);

  void onPanelEntered(WizardPanel panel);
}
