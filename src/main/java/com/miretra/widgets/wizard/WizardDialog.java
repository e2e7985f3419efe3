package com.miretra.widgets.wizard;

import com.miretra.widgets.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * A modal wizard dialog with a panel-per-step, and some typed data that
 * gets set then data gathered as part of each step.  This is carried in
 * "data".
 *
 */
public abstract class WizardDialog extends BaseWizardDialog {

  public static final int GAP = 20;

  /**
   * The buttons share these actions, so enabling or disabling an action does the same to its
   * button.
   */
  private final WizardAction nextAction = new NextAction(),
      backAction = new BackAction(),
      finishAction = new FinishAction(),
      cancelAction = new CancelAction();

  /**
   * Holds the panels left by Next, most recent on top. Back pops from here, so the stack is empty
   * on the first panel.
   */
  private final Stack history = new Stack();

  /**
   * The title label we use in the top section of the dialog
   */
  private final JLabel titleLabel, descriptionLabel;

  protected final JPanel header, buttonBar, buttonArea;

  /**
   * Buttons that can become the default button of the dialog
   */
  private final JButton nextButton, finishButton;

  private WizardPanel currentPanel;

  private int marginX = GAP, marginY = GAP;

  /**
   * @param c The component to our parent frame
   */
  public WizardDialog(Component c) {
    this(c, false);
  }

  /**
   * @param c The component to our parent frame
   */
  public WizardDialog(Component c, boolean freeForm) {
    super(c);

    titleLabel = new JLabel("Title");
    descriptionLabel = new JLabel("Description");
    Font font = new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize());


    titleLabel.setFont(font);
    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 10, 3));
    descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 10, 3));
    descriptionLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);


    buttonArea = new JPanel();
    header = new JPanel(new BorderLayout());
    header.setBackground(Color.WHITE);
    header.add(titleLabel, BorderLayout.NORTH);
    header.add(descriptionLabel, BorderLayout.CENTER);
    header.add(new JSeparator(), BorderLayout.SOUTH);
    header.setPreferredSize(new Dimension(540, 110));
    buttonBar = new JPanel(new BorderLayout());
    buttonBar.add(new JSeparator(), BorderLayout.NORTH);
    buttonBar.add(buttonArea, BorderLayout.CENTER);
    buttonArea.setLayout(new BorderLayout());

    JPanel e = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel w = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    JButton btnCancel;

    // The Escape mnemonic is given to Cancel, so it is reached with the usual modifier and Escape.
    e.add(btnCancel = createButton(cancelAction, KeyEvent.VK_ESCAPE));
//		 buttons for wizard
    w.add(createButton(backAction, KeyEvent.VK_B));
    w.add((nextButton = createButton(nextAction, KeyEvent.VK_N)));
    w.add((finishButton = createButton(finishAction, KeyEvent.VK_F)));
    buttonArea.add(w, BorderLayout.EAST);

    buttonArea.add(e, BorderLayout.WEST);

    DialogUtils.getFrame(this);

    getHelper().allowComponent(btnCancel);
  }

  private JButton createButton(WizardAction a, int key) {

    JButton btnCancel = new JButton(a);
    btnCancel.setMnemonic(key);
    return btnCancel;

  }

  /**
   * Hides the dialog instead of disposing it. The blocked open() call then returns, and the caller
   * can still read isCancelled() and the data.
   */
  protected WindowAdapter createCloseListener() {
    return new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setCancelled(true);
        setVisible(false);
      }
    };
  }


  protected abstract WizardPanel createFirstPanel();

  /**
   * @return Whether the Next button applies to the current panel
   */
  protected abstract boolean isFinalStep();

  /**
   * Get the panel that follows the current one. Must not return null.
   */
  protected abstract WizardPanel getNextPanel();

  /**
   * Launch this on the current thread and block until it is done
   */
  public void open(Object data) {
    // The data must be set before the first panel is shown, because showPanel passes it to the
    // panel through setData.
    this.data = data;
    // The first panel must be shown before setVisible, since a modal setVisible blocks until the
    // dialog is hidden.
    showPanel(createFirstPanel());
    setVisible(true);
  }

  public WizardPanel getCurrentPanel() {
    return currentPanel;
  }

  /**
   * Sets the data the panels fill in; showAndCheckCancelled shows the wizard on it.
   */
  public void setWizardData(Object data) {
    this.data = data;
  }

  /**
   * Shows the wizard on its data and blocks until it closes; true if it was cancelled.
   */
  public boolean showAndCheckCancelled() {
    open(data);
    return isCancelled();
  }

  /**
   * Releases the dialog once the work started from it is done; may be called from any thread.
   */
  public void finish() {
    SwingUtilities.invokeLater(this::dispose);
  }

  /**
   * The empty space left and right (horizontal) and above and below (vertical) of the panels.
   */
  public void setMargins(int horizontal, int vertical) {
    marginX = horizontal;
    marginY = vertical;
  }

  public void activateDefault() {
    if (getCurrentPanel().isComplete()) {
      if (isFinalStep())
        nextAction.actionPerformed(null);
      else
        finishAction.actionPerformed(null);
    }
  }

  private final boolean canLeaveCurrent() {
    return currentPanel == null ? true : currentPanel.isValidFor(data);
  }

  /**
   * The listener is removed before refreshState, so a completeness change on the outgoing panel
   * does not update this dialog's buttons.
   */
  private final void releaseCurrent() {
    if (currentPanel != null) {
      currentPanel.removeListener(this);
      currentPanel.onExit();
      currentPanel.refreshState();
    }
  }

  /**
   * @param panel The next panel must be non-null
   * @throws IllegalStateException If the panel is null
   */
  protected final void showPanel(WizardPanel panel) {
    if (panel == null)
      throw new IllegalStateException();

    // The old panel is released before currentPanel is replaced. refreshState later calls
    // updateButtons, which needs the new panel in place.
    releaseCurrent();

    currentPanel = panel;

    currentPanel.addListener(this);

    // The panel is laid out before onStart, so a panel can rely on being inside the content pane
    // when it starts.
    layoutPanel(panel);

    // get panel to grab data
    currentPanel.setData(data);
    currentPanel.dialog = this;
    currentPanel.onStart();
    // This may fire panelChanged and update the buttons. updateButtons is called again below
    // anyway, in case completeness did not change.
    currentPanel.refreshState();

    // do buttons
    updateButtons();

    repaint();
  }

  /**
   * A new content pane is built on each step. The shared header and buttonBar are moved into it,
   * while full-page panels leave the header out.
   */
  protected void layoutPanel(WizardPanel panel) {
    JPanel all = new JPanel(new BorderLayout());
    all.add(buttonBar, BorderLayout.SOUTH);

    if (panel instanceof FullPageWizardPanel) {
      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      all.add(panel, BorderLayout.CENTER);
    } else {
      panel.setBorder(BorderFactory.createEmptyBorder(marginY, marginX, marginY, marginX));
      titleLabel.setText(titleFor(panel));
      descriptionLabel.setText("<html>" + panel.getDescription() + "</html>");

      all.add(header, BorderLayout.NORTH);
      all.add(panel, BorderLayout.CENTER);
    }


    setContentPane(all);
    validate();

  }

  protected boolean isNotFinal() {
    return !isFinalStep();
  }

  /**
   * Are we allowed back steps?
   */
  protected boolean hasHistory() {
    return history.size() > 0;
  }

  /**
   * Requires a non-null currentPanel. An incomplete panel disables both Next and Finish.
   */
  private final void updateButtons() {
    backAction.setEnabled(hasHistory());

    if (currentPanel.isComplete()) {
      if (!isFinalStep()) {
        finishAction.setEnabled(true);
        if (shouldDefaultToFinish()) getRootPane().setDefaultButton(finishButton);
        nextAction.setEnabled(false);
      } else {
        nextAction.setEnabled(true);
        getRootPane().setDefaultButton(nextButton);
        finishAction.setEnabled(isNotFinal());
      }
    } else {
      nextAction.setEnabled(false);
      finishAction.setEnabled(false);
    }
  }

  public boolean shouldDefaultToFinish() {
    return true;
  }

  protected String titleFor(WizardPanel p) {
    return p.getTitle();
  }

  public final void panelChanged(WizardPanel panel) {
    updateButtons();
  }

  /**
   * To ensure all panels have enough room for the description, we measure all of
   * them here and make the header appropriately tall.
   */
  public final void fitHeaderToPanels(List panels) {

    // The baseline is 80 pixels of description height. For example, if the tallest description
    // measures 120, the header and dialog both grow by 40. Measuring overwrites the description
    // label's text.
    int maxHeight = 0, iWidth = GAP;

    for (int i = 0; i < panels.size(); i++) {

      WizardPanel wp = (WizardPanel) panels.get(i);
      int height = wp.measureHeight(descriptionLabel, getWidth() - iWidth);

      // now the height is what we need...take off the current height to find the difference

      maxHeight = Math.max(maxHeight, height - (80));

    }

    if (maxHeight > 0) {
      Dimension d = header.getPreferredSize();
      d.height += maxHeight;
      header.setPreferredSize(d);
      super.growBy(0, maxHeight);
    }

  }

  private abstract class WizardAction extends AbstractAction {

    WizardAction(String title) {
      super(title);
    }
  }

  private class FinishAction extends WizardAction {
    FinishAction() {
      super("Finish");
    }

    public void actionPerformed(ActionEvent e) {
      if (canLeaveCurrent()) setVisible(false);
    }
  }

  private class CancelAction extends WizardAction {
    CancelAction() {
      super("Cancel");
    }

    public void actionPerformed(ActionEvent e) {
      setCancelled(true);
      setVisible(false);
    }
  }

  private class BackAction extends WizardAction {
    BackAction() {
      super("< Back");
    }

    public void actionPerformed(ActionEvent e) {
      // history.pop() throws on an empty stack. Back is only enabled when hasHistory() is true.
      WizardPanel np = (WizardPanel) history.pop();
      showPanel(np);
    }
  }

  private class NextAction extends WizardAction {
    NextAction() {
      super("Next >");
    }

    public void actionPerformed(ActionEvent e) {
      if (canLeaveCurrent()) {
        // The current panel is pushed before getNextPanel, which still sees it as the current
        // panel when choosing what comes next.
        if (currentPanel != null) history.push(currentPanel);

        WizardPanel np = getNextPanel();
        if (np == null) throw new IllegalStateException("State error: next panel is null");
        else showPanel(np);
      }
    }
  }

}
