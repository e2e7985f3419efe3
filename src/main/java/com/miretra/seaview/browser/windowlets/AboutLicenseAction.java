/*
 * Builds the tabbed About dialog and the dialogs shown when a license is missing or invalid.
 * execute schedules AboutDialogTask on the Swing event thread, and that task fills its tabs from
 * aboutPanel, contactPanel, an optional options panel from the ViewerHandlers,
 * acknowledgementsPanel, eulaPanel and logPanel. Every HTML pane comes from createHtmlPane, which
 * registers this object as its hyperlink listener, so hyperlinkUpdate handles every link click.
 * showLicenseProblem picks a file-based or a server-based dialog from the brand. The inner dialogs
 * then write a license file or a host/port file into the license directory, and in trial mode
 * their OK and cancel handlers exit the JVM.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DataDirectories;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.FilePrinter;
import com.miretra.util.license.LicenseInfo;
import com.miretra.seaview.LicenseManager;
import com.miretra.util.license.MachineId;
import com.miretra.util.path.FileMigrator;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.filechooser.AppContext;
import com.miretra.widgets.filechooser.AppInfo;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.FileChooserField;
import com.miretra.widgets.filechooser.InstallPaths;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Acts as hyperlink listener for all HTML panes it creates, and as clipboard owner because
 * hyperlinkUpdate passes itself to setContents.
 */
public class AboutLicenseAction extends ActionTarget implements HyperlinkListener, ClipboardOwner {

    // data
    public final String supportEmail, infoEmail;
    public final String plainContentType, htmlContentType;

    // app references
    private final AppContext appContext;
    private final LicenseManager licenseManager;
  private final ViewerHandlers pluginInfo;

    /**
     * machineIdText comes from the brand and may be null, which aboutPanel checks; buyHtml is the
     * brand's buy text followed by that machine id text.
     */
    private final String machineId, buyHtml,machineIdText;

    /**
     * Used both as the EULA tab title and in the print button label, so both change together.
     */
    private static String eulaTitle = "End-User License Agreement";

    public AboutLicenseAction(AppContext appContext,
      ViewerHandlers pi) {
        this.appContext = appContext;
        this.pluginInfo = pi;
        // The lookup may yield null; aboutPanel and publisherStatus then throw
        // IllegalStateException instead of failing later on a null reference.
        this.licenseManager = (LicenseManager)appContext.lookup((Object)"licenses");

        // The check runs after the fields are assigned, so a null pi still throws before the
        // instance can be returned.
        if (pi == null) {
            throw new IllegalStateException();
        }

        // set each field
        this.plainContentType = "text/plain";
        this.htmlContentType = "text/html";
        this.supportEmail = Branding.getBrand().getEmailForSupport();
        this.infoEmail = Branding.getBrand().getEmailForInfo();
        // Detected once per action instance and reused by the brand text and by the clipboard copy
        // in hyperlinkUpdate.
        this.machineId = MachineId.detect().toString();
        
       
		// The https link copies the machine id to the clipboard, see hyperlinkUpdate
		final String miniLink = "<a href='https://zzz/zzz'>here</a>";
		String buy = Branding.getBrand().getBuyText(true);
		Object[] scans = new Object[]{machineId, miniLink};
		machineIdText = Branding.getBrand().getMachineIDText(true, scans);
		this.buyHtml = buy + machineIdText;
    }

    @Override
    public void execute(Action action) {
        // Builds the dialog later on the event dispatch thread instead of inside the caller's
        // stack.
        SwingUtilities.invokeLater(new AboutDialogTask());
    }

    public JComponent aboutPanel() {
        if (licenseManager == null) {
            throw new IllegalStateException("No license space!?");
        }

        LicenseInfo info = licenseManager.getLicenseInfo();

        JPanel ret = new JPanel(new BorderLayout());
        ret.setBackground(Color.WHITE);
        ret.setOpaque(true);

        JLabel logo = new JLabel(appContext.getImageLoader().load(Branding.getBrand().getLogoPath()).toIcon(false));

        StringBuffer sb = new StringBuffer();

		AppInfo rh = appContext.getAppInfo();
        sb.append("<html>");
        sb.append("<p>" + pluginInfo.formatAppName(Branding.getBrand().getAppName(), rh.getVersion().getNumber()));
        // The status suffix appears only when the handlers report one, e.g. " (beta)" after the
        // formatted name.
        if (pluginInfo.getStatus() != null) {
            sb.append(" (").append(pluginInfo.getStatus()).append(")");
        }

        sb.append("<br>");
        sb.append("Build " + rh.getVersion().getBuild());
        if (rh.getVersion().getSuffix() != null) {
            sb.append(rh.getVersion().getSuffix());
        }

        sb.append("<br><br>Licensed to: ");
        // A missing licensee is shown as "-" so the label never stands empty.
        if (info.getLicensee() != null) {
            sb.append(info.getLicensee());
        } else {
            sb.append("-");
        }
        if (info.getExpiryDate() != null) {
            sb.append("<br>Expires: ").append(info.formatExpiry());
        }

        // The publisher line is added only when a reader/writer is present; any exception from
        // that check drops the line and building continues.
        try {
            if (pluginInfo.getXBReaderWriter() != null) {
                String publisherStatus = publisherStatus();
                sb.append("<br>").append(publisherStatus);
            }
        } catch(Exception xre) {
        }

        // Any exception from the license manager stops the remaining path lines here, and the
        // panel goes on with the JRE details.
        try {
            sb.append("<br><small>License directory: ").append(licenseManager.getLicenseDirectory()).append("</small>");
            sb.append("<br><small>License File: ").append(licenseManager.getLicenseFile()).append("</small>");
        } catch (Exception e) {
        }
        sb.append("<br><br>JRE version: ").append(System.getProperty("java.version"));
        // Integer division by 1048576 (2^20) truncates to whole MB and the +1 rounds up, e.g.
        // 268435456 bytes gives 256 + 1 = 257.
        long maxmem = (Runtime.getRuntime().maxMemory() / 1048576) + 1;
        // Formats with the default locale, so grouping separators appear, e.g. 4097 shows as
        // "4,097" in an English locale.
        String maxmemtxt = NumberFormat.getInstance().format(maxmem );
        sb.append("<br>Max memory allocation: ").append(maxmemtxt).append(" MB");
        sb.append("<br>");
        sb.append("<small>JRE name: ").append(System.getProperty("java.vm.name")).append("</small>");
        sb.append("<br>");
        sb.append("<small>JRE home: ").append(System.getProperty("java.home") + "</small>");
        sb.append("<br><br>");
        sb.append("<small>" + Branding.getBrand().getAboutBoxCopyright());
        if(machineIdText != null){
    		sb.append("<br>");
    		sb.append("<small>" + machineIdText + ".");
        }
        // Created as HTML so the markup renders and the machine id link in this text reaches
        // hyperlinkUpdate.
        JEditorPane rt = createHtmlPane(sb.toString(), htmlContentType);
        rt.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        ret.add(logo, BorderLayout.CENTER);
        ret.add(rt, BorderLayout.SOUTH);
        return ret;
    }

    /**
     * Builds the one-line publisher status; the licensed check uses the brand's feature name,
     * while expiry and the problem text are looked up under the plain "publisher" key.
     */
    private String publisherStatus() {
        if (licenseManager == null) {
            throw new IllegalStateException("No license space!?");
        }

        String pubFeat = Branding.getBrand().getBrandedFeature("publisher");
        if (licenseManager.isLicensed(pubFeat)) {
            String expiry = licenseManager.getExpiry("publisher");
            // A null expiry is treated as a license that never runs out, so no date is shown.
            if (expiry == null) {
                return "Publisher: Yes";
            }
            return "Publisher: Yes (expires " + expiry + ")";
        } else {
            return "Publisher: No (" + licenseManager.getProblem("publisher") + ")";
        }
    }

    /**
     * {0} and {2} receive mailto links and {1} the buy text. MessageFormat treats single quotes in
     * the pattern as quoting, so the quotes around Arial are consumed, while quotes inside the
     * arguments pass through unchanged.
     */
    private static final MessageFormat supportFormat =
            new MessageFormat(
                    "<html><body><basefont face='Arial'>" +
                            "<h3>Try</h3>" +
                            "<p>Please send support questions to {0} </p>" +
                            "<h3>Buy</h3>" +
                            "<p>{1}</p>" +
                            "<h3>Other</h3>" +
                            "<p>For any other questions, queries, suggestions or even gripes, we look forward to hearing from you at {2}.</p>"
            );

    public JComponent contactPanel() {

        // Array positions must match the placeholder indices in supportFormat.
        Object scans[] = {
                mailtoLink(supportEmail),
                buyHtml,
                mailtoLink(infoEmail)
        };

        return new JScrollPane(createHtmlPane(supportFormat.format(scans), htmlContentType));
    }

    /**
     * Each {n} is filled from position n of the array built in acknowledgementsPanel; {4} and {5}
     * occur twice, so those links render in two places.
     */
    private static final MessageFormat acknowledgementsFormat =
    	new MessageFormat(
    		"<html><body><basefont face='Arial'>" +
    		"<p>This product includes software developed by</p> " +
    		"<ul><li>the Apache Software Foundation ({4}), ({5}),<li>the ASM project ({1}), " +
    		"<li>the java2html project ({3}), <li>the JDOM project ({0}), <li>the JFree project ({2}), " +
    		"<li>JGoodies ({6}), <li>Sun Microsystems Inc ({8}), " +
    		"<li>University of Maryland ({10}), ({11}),<li>Werner Randelshofer ({7})," +
    		" and <li>yWorks GmbH ({9}). </ul><p>" +
    		"By default, this product uses the quaqua Look&Feel ({4}) on Mac and Plastic Look&Feel ({5}) on Linux." + 
    		"<p><b>ASM</b><br>- 2000-2005 INRIA, France Telecom. All rights reserved" + 
    		"<p><b>Codec / FileUpload / HttpClient / IO Logging</b><br>- The Apache Software Foundation" + 
    		"<p><b>Java2Html</b><br>- Markus Gebhard, 2000-2004" + 
    		"<p><b>Flare</b><br>- MadCap Software Inc" + 
    		"<p><b>JDOM</b><br>- 2004 Jason Hunter, Brett McLaughlin. All Rights Reserved" + 
    		"<p><b>JFreeChart</b> is licenced under the terms of the GNU Lesser General Public Licence (LGPL). A copy of the licence is available from http://www.jfree.org/lgpl.php." + 
    		"<p>Please note that JFreeChart is distributed WITHOUT ANY WARRANTY; without even the implied warranty of MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE. Please refer to the license for details." + 
    		"<p><b>JGoodies</b><br>- JGoodies Karsten Lentzsch" + 
    		"<p><b>Piccolo</b><br>- University of Maryland" + 
    		"<p><b>Quaqua</b><br>- Werner Randelshofer" +   		
    		"<p><b>yFiles</b><br>- yWorks GmbH" +
    		"<p><b>Icons</b><br>Some by Yusuke Kamiyamane ({12}), others thanks to Joe McCarthy ({13}).<p>"
        );

    /**
     * {0} is the problem text, {1} the license directory, {2} the buy text and {3} the support
     * mailto link, matching the array in showFileLicenseProblem.
     */
    private static final MessageFormat licenseInfoFormat =
            new MessageFormat(
                    "<html><body><basefont face='Arial'>" +
                            "<b>{0}</b>" +
                            "<p>If you have a valid license file, please copy it to <b>{1}</b>. " +
                            "If you just downloaded, you should shortly receive an email with your license attached." +
                            "<p>{2}" +
                            "<p>Any problems, please contact {3}."
            );

    public JComponent acknowledgementsPanel() {
    	
    	// The 14 entries fill {0} to {13} of acknowledgementsFormat in this exact order, so adding
    	// or moving an entry means renumbering the pattern.
    	Object scans[] = {
    		httpLink("www.jdom.org"),
    		httpLink("asm.objectweb.org"),
    		httpLink("www.jfree.org"),
    		httpLink("www.java2html.de"),
    		httpLink("www.apache.org"),
    		httpLink("commons.apache.org"),
    		httpLink("www.jgoodies.com"),
    		httpLink("www.randelshofer.ch"),
    		httpLink("www.sun.com"),
    		httpLink("www.yworks.com"), 
    		httpLink("www.cs.umd.edu/hcil/jazz"),
    		httpLink("www.piccolo2d.org"),
    		httpLink("p.yusukekamiyamane.com"),
    		httpLink("www.jmccreative.com")
        };
        return new JScrollPane(createHtmlPane(acknowledgementsFormat.format(scans), htmlContentType));
    }

    /**
     * Loads eula.txt from the install directory into a read-only text pane with a print button
     * below it.
     */
    public JComponent eulaPanel() {
        JPanel ret = new JPanel(new BorderLayout());

        final JButton jb = new JButton("Print " +eulaTitle);
        StringBuffer sb = new StringBuffer();
        try { 
        	final File eula = new File(InstallPaths.getInstallDirectory(), "eula.txt");
        	FileInputStream inEula = new FileInputStream(eula);
        	// Reads in 128-byte chunks and turns each chunk into a String with the platform
        	// default charset before appending.
        	byte[] buf = new byte[128];
        	int read = -1;
        	try { 
        		while((read = inEula.read(buf)) != -1) {
        			sb.append(new String(buf, 0, read));
        		}
        		// The print listener is attached only after the whole file was read, so when
        		// loading fails the button is shown but does nothing.
        		jb.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				FilePrinter.print(eula);
        			}
        		});  
        	} finally {
        		if (inEula != null) {
        			inEula.close();
        		}      	
        	}
        } catch (Exception ex) {
            sb.append("Unable to load the EULA resource. Please report this error to support.");
            HeadwayLogger.warning(" " + ex.getMessage());
            System.err.println("[INFO] If working in development mode, you can ignore this error. EULA only available via installer.");
        }
        
        // A plain text pane is used so the EULA text is not parsed as markup and gets no hyperlink
        // listener.
        JTextPane rt = createTextPane(sb.toString());
        rt.setFocusable(false);
        
        JScrollPane textScroll = new JScrollPane(rt);
        textScroll.setFocusable(false);
        ret.add(textScroll, BorderLayout.CENTER);
        
        ret.add(jb, BorderLayout.SOUTH);
        return ret;
    }

    public void showLicenseProblem(LicenseManager lm, String mle, boolean trial) {

        // The brand decides which licensing scheme applies: a local license file or a license
        // server.
        if (Branding.getBrand().isFileBasedLicense()) {
            showFileLicenseProblem(lm, mle, trial);

        } else {
            showServerLicenseProblem(lm, mle, trial);
        }
    }

    /**
     * mle is the feature key whose problem text heads the message; the dialog lets the user browse
     * for a license file unless trial is set.
     */
    public void showFileLicenseProblem(LicenseManager rm, String mle, boolean trial) {

        String p = rm.getProblem(mle);

        StringBuffer probBuf = new StringBuffer();                       
        // Passing the StringBuffer works because MessageFormat inserts non-number, non-date
        // arguments via toString.
        probBuf.append("<font color=red>").append(p).append("</font>");

        Object scans[] = {
                probBuf,
                rm.getLicenseDirectory(),
                buyHtml,
                mailtoLink(supportEmail)
        };

        JEditorPane jep = createHtmlPane(licenseInfoFormat.format(scans), htmlContentType);
        // The throwaway dialog only supplies the default content-pane background, so the pane
        // blends with dialog surroundings.
        JDialog dialog = new JDialog();
        jep.setBackground(dialog.getContentPane().getBackground());
        jep.setPreferredSize(new Dimension(400, 300));
        JScrollPane jsp = new JScrollPane(jep);
        jsp.setPreferredSize(new Dimension(400, 300));
        jsp.setBorder(null);
        // In trial mode this pane becomes the dialog body; otherwise the dialog shows its own file
        // chooser form.
        LicenseFileDialog lfd = new LicenseFileDialog(jsp, rm, trial);
        lfd.setVisible(true);
    }

    /**
     * Shows the license manager's status message and the server-unreachable notice, then the
     * server location dialog.
     */
    public void showServerLicenseProblem(LicenseManager rm, String mle, boolean trial) {

        String p = rm.getStatusMessage();
        // This pattern holds single quotes around Arial, which MessageFormat consumes as quoting,
        // just as in the static formats.
        MessageFormat f = new MessageFormat(                                    "<html><body><font face='Arial'>"
        +     "<p><font color = blue>{0}</p>"
        +     "<p>The license server appears to be inaccessible.</p>"
        +     "<p>Contact your local system administrator for your updated license server information.</p>"                                                                
        );
        Object scans[] = { p};
        
        JEditorPane jep = createHtmlPane(f.format(scans),htmlContentType);
        
        JDialog dialog = new JDialog();
        jep.setBackground(dialog.getContentPane().getBackground());
        jep.setPreferredSize(new Dimension(400, 300));
        JScrollPane jsp = new JScrollPane(jep);
        jsp.setPreferredSize(new Dimension(400, 300));
        jsp.setBorder(null);
        LicenseServerDialog lfd = new LicenseServerDialog(jsp, rm, trial);                
        lfd.setVisible(true);
    }

    /**
     * Reacts only to ACTIVATED events, i.e. clicks, not hover enter or exit.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Any https link is taken as the copy-machine-id link, so real web links in these
            // panes must use http, as httpLink does; mailto and http links go to the browser
            // launcher.
            if ("https".equals(e.getURL().getProtocol())) {
                StringSelection strSelection = new StringSelection(machineId);                 
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();  
                
                // Passing this as owner is why the class implements ClipboardOwner.
                clipboard.setContents(strSelection, this);
            } else {   
            	BrowserLauncher.open(null, e.getURL().toString());
            }
        }
    }
    
    /**
     * Nothing is held for the clipboard content, so losing ownership needs no cleanup.
     */
    public void lostOwnership(Clipboard clip, Transferable trans) {
    }
    
    /**
     * The content type must be set before setText so the text is parsed as HTML or kept plain,
     * e.g. the log pane passes plain text so log lines are not read as markup.
     */
    private JEditorPane createHtmlPane(String html, String contentType) {
        JEditorPane jep = new JEditorPane();
                
        jep.setEditable(false);
        jep.setContentType(contentType);
        jep.setText(html);
        jep.addHyperlinkListener(this);
        // Putting the caret at 0 with an empty selection keeps the enclosing scroll pane at the
        // top of the text.
        jep.moveCaretPosition(0);
        jep.select(0, 0);
        return jep;
    }

    private JTextPane createTextPane(String text) {
        JTextPane jtp = new JTextPane();

        jtp.setEditable(false);
        jtp.setText(text);        
        jtp.moveCaretPosition(0);
        jtp.select(0, 0);
        return jtp;
    }    

    private String httpLink(String s) {
        return "<a href='http://" + s + "'>" + s + "</a>";
    }

    private String mailtoLink(String s) {
        return "<a href='mailto:" + s + "'>" + s + "</a>";
    }


    /**
     * In non-trial mode it asks for a license file and copies it into the license directory on OK.
     * In trial mode it shows the given problem pane, hides cancel, and both buttons exit the JVM.
     */
    private class LicenseFileDialog extends OkCancelDialog {

        private final boolean trialMode;

        /**
         * Stays null in trial mode, which is why onOk checks it before use.
         */
        private FileChooserField fileChooser = null ;

        LicenseFileDialog(Component comp, LicenseManager rm, boolean trial) { super(appContext.getFrame(), true);
            this.trialMode = trial;
            
            if (!trial) {
            	                               
            	// Limits the chooser to files with the brand's license suffix and uses open mode,
            	// not save mode.
            	RecentFileChooser lfChooser = FileChooserFactory.getInstance().createChooser();
               lfChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            	lfChooser.setSelectedFile(null);
               lfChooser.addExtensionFilter(Branding.getBrand().getLicenseFileSuffix(), "License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
               lfChooser.setSaveMode(false);
               fileChooser = new FileChooserField(lfChooser);
              
                Box b = Box.createVerticalBox();                                   

                String probTxt = "<html><font color=red><b>Browse for your license file, which must end in"
                + " \""
                + Branding.getBrand().getLicenseFileSuffix()
                +"\"</b></font>.</html>";

                JEditorPane jePrompt = createHtmlPane(probTxt, htmlContentType);
            	// The throwaway dialog only provides the default background colour for the prompt
            	// pane.
            	JDialog dialog = new JDialog();   
                jePrompt.setBackground(dialog.getContentPane().getBackground());
                jePrompt.setPreferredSize(new Dimension(400, 40));
                WizardPanel.addRow(b, new Object[]{jePrompt, null}, 0);

                WizardPanel.addRow(b, new Object[]{fileChooser, null}, 3);

                String mi = "<html><p>If you just downloaded, you should shortly receive an email with your"
                +	" license file attached. The id on this machine is "
                + MachineId.detect().toString()
                + ".</p></html>";
                
                JEditorPane miDisplay = createHtmlPane(mi, htmlContentType);
                JDialog dlg = new JDialog();   
                miDisplay.setBackground(dlg.getContentPane().getBackground());
               
                miDisplay.setPreferredSize(new Dimension(400, 80));
                WizardPanel.addRow(b, new Object[]{miDisplay, null}, 0);

                setContent(b);

                // OK starts disabled and is enabled once the chooser reports a non-null file; no
                // later change disables it again.
                this.getButton(0).setEnabled(false);
                fileChooser.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        if (fileChooser.getFile() != null) {
                            LicenseFileDialog.this.getButton(0).setEnabled(true);
                        }
                    }
                });
            } else {
                // The passed-in component is shown only in this trial branch.
                super.setContent(comp);
                this.getButton(0).setEnabled(true);
            }

			AppInfo rh = appContext.getAppInfo();
            this.setTitle(rh.getTitle() + " - Build " + 
            		rh.getVersion().toString());
            setResizable(false);
            // Hiding cancel in trial mode leaves only OK, which exits.
            this.getButton(1).setVisible(!trial);
            pack();
        }

        @Override
        protected void onOk() {
            // In trial mode OK ends the application with status 1 instead of continuing.
            if (trialMode) {
                System.exit(1);
            }

            if (fileChooser != null) {
                File fromFile = fileChooser.getFile();
                // A null or missing file makes OK simply close the dialog without copying.
                if (fromFile != null && fromFile.exists()) {
                    try {
                        // The trial flag is false here because trial mode exited above, so the
                        // non-trial license directory under the settings root is used.
                        File toDir = DataDirectories.getLicenseDirectory(appContext.getAppId(), trialMode, appContext.getSettings().getRoot());
                        File toFileDest = new File(toDir, fromFile.getName());
                        // Parent directories are created first so the copy has somewhere to land.
                        toFileDest.getParentFile().mkdirs();
                        new FileMigrator(fromFile, toFileDest);

                        // The existence check after FileMigrator is the only confirmation that the
                        // copy happened; a missing result is reported and the JVM exits.
                        if (!toFileDest.exists()) {
                            JOptionPane.showMessageDialog(this,
                                    "Problem installing license file to "+toDir.getAbsolutePath(),
                                    "File copy failed",
                                    JOptionPane.ERROR_MESSAGE
                            );
                            System.exit(1);
                        }
                    } catch (Exception ex) {
                        HeadwayLogger.severe(" " + ex.getMessage());
                        JOptionPane.showMessageDialog(this,
                                ex.getMessage() + ". Try installing as admin or copying file manually.",
                                "File copy failed",
                                JOptionPane.ERROR_MESSAGE
                        );
                        System.exit(1);
                    }
                }
            }

            this.setVisible(false);
        }

        @Override
        protected void onCancel() {
            if (trialMode) {
                System.exit(1);
            }

            this.setVisible(false);
        }
    }

    /**
     * Collects a license server host and port and writes them as a small key=value file into the
     * license directory; trial mode behaves as in LicenseFileDialog.
     */
    private class LicenseServerDialog extends OkCancelDialog {
        private final boolean trialMode;
        JTextField hostField = new JTextField(20);
        /**
         * Pre-filled with 27000, the same default the help text states.
         */
        JTextField portField = new JTextField("27000", 20);

        LicenseServerDialog(Component comp, LicenseManager rm, boolean trial) { super(appContext.getFrame(), true);
            this.trialMode = trial;
            
            if (!trial) {
                                               
                Box b = Box.createVerticalBox();                                   

                String probTxt = "<html><font size=3><font face=Arial>"
                + "<font color=green><b>Please enter the location of your "
                + Branding.getBrand().getVendor()
                + " license server:</b></font></html>";

            	JDialog dialog = new JDialog();   
                JEditorPane jePrompt = createHtmlPane(probTxt, htmlContentType);
                jePrompt.setBackground(dialog.getContentPane().getBackground());
                jePrompt.setPreferredSize(new Dimension(400, 40));
                WizardPanel.addRow(b, new Object[]{jePrompt, null}, 0);

                hostField.setPreferredSize(new Dimension(100, 20));
                portField.setPreferredSize(new Dimension(100, 20));
                JLabel hn = new JLabel("License server name:  ");
                hn.setPreferredSize(new Dimension(140, 20));
                JLabel pn = new JLabel("License server port:  ");
                pn.setPreferredSize(new Dimension(140, 20));
                WizardPanel.addRow(b, new Object[]{hn, hostField, null}, 10);
                WizardPanel.addRow(b, new Object[]{pn, portField, null}, 10);

                String mi = "<html><font size=3><font face=Arial><p>The default server port is 27000.</p></html>";
                JEditorPane miDisplay = createHtmlPane(mi, htmlContentType);
                JDialog dlg = new JDialog();   
                miDisplay.setBackground(dlg.getContentPane().getBackground());               
                miDisplay.setPreferredSize(new Dimension(400, 80));
                WizardPanel.addRow(b, new Object[]{miDisplay, null}, 0);
                setContent(b);
                // OK is enabled at once because an empty host is still written as-is.
                getButton(0).setEnabled(true);
               
            } else {
                super.setContent(comp);
                getButton(0).setEnabled(true);
            }
            
            AppInfo rh = appContext.getAppInfo();
            this.setTitle(rh.getTitle() + " - Build " + rh.getVersion().toString());
            
            setResizable(false);
            getButton(1).setVisible(!trial);
            pack();
        }

        @Override
        protected void onOk() {
            if (trialMode) {
                System.exit(1);
            }
           
            // Produces two lines with the platform separator, e.g. host "lic1" and port "27000"
            // give "licenseHost=lic1\nlicensePort=27000\n" on Unix; the port text is not checked
            // for digits.
            String contents = "licenseHost=" + hostField.getText() + 
            		System.getProperty("line.separator") + "licensePort=" +
            		portField.getText() + System.getProperty("line.separator");
            
            FileWriter fw1 = null;
            try { 

            	File dir = DataDirectories.getLicenseDirectory(appContext.getAppId(), trialMode, 
            			appContext.getSettings().getRoot());
            	dir.mkdirs();
            	// The file name is fixed and FileWriter truncates, so each OK replaces the
            	// previous server settings.
            	File licf = new File(dir, "kwlicense-.kws");
            	fw1 = new FileWriter(licf);
            	fw1.write(contents);
            	
            	HeadwayLogger.info(" Lic file written to " + licf.getAbsolutePath());
            } catch (IOException io) {
                HeadwayLogger.severe(" " + io.getMessage());
                JOptionPane.showMessageDialog(this,
                		io.getMessage() + ". License server file can't be written.",
                        "failed",
                        JOptionPane.ERROR_MESSAGE
                );
                System.exit(1);
            } finally { 
            	// Close errors are ignored, since the content has already been handed to the
            	// writer.
            	if (fw1 != null) {
            		try { 
            			fw1.close();
            		} catch (IOException i) { }
            	}
            	fw1 = null;
            }

            this.setVisible(false);
        }

        @Override
        protected void onCancel() {
            if (trialMode) {
                System.exit(1);
            }

            this.setVisible(false);
        }
    }

    /**
     * Shows collected errors and the log file in a scroll pane, with a Copy button and a support
     * mailto link below.
     */
    private JPanel logPanel()
    {
          StringBuilder lb = new StringBuilder();

          // createLogPane fills lb in place, so the Copy action copies exactly the text shown in
          // the pane.
          JEditorPane jfc = createLogPane(lb);

          JScrollPane tsl = new JScrollPane(jfc);
          tsl.setFocusable(false);
          JPanel p = new JPanel(new BorderLayout());

          p.add(tsl, BorderLayout.CENTER);

          JPanel fp = new JPanel(new FlowLayout());
          fp.setBackground(Color.WHITE);

          AbstractAction copyAction = new AbstractAction("Copy") {
              public void actionPerformed(ActionEvent e) {
                  Clipboard toolkit = Toolkit.getDefaultToolkit ().
                                      getSystemClipboard ();
                  StringSelection stringSelection = new StringSelection(lb.toString());
                  // The StringSelection serves as its own owner, so no extra owner object is
                  // needed.
                  toolkit.setContents (stringSelection,stringSelection);
              }
          };

          fp.add(new JButton(copyAction));
          JEditorPane isp = createHtmlPane(
                  mailtoLink(supportEmail), htmlContentType);

          fp.add(isp);

          p.add(fp, BorderLayout.SOUTH);

          return p;
    }

    /**
     * Appends the message of each Throwable from the handlers, then the log file text, and renders
     * the result as plain text; any exception is appended as text instead of thrown.
     */
    private JEditorPane createLogPane(StringBuilder s)
    {
        try
        {
            List<Throwable> thl = pluginInfo.getMenuItems();

            for (Throwable thr : thl)
            {
                  // Messages are joined with no separator, and a null message appends "null".
                  s.append(thr.getMessage());

                  // Logs the builder as it stands, so each later entry repeats the earlier
                  // messages in the log.
                  HeadwayLogger.info(s);
            }

            File lf = DataDirectories.getLogDirectory(
                                        appContext.getAppId(),
                                        false,
                                        appContext.getSettings().getRoot());

            String pre = Branding.getBrand().getINIFilePrefix();

            // The name joins brand prefix and symbolic name, e.g. prefix "sv" and name "core" give
            // "sv.core.log" in the non-trial log directory.
            String logNm = pre + "."+pluginInfo.getSymbolicName() + ".log";

            s.append(readLogFile(lf.getAbsolutePath() + File.separator + logNm));
        }
        catch (Exception e)
        {
            // The exception text follows whatever was collected before the failure.
            s.append(e.toString());
        }

        return createHtmlPane(s.toString(), plainContentType);
    }

    /**
     * Reads the file line by line, ends each line with "\n" whatever the original line ending,
     * logs the whole content at severe level and returns it.
     */
    protected StringBuilder readLogFile(String path)
        throws FileNotFoundException, IOException
    {
            BufferedReader br = new BufferedReader(new FileReader(path));
            StringBuilder content = new StringBuilder();

            String in;

            while ((in = br.readLine()) != null)
            {
                    content.append(in);
                    content.append("\n");
            }

            br.close();

            HeadwayLogger.severe(content.toString());

            return content;
    }

    /**
     * Builds and shows the modal About dialog; it runs through invokeLater from execute, so it
     * executes on the event dispatch thread.
     */
    private class AboutDialogTask extends ThreadTask {

        @Override
        public void perform() {
            final JDialog f = new JDialog(appContext.getFrame(), true);
            f.setTitle("About " + appContext.getAppInfo().getName());
            f.setResizable(false);
            // Fixed 520x450 size with resizing disabled, centred on the application frame.
            f.setSize(520, 450);
            f.setLocationRelativeTo(appContext.getFrame());
            f.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            // Runs after dispose from the close button, since the close operation is
            // DISPOSE_ON_CLOSE.
            f.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    f.setVisible(false);
                }
            });

            ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	f.setVisible(false);
                }
            };

            // Meta+W hides the dialog, registered WHEN_FOCUSED on the root pane, so it fires only
            // while the root pane itself has focus.
            KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_W,  KeyEvent.META_DOWN_MASK, false);
            f.getRootPane().registerKeyboardAction(al, ks, JComponent.WHEN_FOCUSED);

            JTabbedPane tabs = new JTabbedPane();
            // Turns off the Quaqua tab content border; other look-and-feels ignore this client
            // property.
            tabs.putClientProperty("Quaqua.TabbedPane.contentBorderPainted",
            Boolean.FALSE);

            tabs.setBackground(Color.white);
            tabs.setOpaque(true);

            tabs.add("About", styleTab(aboutPanel()));
            tabs.setFocusable(false);                
            tabs.add("Contact Us", styleTab(contactPanel()));

             // The Licensed Flavors tab appears only when the handlers supply an options panel,
             // between Contact Us and Acknowledgements.
             if (pluginInfo.getOptionsPanel() != null) {
                tabs.add("Licensed Flavors", styleTab(new JScrollPane(pluginInfo.getOptionsPanel())));

            }

            tabs.add("Acknowledgements", styleTab(acknowledgementsPanel()));

            tabs.add(eulaTitle, styleTab(eulaPanel()));

            tabs.add("Error logs", styleTab(logPanel()));

            f.setContentPane(tabs);
            // setVisible on this modal dialog blocks until it is hidden or disposed.
            f.setVisible(true);
        }
    }

    /**
     * Clears the border and sets Quaqua content insets and background so each tab body sits flush
     * and white inside the tabs.
     */
    private JComponent styleTab(JComponent jc) {
    	jc.setBorder(new EmptyBorder(0,0,0,0));
        jc.putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
        jc.putClientProperty("Quaqua.TabbedPaneChild.contentBackground", Color.white);
        return jc;
    }

}
