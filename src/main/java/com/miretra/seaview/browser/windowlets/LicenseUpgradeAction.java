/*
 * Offers a license-replacement request through a modal dialog. execute starts a ThreadTask, which
 * in turn schedules building the dialog on the Swing event thread. The dialog holds an HTML notice
 * with the machine id and three buttons. Send request opens a mailto link to the brand's support
 * address, naming the product and machine id, and closes the dialog. Remind me later only closes
 * it, and Ignore also stores a preference that turns the startup check off. The button actions
 * read the dialog field, which is set only when the dialog is built.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.MailHelper;
import com.miretra.util.license.LicenseInfo;
import com.miretra.util.license.MachineId;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.filechooser.ChooserOwner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class LicenseUpgradeAction extends ActionTarget {
  /**
   * Detected once in the constructor for the mail body; the notice text detects the machine id
   * again each time the content is built.
   */
  private final String machineId;
  
  private final ChooserOwner owner;
  private final ViewerHandlers product;
  
  private final SendRequestAction sendAction;
  private final RemindLaterAction remindAction;
  private final IgnoreAction ignoreAction;
  
  /**
   * Assigned on the event thread each time the dialog is shown; every execute builds a new dialog
   * instead of reusing the previous one.
   */
  private LicenseUpgradeDialog dialog;
    
  public LicenseUpgradeAction(ChooserOwner owner, ViewerHandlers prod, LicenseInfo lic) {
    this.sendAction = new SendRequestAction();
    this.remindAction = new RemindLaterAction();
    this.ignoreAction = new IgnoreAction();
    
    this.owner = owner;
    this.product = prod;
    machineId = MachineId.detect().toString();
    
    // A null product is rejected because the send action reads its display name for the mail
    // subject.
    if (product == null)
      throw new IllegalStateException();
  }
  
  class LicenseUpgradeDialog extends JDialog{
    
    public LicenseUpgradeDialog(Frame frame, boolean modal) {
      super(frame, null, modal);
    }
    
    @Override
    public void setVisible(boolean visible) {
      super.setVisible(visible);
    }
  }
  
  private class ShowDialogTask extends ThreadTask {
    @Override
    public void run() {
      try {
        // Building the dialog is handed to the event thread, so run returns at once. Because the
        // dialog is modal, setVisible inside the runnable does not return until the dialog is
        // hidden.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dialog = new LicenseUpgradeDialog(owner.getFrame(), true);
            
            dialog.setTitle(Branding.getBrand().getAppName() + ": Upgrade license request");
            dialog.setContentPane(createContent());
            dialog.setSize(450, 320);
            // The window's close button only hides the dialog, while each of the three button
            // actions both hides and disposes it.
            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(owner.getFrame());
            
            dialog.setVisible(true);
          }
        });
      }
      catch (Throwable t) {
        throw t;
      }
    }
  }
  
  @Override
  public void execute(Action action) {
    new ShowDialogTask().start();
  }
  
  private JEditorPane createHtmlPane(String s) {
    final JEditorPane pane = new JEditorPane();
    pane.setEditable(false);
    pane.setContentType("text/html");
    pane.setEditorKit(new HTMLEditorKit());
    pane.setText(s);
    // Caret moved and selection collapsed to offset 0, so the pane starts at the top of the text
    // with nothing selected.
    pane.moveCaretPosition(0);
    pane.select(0,0);
    return pane;
  }
  
  private JPanel createContent() {
    JPanel content = new JPanel(new BorderLayout());

    JEditorPane upper = createHtmlPane("<html>We have upgraded our licensing on Windows.<br>" +
      "<br>Your current license will continue to work with this build, however, all builds after June 30, 2011, will only support our new licensing model." +
      "<br><br>Please request a <b>free</b> license replacement for machine id <b>" + MachineId.detect().toString() + "</b> before this date to avoid any downtime " +
      "when you upgrade to a new release." +
      "<br><br>If you wish, you can choose to stick with the current build and simply 'Ignore'");

    upper.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    upper.setAlignmentY(JComponent.TOP_ALIGNMENT);

    // Background copied from the content panel, so the read-only pane blends in like a label.
    upper.setBackground(content.getBackground());

    content.add(upper, BorderLayout.NORTH);

    JPanel buttons = new JPanel(new FlowLayout());

    
    JButton sendRequest = new JButton(sendAction);
    buttons.add(sendRequest);

    JButton remindLater = new JButton(remindAction);
    buttons.add(remindLater);
    
    JButton ignoreButton = new JButton(ignoreAction);
    buttons.add(ignoreButton);

    
    content.add(buttons, BorderLayout.SOUTH);

    return content;
  }

  private class SendRequestAction extends AbstractAction {

    SendRequestAction() {
      super("Send request");
    }

    public void actionPerformed(ActionEvent e) {
      // The %0A%0A pair in the body is an encoded double line break, putting a blank line before
      // the closing thanks.
      MailHelper.openUrl(null, "mailto:" + Branding.getBrand().getEmailForSupport() + "?subject=Request for Free Replacement of Old Windows License to continue using " + Branding.getBrand().getAppName() + " for " + product.getDisplayName() + "&body=Please forward me a license key for machine id " + machineId + " to replace my old key. %0A%0AMany thanks!");

      dialog.setVisible(false);
      dialog.dispose();
    }
  }

  private class RemindLaterAction extends AbstractAction {

    RemindLaterAction() {
      super("Remind me later");
    }

    public void actionPerformed(ActionEvent event) {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }

  private class IgnoreAction extends AbstractAction {

    IgnoreAction() {
      super("Ignore");
    }

    public void actionPerformed(ActionEvent event) {
      // Writes false under node check-for-updates, key check-win-licensing-upgrade-on-startup.
      // Remind me later skips this write, so the stored value stays as it was.
      owner.getPreferences().node("check-for-updates").putBoolean("check-win-licensing-upgrade-on-startup", false);

      dialog.setVisible(false);
      dialog.dispose();
    }
  }

}
