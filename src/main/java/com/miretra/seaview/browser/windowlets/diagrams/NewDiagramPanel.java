/*
 * Builds the first wizard page for a new architecture diagram: an intro line, two grouped radio
 * buttons choosing between generating the diagram from existing code and starting empty, and a
 * usage tip, stacked in a vertical box. The caller reads the choice through
 * isEmptyDiagramSelected. Any change on either button calls fireShown. The page never blocks
 * moving on: it reports no incomplete reason and is valid for any next action.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This wizard panel for creating a new architecture diagram is separated into
 * two main areas: 1) An introduction & choice for 'New diagram' and 2) a tip
 * containing some more information.
 *
 */
public class NewDiagramPanel extends WizardPanel implements ChangeListener {

  private final JRadioButton createFromCodeButton;
  private final JRadioButton emptyDiagramButton;
  /**
   * Makes the two radio buttons mutually exclusive, so once one is selected,
   * isEmptyDiagramSelected is the inverse of the code-based choice.
   */
  private final ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * Creates NewDiagramPanel
   */
  public NewDiagramPanel(ApplicationContext context) {

    //components
    String intro = "<html>You can either create a new diagram based on existing code or just start with an empty one.";
    String hintText = "<html><b>Tip:</b><br>A quick way to add a cell to a diagram is to select an appropriate code item in the <b>Associated Items</b> viewer (bottom left of window) and drag and drop it to the desired location in the diagram.";

    // The application name comes from the current brand, so the text follows whatever branding is
    // active.
    createFromCodeButton = new JRadioButton(
            "<html><b>Initialize diagram based on existing code</b>" +
            "<br>In the next step, you will be asked to specify which code-base items you want to include. " +
            Branding.getBrand().getAppName() + " will then automatically generate a diagram for you and suggest a default layering. " +
            "You can still modify this layering and/or change the content afterwards.");
    emptyDiagramButton = new JRadioButton(
            "<html><b>Start with an empty diagram</b>" +
            "<br>This will create a new architecture diagram that is initially empty. " +
            "You then define the content from scratch by adding cells and dragging and dropping them to the appropriate location to indicate the desired layering.");

    //panel holding both radio buttons
    JPanel buttonPanel = new JPanel(new GridLayout(2, 1));

    JRadioButton[] buttons = new JRadioButton[]{
      createFromCodeButton,
      emptyDiagramButton
    };

    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setVerticalTextPosition(SwingConstants.TOP);
      buttons[i].setFocusPainted(false);
      // Change events fire for any button model change, such as arming, pressing or rollover, not
      // only for selection, so stateChanged may run several times per click.
      buttons[i].addChangeListener(this);

      //add to group + panel
      buttonGroup.add(buttons[i]);
      buttonPanel.add(buttons[i]);
    }

    // Code-based creation is the default, so isEmptyDiagramSelected returns false until the user
    // picks the other option.
    createFromCodeButton.setSelected(true);

    //2. collect dialogue components
    Box box = Box.createVerticalBox();

    addRow(box, new Object[]{intro}, 20);

    addRow(box, new Object[]{createFromCodeButton},
            10);
    addRow(box, new Object[]{emptyDiagramButton},
            10);

    addRow(box, new Object[]{null}, 0);

    addRow(box, new Object[]{hintText}, 0);

    //3. layout panel
    setLayout(new BorderLayout());
    add(box);

    //4. update enabled state
    refreshState();
  }

  /**
   * Calls fireShown again on each button change, whatever the change was.
   */
  public void stateChanged(ChangeEvent e) {
    fireShown();
  }
  /*-----------------------------------------------------------------------
  WizardPanel methods
  -----------------------------------------------------------------------*/

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public String getDescription() {
    return "Architecture diagrams help you to bridge the gap between how the code-base <i>is</i> structured and " +
            "and how it <i>should be</i> structured." +
            "<br>A diagram consists of a number of cells. Each cell maps to one or more code-base items. " +
            "The vertical ordering of the cells defines the layering: normally, a cell should only depend on " +
            "another cell if the other cell is lower in the diagram.";
  }

  @Override
  public void onEnter(Object data) {
  }

  @Override
  public String getIncompleteReason() {
    // No reason is ever reported, so the page always counts as complete.
    return null;
  }

  public boolean isEmptyDiagramSelected() {
    return emptyDiagramButton.isSelected();
  }

  @Override
  public boolean isValidFor(Object nextAction) {

    //may move onto next with nothing selected
    return true;
  }
}
