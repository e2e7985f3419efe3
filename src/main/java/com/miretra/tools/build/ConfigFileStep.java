package com.miretra.tools.build;

import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.wizard.WizardPanel;

import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * The configuration file step of the build wizard.
 */
public class ConfigFileStep extends WizardPanel {

	private ConfigFileField fileField;
	private FileChooser fileChooser;
	private JCheckBox relativePathCheckBox = new JCheckBox("Make paths relative to configuration file.", true);

	BuildConfig config;
	
	public ConfigFileStep() {
		this(false);
	}
	
	/**
	 * In save mode the chooser allows a file that does not exist yet; only .xml is offered,
	 * because accept-all is turned off.
	 */
	public ConfigFileStep(boolean headless) {
		super(headless);
		fileChooser = FileChooserFactory.getInstance().createChooser();
		fileChooser.setSelectionMode(JFileChooser.FILES_ONLY);

		fileChooser.setSaveMode(true);

		fileChooser.addFilter(
				".xml", 
				"XML configuration file");
		
		fileChooser.setAcceptAll(false);
		
		// create a field
		fileField = new ConfigFileField(fileChooser);
		fileField.setWritable(true);
		// add all the visual components
		Box mainBox = Box.createVerticalBox();

		WizardPanel.addRow(mainBox, new Object[] {
				"Configuration file: ",
				fileField,
				null }, 5);
		
		WizardPanel.addRow(mainBox, new Object[] {
				relativePathCheckBox,
				null }, 5);
		// Finish the GUI or building of the GUI
		add(mainBox);
	}

	@Override
	public String getTitle() {
		return "Configuration file location.";
	}
	
	@Override
	public String getDescription() {
		return "Select the target file location.";
	}
	
	/**
	 * Keeps the config for onStart, which depends on onEnter having run first, since config is
	 * otherwise null.
	 */
	@Override
	public void onEnter(Object previousContent) {
		config = (BuildConfig)previousContent;
		
		// use the known configuration file, or conf.xml in the output directory
		if (config.getConfigFile()!=null) {
			this.fileField.setFile(config.getConfigFile());
			
		} else {
			// When no file is set yet, the default is conf.xml in the output directory; a null
			// output directory yields a bare relative conf.xml.
			fileField.setFile(new File(config.getOutputDir(), "conf.xml"));
		}
	}
	
	@Override
	public void onStart() {

		// use the known configuration file, or conf.xml in the output directory
		if (config.getConfigFile()!=null) {
			this.fileField.setFile(config.getConfigFile());
			
		} else {
			fileField.setFile(new File(config.getOutputDir(), "conf.xml"));
		}

		super.onStart();
	}

	
	@Override
	public String getIncompleteReason() {
		return null;
	}

	/**
	 * Process the given input: set the config file and relative paths attribute
	 * and return whether this input was valid.
	 */
	@Override
	public boolean isValidFor(Object input) {
		// Nothing is stored when no file is chosen.
		if (fileChooser.getChosenFile()==null) {
			return false;
		}
		
		((BuildConfig)input).setConfigFile(fileChooser.getChosenFile());
		((BuildConfig)input).setRelativePaths(relativePathCheckBox.isSelected());
		return true;
	}

}
