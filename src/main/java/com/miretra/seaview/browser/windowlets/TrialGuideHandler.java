/*
 * Runs the trial-license dialog when its action executes. Depending on the license state of the
 * branded feature, it shows an expired-evaluation panel, a panel with the remaining evaluation
 * days, or a license problem followed by process exit. The Purchase and Activate actions swap the
 * content pane of the same dialog, and Exit, Continue and Done hide it. Hiding goes through
 * LicenseDialog.setVisible: once the activate panel has created a file chooser, it copies the
 * chosen license file, reloads the license and then closes the dialog, keeps it open or exits.
 * Links in the HTML panes copy the machine id or open in the browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DataDirectories;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.dates.DateUtil;
import com.miretra.util.path.FileMigrator;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.FileSelectionPanel;
import com.miretra.widgets.filechooser.RecentFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class TrialGuideHandler extends ActionTarget implements HyperlinkListener, ClipboardOwner {

  private final com.miretra.widgets.filechooser.FrameHost host;
  private final ViewerHandlers settings;
  private final com.miretra.seaview.LicenseManager license;
  /**
   * Null until EvaluationStarter builds it on the event dispatch thread; every action dereferences
   * it, so the actions work only from inside that dialog.
   */
  private LicenseDialog dialog;

  private final String machineId;
  private final String resourcesUrl, supportUrl, extensionUrl, purchaseUrl;
  /**
   * Feature state read once at construction; after an activation LicenseDialog compares it with 4
   * to decide whether to hide.
   */
  private final int licenseState;

  private final PurchaseAction purchaseAction = new PurchaseAction();
  private final ActivateAction activateAction = new ActivateAction();
  private final ExitAction continueAction = new ExitAction("Continue", false);
  private final ExitAction exitAction = new ExitAction("Exit", true);
  private final ExitAction doneAction = new ExitAction("Done", false);
  /**
   * Set only when the activate panel is built, so a license file is installed on hiding only after
   * Activate has been clicked.
   */
  private FileSelectionPanel fileChooser = null;

  /**
   * Any activated https link takes the copy-to-clipboard branch of hyperlinkUpdate; this URL
   * serves as the copy link on the purchase panel.
   */
  private final String copyUrl = "https://www.copytoclipboardflag.com";

  public TrialGuideHandler(com.miretra.widgets.filechooser.FrameHost targetFrame,
                           ViewerHandlers settings,
                           com.miretra.seaview.LicenseManager license) {

    this.host = targetFrame;
    this.settings = settings;
    this.license = license;
    licenseState = license.getFeatureState(getFeatureName());

    // The brand must supply exactly four trial resource URLs, read in the order resources,
    // support, purchase, extension; a null array or any other count fails construction.
    if (Branding.getBrand().getTrialGuideResources() != null && Branding.getBrand().getTrialGuideResources().length == 4) {
      resourcesUrl = Branding.getBrand().getTrialGuideResources()[0];
      supportUrl = Branding.getBrand().getTrialGuideResources()[1];
      purchaseUrl = Branding.getBrand().getTrialGuideResources()[2];
      extensionUrl = Branding.getBrand().getTrialGuideResources()[3];
      machineId = com.miretra.util.license.MachineId.detect().toString();
      // settings is later passed to AboutLicenseAction, so a null value is rejected here.
      if (!(settings != null)) throw new IllegalStateException();
    } else {
      throw new RuntimeException("[INTERNAL ERROR] TrialGuideHandler expects brand to be fully compliant.");
    }
  }

  @Override
  public void execute(Action act) {
    new EvaluationStarter().start();
  }

  private JEditorPane createHtmlPane(String text) {
    // Builds a read-only HTML pane wired to hyperlinkUpdate so its links act; the caret returns to
    // offset 0 so the pane opens at the top.
    JEditorPane guidePane = new JEditorPane();
    guidePane.setEditable(false);
    guidePane.setContentType("text/html");
    guidePane.setEditorKit(new HTMLEditorKit());
    guidePane.setText(text);
    guidePane.addHyperlinkListener(this);
    guidePane.moveCaretPosition(0);
    guidePane.select(0, 0);
    return guidePane;
  }

  private JPanel createContinuePanel() {
    JPanel panel = new JPanel(new BorderLayout());

    JEditorPane guidePane = createHtmlPane(
        "<html>Click <b>Continue</b> to carry on with your evaluation, <b>Purchase</b> to go to our web store"
            + ", or <b>Activate</b> if you have already purchased and received your license key."
            + "<br><br>If you need any help <a href=\"" + supportUrl + "\">just ask</a>! And don't forget the <a href=\"" + resourcesUrl + "\">resources</a> page for free recorded tutorials, evaluator's guide, and much more ..."
    );

    guidePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    guidePane.setAlignmentY(Component.TOP_ALIGNMENT);
    guidePane.setBackground(panel.getBackground());
    panel.add(guidePane, BorderLayout.CENTER);

    // totalDays spans start to expiry and daysRemaining today to expiry: for a 30-day trial with
    // 12 days left the text reads "You have 12 days of 30 remaining" and the bar stands at 18 of
    // 30; "day" is used only when exactly one remains.
    Calendar today = Calendar.getInstance();
    Calendar expiry = license.getExpiryDate(getFeatureName());
    int totalDays = DateUtil.daysBetween(license.getStartDate(getFeatureName()), expiry);
    int daysRemaining = DateUtil.daysBetween(today, expiry);
    JEditorPane guidePane1 = createHtmlPane(
        "<html>You have " + DateUtil.daysBetween(today, expiry) + " " + (daysRemaining == 1 ? "day" : "days") + " of " + totalDays + " remaining: "
    );
    guidePane1.setAlignmentY(Component.TOP_ALIGNMENT);
    guidePane1.setBackground(panel.getBackground());
    JProgressBar bar = new JProgressBar(0, totalDays);
    bar.setValue(totalDays - daysRemaining);
    bar.setPreferredSize(new Dimension(190, 20));
    bar.setBackground(panel.getBackground());
    JPanel progressPanel = new JPanel(new FlowLayout());
    progressPanel.add(guidePane1);
    progressPanel.add(bar);
    panel.add(progressPanel, BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(new JButton(purchaseAction));
    buttonPanel.add(new JButton(activateAction));
    buttonPanel.add(new JButton(continueAction));
    panel.add(buttonPanel, BorderLayout.SOUTH);

    return panel;
  }

  private JPanel createExpiredPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    JEditorPane guidePane = createHtmlPane(
        "<html>Your evaluation period has expired. Thank you for trying <b>"
            + Branding.getBrand().getAppName() + "</b>."
            + "<br><br>"
            + "If you have already purchased and have received the license key by email, click <b>Activate</b>."
            + "<br><br>"
            + "If you have yet to purchase, we hope you have seen enough to <a href=\"" + purchaseUrl + "\">buy now</a>."
            + " However, if you have not had enough time to decide, please drop us an <a href=\"" + extensionUrl + "\">email</a> and we can organize an extension."
            + "<br><br>Your machine id is " + machineId + ", click <a href=\"https://zzz/zzz\">here</a> to copy to clipboard"
            + "<br><br>If you are not sure about anything <a href=\"" + supportUrl + "\">just ask</a>."
    );
    guidePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    guidePane.setAlignmentY(Component.TOP_ALIGNMENT);
    guidePane.setBackground(panel.getBackground());
    panel.add(guidePane, BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(new JButton(purchaseAction));
    buttonPanel.add(new JButton(activateAction));
    buttonPanel.add(new JButton(exitAction));
    panel.add(buttonPanel, BorderLayout.SOUTH);

    return panel;
  }

  private JPanel createPurchasePanel() {
    JPanel panel = new JPanel(new BorderLayout());

    JEditorPane guidePane = createHtmlPane(
        "<html>Your browser should be taking you to <a href=\"" + purchaseUrl + "\">our store</a>."
            + "<br><br>When prompted for your machine id please <b>paste</b> in the following: <b>" + machineId + "</b>."
            + "<br><br><p align=\"left\">Click <a href=\"" + copyUrl + "\">here</a> to copy the \"machine id\" to the clipboard.</p><br>If youre not sure about anything <a href=\"" + supportUrl + "\">just ask</a>!"
    );
    guidePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    guidePane.setAlignmentY(Component.TOP_ALIGNMENT);
    guidePane.setBackground(panel.getBackground());
    panel.add(guidePane, BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(new JButton(activateAction));
    // The second button is Exit once the evaluation has expired and Continue while it runs.
    buttonPanel.add(new JButton( license.isExpired(getFeatureName()) ? exitAction : continueAction ));
    panel.add(buttonPanel, BorderLayout.SOUTH);

    return panel;
  }

  private JPanel createActivatePanel() {
    JPanel panel = new JPanel(new BorderLayout());
    JPanel sub1 = new JPanel(new BorderLayout());

    RecentFileChooser chooser = FileChooserFactory.getInstance().createChooser();
    chooser.setSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setStartFolder(null);
    chooser.addExtensionFilter(Branding.getBrand().getLicenseFileSuffix(), "License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
    chooser.setShowAllFiles(false);

    JEditorPane guidePane = createHtmlPane(
        "<html>"
            + "To activate, <b>select</b> the license file that you received by email and it will be copied to your license folder (which for your installation is <b>" + license.getLicenseFolder() + "</b>)."
    );
    guidePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    guidePane.setAlignmentY(Component.TOP_ALIGNMENT);
    guidePane.setBackground(panel.getBackground());
    sub1.add(guidePane, BorderLayout.NORTH);

    fileChooser = new FileSelectionPanel(chooser);

    fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    sub1.add(fileChooser, BorderLayout.CENTER);
    panel.add(sub1, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(new JButton(doneAction));
    panel.add(buttonPanel, BorderLayout.SOUTH);

    return panel;
  }

  private String getFeatureName() {
    // Every license query in this class uses this branded client feature name as its key.
    return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only clicks act, not hover events. An https URL copies the machine id to the system
    // clipboard with this handler as owner; any other link opens in the browser from its raw href
    // text.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      if ("https".equals(e.getURL().getProtocol())) {
        StringSelection stringSelection = new StringSelection(machineId);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, this);
      } else {
        BrowserLauncher.open(null, e.getDescription().toString());
      }
    }
  }
  
  public void lostOwnership(Clipboard clip, Transferable trans) {
  }


  /**
   * Modal dialog whose hide step performs the activation; when hidden after the activate panel
   * exists, it actually hides only in the cases that reach super.setVisible.
   */
  class LicenseDialog extends JDialog {
    public LicenseDialog(Frame owner, boolean modal) {
      super(owner, (String) null, modal);
    }

    public void setVisible(boolean b) {
      if (!b && fileChooser != null) {
        File file = fileChooser.getSelectedFile();
        // An existing chosen file is copied by FileMigrator into the license folder under the data
        // root, keeping its name; if the copy is missing afterwards or any step throws, an error
        // is shown and the process exits with status 1.
        if (file != null && file.exists()) {
          try {
            File installDir = DataDirectories.resolve(host.getDataRoot(), false, host.getConfiguration().getLicenseFolderName());
            File installFile = new File(installDir, file.getName());
            installFile.getParentFile().mkdirs();
            new FileMigrator(file, installFile);
            if (!installFile.exists()) {
              JOptionPane.showMessageDialog(this, "Problem installing license file to " + installDir.getAbsolutePath(),
                  "File copy failed", JOptionPane.ERROR_MESSAGE);
              System.exit(1);
            }

          } catch (Exception ex) {
            HeadwayLogger.severe(" " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage() + ". Try installing as admin or copying file manually.",
                "File copy failed", JOptionPane.ERROR_MESSAGE);
System.exit(1);
          }

          // Reloading makes the new file count. If the feature is still unlicensed, the problem is
          // reported and the process exits. Otherwise the dialog hides, unless the state captured
          // at construction was 4; then it returns and stays visible.
          license.reload();
          if (!license.isLicensed(getFeatureName())) {
            new AboutLicenseAction(host, settings).showLicenseProblem(license, getFeatureName(), true);
            System.exit(1);
          } else {
            if (licenseState != 4) {
              if (!license.isEvaluating(getFeatureName())) {
              }
              super.setVisible(b);
              return;
            } else if (licenseState == 4) {
              return;
            }
          }

        } else {
          // With no usable file the dialog still closes while the evaluation runs or a license
          // exists; an expired, unlicensed state shows an error and falls through to the exit
          // below.
          if (!license.isExpired(getFeatureName()) || license.isLicensed(getFeatureName())) {
            super.setVisible(b);
            return;
          } else {
            JOptionPane.showMessageDialog(this, "You must select a valid license file.", "Activation failed", JOptionPane.ERROR_MESSAGE);
          }
        }
        // Reached only after the "must select a valid license file" message.
        System.exit(1);

      }
      super.setVisible(b);
    }
  }

  /**
   * Hides and disposes the dialog. Hiding runs the activation logic of LicenseDialog, so Done
   * installs the chosen file; with the exit flag set the process then ends with status 0.
   */
  private class ExitAction extends AbstractAction {
    private final boolean exit;

    ExitAction(String text, boolean exit) {
      super(text);
      this.exit = exit;
    }

    public void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.dispose();
      if (exit) {
        System.exit(0);
      }
    }
  }

  private class ActivateAction extends AbstractAction {
    ActivateAction() {
      super("Activate ...");
    }

    public void actionPerformed(ActionEvent e) {
      // The new content pane replaces the current one; invalidate and repaint make the dialog lay
      // it out and draw it.
      dialog.setContentPane(createActivatePanel());
      dialog.setTitle(Branding.getBrand().getAppName() + ": Activate...");
      dialog.invalidate();
      dialog.repaint();
    }
  }

  private class PurchaseAction extends AbstractAction {
    PurchaseAction() {
      super("Purchase ...");
    }

    public void actionPerformed(ActionEvent e) {
      // Opens the store page first, then shows the purchase instructions with the machine id in
      // the same dialog.
      BrowserLauncher.open(null, purchaseUrl);
      dialog.setContentPane(createPurchasePanel());
      dialog.setTitle(Branding.getBrand().getAppName() + ": Purchase...");
      dialog.invalidate();
      dialog.repaint();
    }
  }

  private class EvaluationStarter extends com.miretra.util.slot.ThreadTask {
    @Override
    public void runTask() {
      // Builds the dialog on the event dispatch thread; setVisible(true) on this modal dialog then
      // blocks the task until it closes.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {

          dialog = new LicenseDialog(host.getFrame(), true);
          dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation");

          if (license.isExpired(getFeatureName())) {

            dialog.setContentPane(createExpiredPanel());
            dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation expired");
            // windowClosed fires once the dialog is disposed, so closing the expired dialog ends
            // the process with status 1.
            dialog.addWindowListener(new WindowAdapter() {
              public void windowClosed(WindowEvent e) {
                System.exit(1);
              }
            });

          } else if (license.isEvaluating(getFeatureName())) {

            dialog.setContentPane(createContinuePanel());

          } else {
            // Neither expired nor evaluating: the problem is reported and the process exits before
            // any dialog is shown.
            new AboutLicenseAction(host, settings).showLicenseProblem(license, getFeatureName(), true);
            System.exit(1);
          }

          dialog.setSize(450, 360);
          dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          dialog.setResizable(false);
          dialog.setLocationRelativeTo(host.getFrame());
          dialog.setVisible(true);
        }
      });
    }
  }

}
