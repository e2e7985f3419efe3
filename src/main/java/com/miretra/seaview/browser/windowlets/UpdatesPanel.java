/*
 * Shows available product updates in a dialog. execute starts an UpdateCheckTask on a background
 * thread when the brand has an updates URL. checkForUpdates requests the updates XML for the
 * product, passes it through an XSL stylesheet into HTML for the editor, and stores the newest
 * release build in the "check-for-updates" options node. With checkOnStartup, the dialog opens at
 * once with a busy overlay and the check runs while it is shown. Otherwise the check runs first,
 * and the dialog opens only if a release was found. When the dialog opens and closes, the
 * check-on-startup checkbox is loaded from and saved to that same options node.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.slot.ThreadTask;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.filechooser.Version;
import com.miretra.widgets.overlay.BusyPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

public class UpdatesPanel
    extends com.miretra.widgets.buttons.ActionTarget
    implements HyperlinkListener, ClipboardOwner, ActionListener {

  /**
   * Supplies the options, version, stylesheet resource and owner frame.
   */
  private final ApplicationContext context;

  /**
   * Gives the symbolic name used in the URL path and the images folder; it must not be null.
   */
  private final ViewerHandlers product;

  /**
   * Chooses both the since parameter of the URL and whether the dialog opens before or after the
   * check.
   */
  private final boolean checkOnStartup;

  /**
   * Holds the scrolled editor at layer 0 and shows the busy message during a startup check.
   */
  private final BusyPane helpScroll;

  private final JPanel mainPanel = new JPanel();

  private final JEditorPane editor = new MetaStrippingEditorPane();

  private final JCheckBox checkOnStartupBox = new JCheckBox("Check for updates on startup");

  private final SAXBuilder xmlBuilder = new SAXBuilder();

  /**
   * Set by getImagesBase; an empty string marks a failed lookup, so the lookup is not tried again.
   */
  private String imagesBase = null; // base URL of the images in the updates page

  public UpdatesPanel(ApplicationContext context, ViewerHandlers product, boolean checkOnStartup) {

    this.context = context;
    this.product = product;
    this.checkOnStartup = checkOnStartup;

    // Checked after the fields are assigned, but before any UI is built.
    if (product == null) throw new IllegalStateException();

    // the updates document comes from the network, so external entities are not resolved
    xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    xmlBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    // UI
    mainPanel.setLayout(new BorderLayout());

    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(checkOnStartupBox, BorderLayout.EAST);

    mainPanel.add(bottomPanel, BorderLayout.SOUTH);

    editor.setEditable(false);
    // The content type is set before the editor kit, and applyStyleSheet casts the kit to
    // HTMLEditorKit, so this order must be kept.
    editor.setContentType("text/html");
    editor.setEditorKit(new HTMLEditorKit());

    initStyles();
    editor.addHyperlinkListener(this);

    helpScroll = new BusyPane();
    helpScroll.add(new JScrollPane(editor), Integer.valueOf(0));

    mainPanel.add(helpScroll, BorderLayout.CENTER);

  }

  /**
   * Does nothing; checks are started through execute.
   */
  public void actionPerformed(ActionEvent e) {

  }

  @Override
  public void execute(Action action) {

    // Without an updates URL in the branding, nothing happens.
    if (Branding.getBrand().getCheckForUpdatesURL() != null) {
      (new UpdateCheckTask()).start();
    }

  }

  /**
   * Requests the updates XML document and transforms it into HTML to be
   * displayed in the editor. Should not be called on the event thread.
   */
  public boolean checkForUpdates() {

    // The same options node that UpdatesDialog uses for the startup checkbox.
    DialogContext dc = context.getOptions().getNode("check-for-updates");
    Version thisVer = context.getVersionInfo().getVersion();

    // build version check URL
    StringBuffer buffer = new StringBuffer(Branding.getBrand().getCheckForUpdatesURL());

    // the product is part of the url
    String productName = product.getSymbolicName();
    // The symbolic name "dotnet" becomes "net" in the path, giving <updates URL>/net/xml.
    if (productName.equals("dotnet")) productName = "net";
    buffer.append("/").append(productName).append("/xml");

    // Example with this build at 1200: a startup check always sends since=1200. A manual check
    // with a stored 1250 sends since=1250, while a stored 0 or 1100 sends since=1200.
    if (checkOnStartup) {
      buffer.append("?since=").append(thisVer.getBuild());
    } else {
      // use the last checked build if it is not older than this build
      int lastChecked = dc.getInt(Branding.getBrand().getLastBuildCheckedOption(), 0);
      if (lastChecked == 0 || lastChecked < thisVer.getBuild()) {
        buffer.append("?since=").append(thisVer.getBuild());
      } else {
        buffer.append("?since=").append(lastChecked);
      }
    }

    try {

      URLConnection connection = null;

      InputStream in = null;

      try {
        connection = (new URL(buffer.toString())).openConnection();
        connection.setUseCaches(false);
        in = connection.getInputStream();
      } catch (IOException x) {
        // On the first failure during a startup check with no proxy configured, the user is asked
        // for proxy settings. The request is then repeated through a proxy if one can be made;
        // otherwise the same connection is read again, and a second failure ends in the outer
        // catch.
        if (checkOnStartup && !ProxyHelper.hasProxyConfig()) ProxyHelper.promptForProxyAuth(this, editor);

        if (ProxyHelper.createProxy() != null) {
          connection = (new URL(buffer.toString())).openConnection(ProxyHelper.createProxy());
        }

        in = connection.getInputStream();
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream();

      // The stylesheet comes from the application resources; the brand's name, URL and color are
      // passed to it as parameters.
      URL style = context.getResource("conf/updates.xsl");

      Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(style.openStream()));

      transformer.setParameter("APP_NAME", Branding.getBrand().getAppName());
      transformer.setParameter("APP_URL", Branding.getBrand().getAppURL());
      transformer.setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());

      getImagesBase();
      // IMAGES is passed only when the lookup gave a non-empty base.
      if (imagesBase != null && imagesBase.length() > 0) {
        transformer.setParameter("IMAGES", imagesBase);
      }

      Document document = xmlBuilder.build(in);
      // The whole HTML result is kept in memory before it is shown.
      transformer.transform(new JDOMSource(document), new StreamResult(out));
      final ByteArrayOutputStream output = out;

      //set the editor text
      javax.swing.SwingUtilities.invokeLater(new Runnable() {

        public void run() {

          editor.setText(output.toString().trim());
          editor.moveCaretPosition(0);
          editor.select(0, 0);

        }
      });

      // Only the first release child is read. Without one the result is false and the stored build
      // is left as it was.
      Element latestVersion = document.getRootElement().getChild("release");

      if (latestVersion == null) return false;

      // The next manual check then asks only for releases since this build.
      dc.put(Branding.getBrand().getLastBuildCheckedOption(), latestVersion.getAttributeValue("build"));

      return true;

    } catch (Exception ex) {

      HeadwayLogger.logStackTrace(ex);

      // The error page gives the URL that was tried and the exception message; the result is
      // false.
      editor.setText (
          "<html><p>Unable to determine if updates are available.</p>" +
              "<p>This is because:<ol>" +
              "<li>The updates server is unreachable or unavailable, or " +
              "<li>Updates cannot be displayed, or" +
              "<li>Something else went wrong...</ol></p>"
          + "<p>Updates server tried was: " + buffer.toString() + "<p>Exception message: <font color=\"red\">" + ex.getMessage() + "</font></p>");

      return false;

    }

  }

  private String getImagesBase() {

    if (imagesBase == null) {
      // Finds a known image on the class path and cuts off the file name to get the images URL.
      // For example, ".../images/missing.gif" becomes ".../images/" plus the product's images
      // folder.
      try {
        String testImg = "missing.gif";
        String href = this.getClass().getResource("/images/" + testImg).toString();
        imagesBase = href.substring(0, href.length() - testImg.length()) + product.getImagesFolder();
      } catch (Exception e) {
        // Any failure, including a missing resource (null URL), leaves an empty base.
        imagesBase = "";
      }
    }

    return imagesBase;

  }

  public void hyperlinkUpdate(HyperlinkEvent evt) {

    // Only clicks open a link, and the link's description is opened by BrowserLauncher.
    if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

      BrowserLauncher.openUrl(null, evt.getDescription().toString());

    }

  }

  public void lostOwnership(Clipboard clipboard, Transferable contents) {

  } // dummy method for implementing ClipboardOwner

  private void initStyles() {

    applyStyleSheet();

  }

  private void applyStyleSheet() {

    String primaryColor2 = Branding.getBrand().getPrimaryColorAsHexString();

    // Headings and links take the brand's primary color; the other rules are fixed.
    String[] s = {
      "body { color: #000066 }",
      "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
      "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
      "p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
      "h1 { color: " + primaryColor2 + "; font-size: 18 px; FONT-WEIGHT: bold}",

      "h2 { color: " + primaryColor2 + "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
      "h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
      "a { text-decoration:underline; color: " + primaryColor2 + "; }"
      };

    HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
    // Each rule is added on its own, so a rule that fails is logged and skipped without losing the
    // rest.
    for (int n = 0; n < s.length; n++) {
      try {
        kit.getStyleSheet().addRule(s[n]);
      } catch (Exception e) {
        HeadwayLogger.info("Illegal help style: " + s[n]);
        continue;
      }
    }

  }

  class MetaStrippingEditorPane extends JEditorPane {

    @Override
    public void setText(String s1) {

      // Only HTML text is filtered; any other content type is set unchanged.
      if ("text/html".equalsIgnoreCase(getContentType())) s1 = stripMetaTags(s1);

      super.setText(s1);

    }

    private String stripMetaTags(String s) {

      String s2 = s.toUpperCase();

      // The search runs on an uppercased copy, so it ignores case, while the cut is made in the
      // original string.
      int iHead = s2.indexOf("<META ");
      int iMeta = s2.indexOf("<META ");
      int iBody = s2.indexOf("<BODY ");

      if (iMeta != -1 && (iMeta <= iHead || iMeta >= iBody)) {
        // remove the first META tag
        int iMetaEnd = s2.indexOf(">", iMeta);
        // Removes the character before the tag and everything up to the next '>'.
        return s.substring(0, iMeta - 1) + s.substring(iMetaEnd + 1);
      } else {
        return s;
      }

    }

  }

  class UpdatesDialog extends JDialog {

    public UpdatesDialog(Frame frame, boolean modal) {

      // Untitled here; UpdateCheckTask sets the title.
      super(frame, null, modal);

    }

    @Override
    public void setVisible(boolean visible) {

      DialogContext dc = context.getOptions().getNode("check-for-updates");

      // Showing loads the checkbox (default true); hiding, which HIDE_ON_CLOSE also does, saves
      // it.
      if (visible) checkOnStartupBox.setSelected(dc.getBoolean("check-on-startup", true));
      else dc.putBoolean("check-on-startup", checkOnStartupBox.isSelected());

      super.setVisible(visible);

    }
  }

  private class UpdateCheckTask extends ThreadTask {

    @Override
    public void perform() {

      try {

        // without updates to show the dialog is not opened
        if (!checkOnStartup && !checkForUpdates()) {
          return;
        }

        // display
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {

            // Built on the event thread; it is modal, and its content is the shared mainPanel.
            UpdatesDialog _helpDialog = new UpdatesDialog(context.getFrame(), true);

            _helpDialog.setTitle("Updates...");
            _helpDialog.setResizable(false);
            _helpDialog.setSize(520, 420);
            _helpDialog.setLocationRelativeTo(context.getFrame());
            _helpDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            _helpDialog.setContentPane(mainPanel);

            _helpDialog.setVisible(true);

          }
        });

        // While the modal dialog is open, the event thread keeps dispatching events, so the text
        // that checkForUpdates posts appears in the open dialog.
        if (checkOnStartup) {
          // check while the dialog shows a busy message
          helpScroll.showBusy(true, "<html>Checking for updates...");
          checkForUpdates();
        }

      } finally {
        // The busy overlay is cleared on every path, including an early return and an exception.
        helpScroll.setBusy(false);
      }

    }

  }

}
