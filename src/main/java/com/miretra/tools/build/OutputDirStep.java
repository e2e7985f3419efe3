/*
 * Wizard step built on a directory-only file chooser that picks where the build writes its logs
 * and reports. On entry it preselects the output directory already held by the BuildConfig; on
 * validation it accepts only an existing directory and stores it in the configuration both as the
 * "output-dir" parameter and as the output directory.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.FileChooserPanel;

import java.text.MessageFormat;

import javax.swing.JFileChooser;

/**
 * The step of the build wizard that selects the output directory of the
 * build logs and reports.
 */
public class OutputDirStep extends FileChooserPanel {
	
	private static final MessageFormat HEADER_FORMAT = 
		new MessageFormat("<html><body>" +
				"<font face='Arial' weight=100>{0}");

	static final Object[] TITLE_TEXT = {
		"<font color=blue><i> "+Branding.getBrand().getAppName()+"</i>" +
		" Build Configuration Wizard: <font color=magenta>Choose location of Build logs and reports output"};


	public OutputDirStep() {
		super(new JFileChooser());
		
		// Only directories can be picked, so a plain file never reaches validation through the
		// chooser.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	@Override
	public String getTitle() {
		
		return "Choose location of Build logs and reports output";
		
	}

	@Override
	public String getDescription() {
		return "Please point at the location where you would like to place the Build operations results: "+
		"the checking logs and reports files. Depending on the operations you specify, these will be CSV, XML or text " +
		"formatted reports. ";
	}


	@Override
	public void onEnter(Object input) {
		super.onEnter(input);
		BuildConfig config = (BuildConfig) input;
		// With no stored directory the chooser keeps its current selection.
		if (config.getOutputDir() != null) {
			this.setSelectedFile(config.getOutputDir());
		}
	}
	
	@Override
	public boolean isValidFor(Object input) {
		// Dir is valid if its a directory and exists
		BuildConfig project = (BuildConfig)input;

		// File.isDirectory is false for a path that does not exist, so a typed but missing
		// directory is rejected and nothing is stored.
		if (getSelectedFile() != null	
			&& getSelectedFile().isDirectory()) {
			
			// Save the value of the target dir
			project.setParameter("output-dir", getSelectedFile().getAbsolutePath());

			// The configuration file step reads this directory to build its default conf.xml
			// location.
			project.setOutputDir(getSelectedFile());
			return true;

		} else {

			return false;
		}
	}

}
