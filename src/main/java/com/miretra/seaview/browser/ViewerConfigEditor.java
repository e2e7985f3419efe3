/*
 * Wizard page that edits the external source viewer settings: the executable path and an argument
 * template. The constructor pre-fills both fields from the dialog settings. When no arguments are
 * stored, it falls back to a default template with the file and line placeholders. isValidFor
 * checks that the template contains the file placeholder, and only then writes both values back.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.FileChooserPanel;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A configurator panel for specifying an external source viewer and its
 * command line arguments.
 */
public class ViewerConfigEditor extends WizardPanel {

	/**
	 * The viewer application chooser
	 */
	private final FileChooserPanel viewerChooser;

	/**
	 * The argument string
	 */
	private final JTextField argumentsField;

	/**
	 * The settings
	 */

	private final DialogContext settings;

	/**
	 * Constructor
	 */
	public ViewerConfigEditor(ApplicationContext project, DialogContext settings) {

		this.settings = settings;

		RecentFileChooser pathField = FileChooserFactory.getInstance().createChooser();
		pathField.setFileSelectionMode(0);

		// A stored path also sets the chooser's directory to its parent. Any exception is ignored,
		// so a bad stored path does not stop the page from opening.
		String path = settings.get(ExternalViewerAction.CMDLINE_PATH_KEY);
		if (path != null) {
			try {
				File f = new File(path);
				pathField.setSelectedFile(f);
				pathField.setCurrentDirectory(f.getParentFile());
			} catch (Exception e) {
			}
		}
		viewerChooser = new FileChooserPanel(pathField);
		viewerChooser
				.setPrompt("Please select the viewer application");

		String args = settings.get(ExternalViewerAction.CMDLINE_ARGS_KEY);
		if (args == null) {
			// Default when nothing is stored: the file placeholder, then " -line ", then the line
			// placeholder.
			args = ExternalViewerAction.FILE_PLACEHOLDER + " -line "
					+ ExternalViewerAction.LINE_PLACEHOLDER;
		}
		argumentsField = new JTextField(args);

		String hint = "<html>Variables: <br><code>%FILE%</code> - resolves to the file to be displayed (required)<br><code>%LINE%</code> - resolves to the line to which to navigate (optional)";

		Box box = Box.createVerticalBox();
		addRow(box, new Object[] { createLabeledPanel(viewerChooser,
				"Viewer application:") }, 20);
		addRow(box, new Object[] { createLabeledPanel(argumentsField,
				"Viewer arguments:") }, 10);
		addRow(box, new Object[] { hint }, 0);

		setLayout(new BorderLayout());
		// NORTH keeps the rows at their preferred height at the top of the panel.
		add(box, BorderLayout.NORTH);
	}

	@Override
	public String getTitle() {
		return "Configure external source viewer";
	}

	@Override
	public String getDescription() {
		String descr = "By default, "
				+ Branding.getBrand().getAppName()
				+ " displays source files in an internal viewer. "
				+ "However, you can also tell it to use an external viewer of your choice - just specify the path to "
				+ "your executable or script plus command line arguments in the text fields below.<br><br>"
				+ "<b>Tip:</b><br>"
				+ "We recommend you use an external viewer (such as JEdit or Notepad++) that supports rerouting invocations to an "
				+ "existing instance, tabbed source panes and line number switches.";
		return descr;
	}


	@Override
	public String getIncompleteReason() {
		// The text is trimmed before the check; returning null marks the page complete.
		if (!argumentsField.getText().trim().contains(ExternalViewerAction.FILE_PLACEHOLDER)) {
			return "The arguments string must include %FILE%.";
		}
		return null;
	}

	@Override
	public void onEnter(Object from) {
		/* do nothing ... */
	}

	@Override
	public boolean isValidFor(Object arg0) {
		String reason = getIncompleteReason();
		// An incomplete page shows the reason in a message dialog and returns false, so nothing is
		// written to the settings.
		if (reason != null) {
			JOptionPane.showMessageDialog(this, reason, Branding.getBrand()
					.getAppName(), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// The path is stored only when a file is chosen, so an empty chooser keeps any path
		// already in the settings. The arguments are always stored, trimmed.
		if (viewerChooser.getSelectedFile() != null)
			settings.put(ExternalViewerAction.CMDLINE_PATH_KEY,
					viewerChooser.getSelectedFile().getAbsolutePath());
		settings.put(ExternalViewerAction.CMDLINE_ARGS_KEY, argumentsField.getText().trim());
		return true;
	}

	public void cleanup() {
		/* do nothing ... */
	}

	/** Done with the editor; the same as cleanup. */
	public void dispose() {
		cleanup();
	}

}
