package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.ParameterValue;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.chooser.FileField;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JTextField;

/**
 * The general settings step of the build wizard: project file and baseline.
 */
public class GeneralStep extends WizardPanel {

	private JTextField baselineField;
	protected Box mainBox;
	/**
	 * Default baseline shown in the field until the user edits it.
	 */
	protected String baselineVersion = "1.0.0";

	protected FileField projectFileField = new FileField(FileChooserFactory.getInstance().createChooser());
	

	
	public GeneralStep() {

		this.projectFileField.setMaximumSize(new Dimension(512, 32));

		// Start building the GUI
		this.mainBox = Box.createVerticalBox();

		this.baselineField = WizardPanel.createTextField(10, null);

		// Project file and baseline rows
		WizardPanel.addRow(mainBox, new Object[] { "<html>Project file:", 
				projectFileField, "(required)" }, 5);
		WizardPanel.addRow(mainBox, new Object[] { "Baseline:", 
				this.baselineField }, 5);
		
		this.baselineField.setText(baselineVersion);
		
		// Add the main visual element.
		add(mainBox);
	}


	
	public String getStepName() {
		return "General";
	}

	@Override
	public String getDescription() {
		return "General Settings.";
	}
	
	@Override
	public String toString() {
		return getStepName();
	}

	public boolean hasProjectFile() {
		return this.projectFileField.getFile() != null;
	}

	
	/**
	 * Returns null when valid, otherwise a message for the user.
	 */
	public String getValidationError() {
		
		if (!hasProjectFile())
			return "Project file parameter missing in General setting.";
		
		return null;
	}
	

	@Override
	public void onEnter(Object input) {
		
		BuildConfig config = (BuildConfig) input;
		if (config.getParameters().get("local-project") != null) {
			// The const(THIS_FILE) token is replaced by the configuration file's parent directory,
			// so relative project paths resolve from there; this is done only when getConfigFile()
			// is non-null.
			String projectPath = ((ParameterValue)config.getParameters().get("local-project")).value;
			if (config.getConfigFile() != null)
				projectPath = projectPath.replace("const(THIS_FILE)", config.getConfigFile().getParent());
			projectFileField.getChooser().selectFile(new File(projectPath));
			projectFileField.refresh();
		}
		// an opened configuration shows its own baseline, or none
		if (config.getConfigFile() != null)
			baselineField.setText(config.getParameters().get("baseline") != null
					? ((ParameterValue) config.getParameters().get("baseline")).value : "");
	}
	
	@Override
	public String getTitle() {
		return getStepName();
	}
	
	@Override
	public String getIncompleteReason() {
		return null;
	}

	@Override
	public boolean isValidFor(Object input) {
		
		BuildConfig config = (BuildConfig) input;
		
		// Save the project file and baseline
		config.setParameter("local-project", projectFileField.getFile() != null ? 
				projectFileField.getFile().getAbsolutePath() : "");
		
		config.setBaseline(baselineField.getText());

		// The parameters are saved even when this returns false.
		return this.projectFileField.getFile() != null;
	}


}
