package com.miretra.widgets.wizard;

import com.miretra.util.prefs.DialogContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Base class for one wizard step. Completeness is cached in a flag and pushed to listeners only
 * when refreshState finds it has changed.
 */
public abstract class WizardPanel extends JPanel {

  public static final int PADDING = 10;

  /**
   * Listeners to refresh requests
   */
  private final List listeners = new ArrayList();

  /**
   * Null or optional icon
   */
  private Icon icon;

  /**
   * The dialog we belong to
   */
  protected BaseWizardDialog dialog;

  /**
   * Are we valid? We assume if "complete" then the formula for computing this won't
   * change even although we stay visible. Therefore a null-completeness means we can
   * enable the finish button at once
   */
  private boolean complete;


  public WizardPanel() {
    this(false);
  }


  /**
   * The initial completeness holds until the first refreshState, which recomputes it from
   * getIncompleteReason().
   */
  public WizardPanel(boolean complete) {
    setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING));
    this.complete = complete;
  }


  /**
   * @return the bold Title of this step
   */
  public abstract String getTitle();


  /**
   * Description of this step, shown above the page (HTML)
   */
  public abstract String getDescription();


  /**
   * Receives the caller's data when the wizard is opened
   */
  public abstract void onEnter(Object data);


  /**
   * Set the data to be gathered into this panel
   *
   * @param data The data
   */
  protected void setData(Object data) {
  }


  /**
   * Validate that this step is completed...
   */
  public abstract String getIncompleteReason();


  /**
   * When the user leaves this page, has he got a sane context
   */
  public abstract boolean isValidFor(Object data);


  public void onStart() {
  }


  public void onExit() {
  }


  protected final boolean isComplete() {
    return complete;
  }


  public final DialogContext getContext() {
    return dialog == null ? null : dialog.getContext();
  }


  /**
   * By default, return null..
   *
   * @return the icon for display
   */
  public Icon getIcon() {
    return icon;
  }


  public void setIcon(Icon icon) {
    this.icon = icon;
  }


  public void setDialog(BaseWizardDialog dialog) {
    this.dialog = dialog;
  }


  public static JLabel createTitleLabel(String title) {
    JLabel label = new JLabel("<html>" + title + "</html>");
    label.setAlignmentX(LEFT_ALIGNMENT);
    return label;
  }


  public static JPanel createLabeledPanel(Component comp, String title) {
    JPanel panel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(title);
    label.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));
    panel.add(label, BorderLayout.NORTH);
    panel.add(comp, BorderLayout.CENTER);
    return panel;
  }


  /**
   * Appends one horizontal row to v. A null item adds glue, a String adds a label, an Integer adds
   * a strut of that width, and a Component is added as is. Other types are skipped. A vertical
   * strut follows only when padder is positive.
   */
  public static Box addRow(Box v, Object[] things, int padder) {

    Box h = Box.createHorizontalBox();
    for (int i = 0; i < things.length; i++)
      if (things[i] == null) {
        h.add(Box.createGlue());
      } else {
        if (things[i] instanceof String)
          h.add(new JLabel((String) things[i]));
        else if (things[i] instanceof Integer)
          h.add(Box.createHorizontalStrut(((Integer) things[i]).intValue()));
        else if (things[i] instanceof Component)
          h.add((Component) things[i]);
      }

    v.add(h);
    if (padder > 0)
      v.add(Box.createVerticalStrut(padder));

    return h;
  }


  public static JTextField createTextField(int width, DocumentListener dh) {
    JTextField field = new JTextField(width);
    // The 20-pixel maximum height stops box layouts from stretching the field vertically. The
    // width may still grow.
    field.setMaximumSize(new Dimension(2000, 20));
    if (dh != null) field.getDocument().addDocumentListener(dh);
    return field;
  }


  public static String getTextOrNull(JTextField f) {
    String s = f.getText();

    // Only an empty string gives null. A string of only spaces comes back as "".
    return s == null || s.length() == 0 ? null : s.trim();
  }


  /**
   * Add a listener to this wizard page
   */
  public final void addListener(WizardListener pl) {
    listeners.add(pl);
  }


  /**
   * Remove a listener from this wizard page
   */
  public final void removeListener(WizardListener pl) {
    listeners.remove(pl);
  }


  protected final void fireShown() {
    for (int i = 0; i < listeners.size(); i++)
      ((WizardListener) listeners.get(i)).panelChanged(this);
  }


  /**
   * Notify listeners that this page was entered, then recompute the state of
   * completeness and report any change
   */
  protected final void refreshState() {
    // Listeners are told about entry on every call, even when completeness does not change.
    for (int i = 0; i < listeners.size(); i++)
      ((WizardListener) listeners.get(i)).onPanelEntered(this);

    // The panel is complete exactly when getIncompleteReason() returns null. panelChanged fires
    // only on a change, so repeated calls do not update buttons twice.
    boolean compl = getIncompleteReason() == null;
    if (compl != complete) {
      complete = compl;
      fireShown();
    }

  }


  /**
   * Puts the description into the label at the given width and returns the
   * resulting preferred height.
   */
  public int measureHeight(JLabel label, int paddedWidth) {

    // Overwrites the label's text as a side effect. The table width makes the label wrap at
    // paddedWidth, so the preferred height covers the wrapped lines.
    label.setText("<html><table width=" + paddedWidth + ">" + getDescription());

    return label.getPreferredSize().height;

  }


}
