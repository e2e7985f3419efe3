/*
 * Runs two sample wizards built from trivial pages. runDemo puts four fixed pages into a
 * SequencePanel with numbered steps and a strict order. runCheckboxDemo opens a WizardDialog
 * subclass whose second page depends on whether a checkbox on the first page is ticked. main runs
 * only the first demo.
 */
package com.miretra.widgets.wizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Demonstration/test of the possible kinds of wizards
 */
public class WizardDemo {

  /**
   * Starts complete, is valid for any data and ignores entry, so it never holds the user on a
   * page.
   */
  private static class StepPanel extends WizardPanel {

    final String stepName;

    StepPanel(String stepName) {
      super(true);
      this.stepName = stepName;
    }


    public String getTitle() {
      return "Title for step " + stepName;
    }


    public String getDescription() {
      return "Description for step " + stepName + " goes here";
    }


    public void onEnter(Object data) {
    }


    public String getIncompleteReason() {
      return null;
    }


    public boolean isValidFor(Object data) {
      return true;
    }

  }

  public static void runDemo() {
    List steps = new ArrayList();
    // Counting from 1 up to 4 gives four pages, named Step 1 through Step 4.
    for (int i = 1; i < 5; i++)
      steps.add(new StepPanel("Step " + i));

    SequencePanel panel = new SequencePanel(null, steps);
    panel.setShowStepNumbers(true);
    panel.setStrictOrder(true);
    panel.open(null);

  }


  public static void runCheckboxDemo() {
    DemoWizard wizard = new DemoWizard();
    wizard.open(null);
  }

  public static void main(String[] args) {
    runDemo();
  }


  private static class DemoWizard extends WizardDialog {

    final ConditionalPanel conditionalPanel = new ConditionalPanel();
    final StepPanel checkedPanel = new StepPanel("Checkbox was clicked");
    final StepPanel uncheckedPanel = new StepPanel("Checkbox was not clicked");

    DemoWizard() {
      super(null);
    }


    protected WizardPanel createFirstPanel() {
      return conditionalPanel;
    }


    /**
     * Get the panel that follows the current one.
     */
    protected WizardPanel getNextPanel() {
      // Read when Next is pressed, so the checkbox state at that moment picks the follow-up page.
      if (getCurrentPanel() == conditionalPanel)
        return conditionalPanel.checkBox.isSelected() ? checkedPanel : uncheckedPanel;
      else
        return null;
    }


    /**
     * @return Whether the Next button applies to the current panel
     */
    protected boolean isFinalStep() {
      // True only on the first panel: WizardDialog then enables Next, while on either follow-up
      // page it enables Finish instead, so the null branch of getNextPanel is not reached through
      // the Next button.
      return getCurrentPanel() == conditionalPanel;
    }
  }


  private static class ConditionalPanel extends WizardPanel {

    final JCheckBox checkBox = new JCheckBox("Maybe click me");

    ConditionalPanel() {
      super(true);

      add(checkBox);
    }

    public String getTitle() {
      return "Conditional panel";
    }


    public String getDescription() {
      return "Description for conditional panel";
    }


    public void onEnter(Object data) {
    }


    public String getIncompleteReason() {
      return null;
    }


    public boolean isValidFor(Object data) {
      return true;
    }

  }

}
