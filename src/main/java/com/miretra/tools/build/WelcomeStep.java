/*
 * Opening text page of the build wizard, which takes no input. It builds an HTML heading from
 * HEADER_FORMAT and WELCOME_TEXT, shows the brand logo from the context's icon loader in the
 * center and a read-only HTML description below it, with the application name filled in from
 * Branding throughout.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.seaview.wizard.RepositoryWizardContext;
import com.miretra.widgets.wizard.TextWizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The welcome step text page of the build wizard. This is the root step, does not
 * actually accept any user input but provides welcome information describing what the
 * wizard is for.
 */
public class WelcomeStep extends TextWizardPanel {
	
	public static final MessageFormat HEADER_FORMAT = 
		new MessageFormat("<html><body>" +
				"<basefont face='Arial'>{0}");

	static final Object[] WELCOME_TEXT = {
		"<center><i><font color=blue>Welcome to the "+Branding.getBrand().getAppName()+" Build Configuration Wizard</i>"};


	public WelcomeStep(RepositoryWizardContext context) {

		// WELCOME_TEXT holds one element, which MessageFormat substitutes for {0}, so the heading
		// is the base-font prefix followed by the centered welcome line.
		super(HEADER_FORMAT.format(WELCOME_TEXT), "");
		// The logo path comes from the brand, and the image is resolved through the context's icon
		// loader.
		add(new JLabel(
                   context.iconLoader.getImage(Branding.getBrand().getLogoPath()).getIcon(false)),
                   BorderLayout.CENTER);

		// The text is HTML markup; the last argument becomes the pane's content type.
		JEditorPane welcomeText = createEditorPane(
				"This "+Branding.getBrand().getAppName()+" Build Runner will help you setup" +
				" a Build configuration file that you can use to perform operations on a "+
				Branding.getBrand().getAppName()+"project repository." +
				"<p>These operations can include publishing a snapshot to a repository, checking" +
				" architectural constraints, generating reports, breaking the build, etc.</p>" +
				"<p>Using this wizard, you can define the configuration file that the Build will use" +
				" to perform the operations and generate the checking and reporting outputs.</p>" +
				"<p>The following dialogs will ask you for an existing project repository location and "+
				"then help you define the operations and parameters that will be built into a configuration "+
				"file. The resulting configuration file can be used with the "+Branding.getBrand().getAppName()+
				" Build product to perform the operations. Press Next to get started!</p>",
				"HTML_TEXT");

		// A preferred size of 800 by 350 gives the description a fixed area below the logo.
		welcomeText.setPreferredSize(new Dimension(800, 350));
		add(welcomeText, BorderLayout.SOUTH);
	}

	private JEditorPane createEditorPane(String text, String type) {
				
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setContentType(type);
		// Installing the HTMLEditorKit before setText makes the text parse as HTML whatever
		// content type was set just before.
		editorPane.setEditorKit(new HTMLEditorKit());
		editorPane.setText(text);
		// Putting the caret and an empty selection at offset 0 makes the pane open at the start of
		// the text.
		editorPane.moveCaretPosition(0);
		editorPane.select(0,0);
		return editorPane;
	}
}
