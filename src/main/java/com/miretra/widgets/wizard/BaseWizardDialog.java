package com.miretra.widgets.wizard;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.busy.DialogHelper;
import com.miretra.widgets.filechooser.PanelDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A modal wizard dialog with a panel-per-step, and some typed data that
 * gets set then data gathered as part of each step.  This is carried in
 * "data".
 */
public abstract class BaseWizardDialog extends JDialog implements WizardListener {

  private final DialogHelper helper;

  /**
   * The data set by the caller of this wizard.
   */
  protected Object data;


  /**
   * True iff the wizard was cancelled
   */
  private boolean cancelled = false;

  private DialogContext context = null;

  public BaseWizardDialog(Component c) {

    // The modal JDialog constructor needs a frame owner, so any non-frame component is resolved to
    // its enclosing frame first.
    super(c instanceof JFrame ? (JFrame)c : DialogUtils.getFrame(c), true);
    helper = new DialogHelper(this);
    setSize(new Dimension(560, 490));
    setMinimumSize(new Dimension(570, 510));
    // Closing the window is handled by the listener below, so a close by the title bar always
    // marks the wizard cancelled.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(createCloseListener());

  }

  /**
   * Subclasses may override this. The default marks the wizard cancelled and disposes the window.
   */
  protected WindowAdapter createCloseListener() {
    return new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        HeadwayLogger.info("Cancelled!");
        setCancelled(true);
        dispose();
      }
    };
  }

  /**
   * Sets the caller's data and shows the wizard.
   */
  public abstract void open(Object data);

  public abstract void activateDefault();

  /**
   * Called when the completeness of a wizard panel changes.
   */
  public abstract void panelChanged(WizardPanel panel);

  public final Object getData() {
    return data;
  }

  public final void clearData() {
    data = null;
  }

  public final DialogHelper getHelper() {
    return helper;
  }

  public final boolean isCancelled() {
    return cancelled;
  }

  public final void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public final void setContext(DialogContext context) {
    this.context = context;
  }

  public final DialogContext getContext() {
    return context;
  }

  /**
   * Any failure to find the owner frame, including a failed JFrame cast, is ignored and leaves the
   * panel dialog without an owner.
   */
  public final PanelDialog createPanelDialog(WizardPanel p) {

    JFrame frame = null;
    try {
      frame = (JFrame) DialogUtils.getFrame(p);
    } catch (Exception err) {
    }
    return new PanelDialog(p.getTitle(), frame);
  }

  public void onPanelEntered(WizardPanel p) {
  }

  /**
   * Resizes relative to the current size, so negative deltas shrink the dialog.
   */
  public void growBy(int dx, int dy) {
    setSize(getWidth() + dx, getHeight() + dy);
  }

  /**
   * The busy indicator of the dialog.
   */
  public DialogHelper getProgress() {
    return helper;
  }

  /**
   * The busy indicator of the dialog, shown while a panel works in the background.
   */
  public DialogHelper getStatusBar() {
    return helper;
  }

  /**
   * Asks questions and reports errors on behalf of the given panel.
   */
  public PanelDialog forComponent(WizardPanel panel) {
    return createPanelDialog(panel);
  }

  public PanelDialog getPrompter(WizardPanel panel) {
    return createPanelDialog(panel);
  }

  /**
   * Goes on as the default button would.
   */
  public void next() {
    activateDefault();
  }

  /**
   * A panel reports that the wizard is done: it closes as completed.
   */
  public void setFinished(boolean finished) {
    if (finished) {
      setCancelled(false);
      dispose();
    }
  }

  /**
   * The preferences the panels keep their settings in.
   */
  public final void setPreferences(DialogContext preferences) {
    setContext(preferences);
  }

  /**
   * The help provider of the dialog, kept as a client property of its root pane for the panels' help actions.
   */
  public void setHelpProvider(Object helpProvider) {
    getRootPane().putClientProperty("helpProvider", helpProvider);
  }
}
