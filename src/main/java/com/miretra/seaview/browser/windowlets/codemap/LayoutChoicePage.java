/*
 * Builds a wizard page with four radio options for the new model's initial layout plus a tidy
 * checkbox. Each option carries an optional restructuring action and a flag for whether tidying is
 * allowed. Clicking an option records it and enables or disables the checkbox accordingly. When
 * the page is validated, isValidFor resets the target codemap, queues the chosen restructuring and
 * optional tidy action, marks every queued action to auto-commit and refreshes the codemap.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.foundation.restructuring.codemap.Codemap;
import com.miretra.seaview.ProjectBuilder;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A project creation wizard page for choosing how the new model initially organizes
 * its entities: mirroring the current folder structure, a suggested cohesion-based
 * organization, grouping by leaf folder only, or no containers at all. Optionally
 * entities sitting beside folders can be tidied away into a new folder.
 */
public class LayoutChoicePage extends WizardPanel {

  private static final long serialVersionUID = 1L;

  /**
   * These terms are taken from fixed positions of the viewer handlers' add-folder and add-entity
   * string arrays and lower-cased, so labels use the viewer's own wording.
   */
  private final String folderTerm;
  private final String entityTerm;
  private final String childFolderTerm;

  private final ButtonGroup layoutGroup = new ButtonGroup();

  /**
   * Order matters: the option at index 0 is the one selected initially.
   */
  private final LayoutOption[] layoutOptions;
  private final JCheckBox tidyCheckBox;

  /**
   * Set to the first option in the constructor and afterwards changed only by an option button
   * click.
   */
  private LayoutOption selectedOption = null;

  public LayoutChoicePage(ViewerHandlers vh) {
    super();
    setLayout(new BorderLayout());
    Box optionsListBox = Box.createVerticalBox();
    add(optionsListBox, BorderLayout.NORTH);

    // get the directory term, which is effectively 'folder'
    folderTerm = vh.getAddFolderStrings()[0].toLowerCase();
    entityTerm = vh.getAddEntityStrings()[2].toLowerCase();
    childFolderTerm = vh.getAddFolderStrings()[2].toLowerCase();

    tidyCheckBox = new JCheckBox(
        "<html>Tidy away " + entityTerm + ". Any "
        + entityTerm + " at the same level as " + childFolderTerm + " will be moved into a new " + folderTerm + " "
        + "so that all " + childFolderTerm + " contain either sub-" + childFolderTerm + " or " + entityTerm + ", never a mix of both."
    );

    // The first option has no restructuring, so choosing it leaves the codemap as reset. The first
    // two options allow tidying; choosing either of the last two disables the checkbox.
    layoutOptions = new LayoutOption[]{
        new LayoutOption(vh.getAddFolderStrings()[0], "Mirror the current " + folderTerm + " structure.", null, true),
        new LayoutOption("Suggest", "Automatically create an acyclic organization based on cohesive clusters. Containers are given temporary names - you can adjust the organization and naming as needed.", RestructuringFactory.suggest(true), true),
        new LayoutOption("Leaf " + childFolderTerm + "", "Group " + entityTerm + " according to their current parent " + folderTerm + ", but do not use higher-level packaging.", RestructuringFactory.collapse(false), false),
        new LayoutOption("Just " + entityTerm + "", "Don't organize the " + entityTerm + " into containers at all.", RestructuringFactory.collapse(true), false),
    };

    for (int i = 0; i < layoutOptions.length; i++) {
      LayoutOptionButton btn = new LayoutOptionButton(layoutOptions[i]);

      // select the first
      if (i == 0) {
        btn.setSelected(true);
        selectedOption = layoutOptions[i];
      } else {
        optionsListBox.add(Box.createVerticalStrut(2));
      }

      layoutGroup.add(btn);
      optionsListBox.add(btn);
    }

    optionsListBox.add(new JSeparator(SwingConstants.HORIZONTAL));
    optionsListBox.add(Box.createVerticalStrut(5));

    optionsListBox.add(tidyCheckBox);
    tidyCheckBox.setVerticalTextPosition(SwingConstants.TOP);
    // The checkbox starts unchecked and enabled, matching the first option, which allows tidying.
    tidyCheckBox.setSelected(false);
    tidyCheckBox.setEnabled(true);

    JLabel infoLabel = new JLabel("<html><b>Note: </b>Using <b>Suggest</b> can be a little intensive for large projects as there is some pretty serious analysis involved. So, if you have a large project and you select this option, please be patient.");
    add(infoLabel, BorderLayout.SOUTH);
  }

  @Override
  public String getTitle() {
    return "New model";
  }

  @Override
  public String getDescription() {
    return "How would you like to initially organize the " + entityTerm + " in the new model?<br>"
        + "(You will be able to manipulate this structure once it has been initiallized)";
  }

  @Override
  public void onEnter(Object data) {
  }

  @Override
  protected void setData(Object data) {
  }

  @Override
  public String getIncompleteReason() {
    return selectedOption == null ? "Please select a layout to proceed." : null;
  }

  @Override
  public boolean isValidFor(Object data) {
    // data is either a Codemap or a ProjectBuilder. For a builder, its first codemap is used and
    // made current.
    Codemap m = null;
    if (data instanceof Codemap) {
      m = (Codemap) data;
    } else {
      ProjectBuilder pb = (ProjectBuilder) data;
      m = pb.getCodemaps().get(0);
      // make this the current codemap in the holder
      pb.getCodemaps().setCurrent(m);
    }

    // Resetting first means each validation starts from the reset codemap before this page's
    // actions are added.
    m.reset();

    if (selectedOption.restructuring != null) {
      m.addAction(selectedOption.restructuring);
    }

    // The tidy action is queued only when the box is both enabled and checked. A box left checked
    // before switching to an option that disallows tidying is ignored.
    if (tidyCheckBox.isEnabled() && tidyCheckBox.isSelected()) {
      m.addAction(RestructuringFactory.tidyAway());
    }
    // make sure the restructurings commit when we come to do them
    for (int i = 0; i < m.actions.size(); i++) {
      ((RestructuringAction) m.actions.get(i)).setAutoCommit(true);
    }

    // update and refresh the model
    m.refresh();
    // The page always reports itself valid once the codemap has been prepared.
    return true;
  }

  private final class LayoutOption {
    String label;
    String description;
    RestructuringAction restructuring;
    boolean allowsTidy;

    public LayoutOption(String label, String description, RestructuringAction restructuring, boolean allowsTidy) {
      this.label = label;
      this.description = description;
      this.restructuring = restructuring;
      this.allowsTidy = allowsTidy;
    }
  }


  /**
   * A radio button whose text shows the option's label above its description. Clicking it records
   * the option as selected and sets whether the tidy checkbox is enabled.
   */
  private final class LayoutOptionButton extends JRadioButton implements ActionListener{
    private static final long serialVersionUID = 1L;
    private LayoutOption option = null;

    public LayoutOptionButton(LayoutOption option) {
      super("<html>" + option.label + "<br>" + option.description);

      this.option = option;

      setVerticalTextPosition(SwingConstants.TOP);

      addActionListener(this);
    }

    @Override
    public boolean hasFocus() {
      return false;
    }

          public void actionPerformed(ActionEvent e) {
            selectedOption = option;

            // tidy away only allowed if the layout option we've selected allows it
            tidyCheckBox.setEnabled(option.allowsTidy);

            refreshState();
          }
  }
}
