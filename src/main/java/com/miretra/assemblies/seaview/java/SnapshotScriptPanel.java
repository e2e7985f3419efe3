/*
 * A wizard page that collects the project name, script path and two options for publishing
 * snapshots, then writes the script. onEnter receives the shared
 * ProjectFactory.PublishScriptBuilder, onStart prefills the fields from it, getIncompleteReason
 * checks the text fields, and isValidFor copies the choices into the builder and calls
 * writeScript. onEnter must run before onStart, since onStart reads the builder that onEnter
 * stores.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.wizard.WizardPanel;

public class SnapshotScriptPanel extends WizardPanel implements
		DocumentListener {

	private final JTextField projectNameField, scriptFileField;
	private final JCheckBox overviewCheckBox, runAfterCheckBox;

	private ProjectFactory.PublishScriptBuilder config;

	public SnapshotScriptPanel(ApplicationContext browser) {
		super(true);
		setLayout(new BorderLayout());

		overviewCheckBox = new JCheckBox("Overview mode");
		runAfterCheckBox = new JCheckBox("Run script when this wizard closes");

		projectNameField = new JTextField();
		scriptFileField = new JTextField();

		// Each edit in either field calls refreshState, so the wizard can re-check
		// getIncompleteReason as the user types.
		scriptFileField.getDocument().addDocumentListener(this);
		projectNameField.getDocument().addDocumentListener(this);

		Box box = Box.createVerticalBox();
		
		addRow(box, new Object[]
				{"Project name: ",projectNameField, new Integer(10),overviewCheckBox}, 50);
		
		addRow(box, new Object[] {"Save script file as: ", scriptFileField}, 0);

		Box box2 = Box.createVerticalBox();

		addRow(box2, new Object[] {runAfterCheckBox, null}, 0);

		add(box, BorderLayout.NORTH);
		add(box2, BorderLayout.SOUTH);

	}

	@Override
	public String getTitle() {
		return "Save script file";
	}

	@Override
	public String getDescription() {
		return "Please specify the name of the project to which to publish these snapshots. For very large code-bases,"
				+ "consider switching on \"Overview\" mode to reduce memory usage<br>"
				+ "Select the \"Run After\" option if you want to run the publish script straight away";
	}

	@Override
	public void onEnter(Object param) {
		config = (ProjectFactory.PublishScriptBuilder) param;
	}

	@Override
	public void onStart() {
		// The default script is snapshots.xml directly inside the builder's seekRoot.
		scriptFileField.setText(config.seekRoot.getAbsolutePath() + File.separator + "snapshots.xml");
		projectNameField.setText(config.projectName);
	}

	@Override
	public String getIncompleteReason() {
		// Returns the first problem found, or null when the page is complete; a field holding only
		// whitespace counts as empty.
		if (!isFilled(scriptFileField))
			return "Please specify a filename";

		if (!isFilled(projectNameField))
			return "Please specify a project name";
		
		
		try {
			File file = new File(scriptFileField.getText());
			if (file.exists() && file.isDirectory())
				return "Cannot save as directory";
		} catch (Exception e) {
			return "Invalid filename";
		}

		return null;
	}

	private boolean isFilled(JTextField field) {
		return field.getText().trim().length() > 0;
	}

	@Override
	public boolean isValidFor(Object id) {
		try {
			// The path is trimmed, but the project name is stored as typed.
			config.scriptFile = new File(scriptFileField.getText().trim());
			config.projectName=projectNameField.getText();
			config.overview=overviewCheckBox.isSelected();
			// confirmed holds the run-after choice.
			config.confirmed=runAfterCheckBox.isSelected();

			// An existing file needs the user's confirmation; declining keeps the wizard on this
			// page with nothing written.
			if (config.scriptFile.exists()
					&& !dialog.forComponent(this).confirm(
					"File '" + config.scriptFile + "' already exists. Overwrite?")) {
				return false;
			}

			config.writeScript();
			
			return true;
		} catch (Exception e) {
			// Any failure, including one from writeScript, is shown in an error dialog and keeps
			// the wizard on this page.
			dialog.forComponent(this).showError("Error writing file", e);
			return false;
		}
	}

	public void changedUpdate(DocumentEvent e) {
		refreshState();
	}

	public void insertUpdate(DocumentEvent e) {
		refreshState();
	}

	public void removeUpdate(DocumentEvent e) {
		refreshState();
	}
}
