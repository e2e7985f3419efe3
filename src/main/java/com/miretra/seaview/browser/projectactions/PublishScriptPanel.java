/*
 * Wizard page that runs an XML publish script against a chosen repository. The constructor seeds
 * the file chooser with the last script path kept in the publisher preferences node and registers
 * for change events; stateChanged parses the selected file into the script field and shows its
 * summary or an error. getIncompleteReason requires a repository, a parsed script and a usable
 * memory value, and isValidFor saves the script path, opens the repository and starts a
 * ScriptPublishThread with the script, memory and heap limits and the simulate flag. disposeScript
 * lets the owning dialog release a parsed script that no thread received.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.seaview.pages.export.PublishScript;
import com.miretra.seaview.pages.export.ScriptPublishThread;
import com.miretra.seaview.wizard.RepositoryChooserPanel;
import com.miretra.util.InvalidFormatException;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.FileSelectorPanel;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PublishScriptPanel extends WizardPanel implements ChangeListener {

	private final ApplicationContext browser;

	private final RepositoryChooserPanel repositoryChooser;

	private final FileSelectorPanel scriptFileChooser;

	private final JLabel scriptSummaryLabel;

	private final JCheckBox simulateOnlyCheck;

	private final JSpinner memoryMbSpinner, heapKbSpinner;

	private final DialogContext settings;

	/**
	 * Null until a selected file parses; replaced on each reparse and set back to null for a
	 * missing or invalid file.
	 */
	private PublishScript script;

	public PublishScriptPanel(ApplicationContext browser) {

		this.browser = browser;

		repositoryChooser = new RepositoryChooserPanel(browser.getEventRouter(),
				browser.getContext().getActions().getAction("repository-new").getTarget());

		RecentFileChooser tempFc = FileChooserFactory.getInstance().createChooser();

		tempFc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		settings = browser.getWindow().getPreferences().getNode("publisher");

		String last = settings.getString("last-script");

		// Any failure applying the stored path is ignored, leaving the chooser at its defaults.
		if (last != null) {

			try {

				File lastScript = new File(last);

				tempFc.setSelectedFile(lastScript);
				tempFc.setCurrentDirectory(lastScript.getParentFile());

			} catch (Exception ex) {
				;
			}

		}

		scriptFileChooser = new FileSelectorPanel(tempFc);
		scriptFileChooser.setPrompt("Please select the XML script file");

		scriptSummaryLabel = new JLabel();

		// Memory in MB: default 256, minimum 64, step 64; the spinner and its text field are
		// narrowed, and a failed editor cast only skips the narrowing.
		memoryMbSpinner = new JSpinner(new SpinnerNumberModel(256, 64,
				Integer.MAX_VALUE, 64));

		memoryMbSpinner.setMaximumSize(new Dimension(30,
				memoryMbSpinner.getPreferredSize().height));

		try {

			JTextField memoryField = ((JSpinner.DefaultEditor) memoryMbSpinner
					.getEditor()).getTextField();

			memoryField.setMaximumSize(new Dimension(20, memoryField
					.getPreferredSize().height));

			memoryField.setPreferredSize(memoryField.getMaximumSize());

			memoryField.setColumns(7);

		} catch (Exception ex) {
			;
		}

		// Heap in KB: default 512, minimum 64, step 64, narrowed the same way.
		heapKbSpinner = new JSpinner(new SpinnerNumberModel(512, 64,
				Integer.MAX_VALUE, 64));

		heapKbSpinner.setMaximumSize(new Dimension(30,
				heapKbSpinner.getPreferredSize().height));

		try {

			JTextField heapField = ((JSpinner.DefaultEditor) heapKbSpinner
					.getEditor()).getTextField();

			heapField.setMaximumSize(new Dimension(20, heapField
					.getPreferredSize().height));

			heapField.setPreferredSize(heapField.getMaximumSize());

			heapField.setColumns(7);

		} catch (Exception ex) {
			;
		}

		Box centreBox = Box.createVerticalBox();

		addRow(centreBox, new Object[] { createLabeledPanel(
				repositoryChooser, "Target repository:") }, 20);

		addRow(centreBox, new Object[] { createLabeledPanel(scriptFileChooser,
				"Script file:") }, 5);

		addRow(centreBox, new Object[] { scriptSummaryLabel }, 30);

		addRow(centreBox, new Object[] {
				"Max memory allocation (per snapshot publish): ",
				memoryMbSpinner, " (MB)", null }, 20);

		addRow(centreBox, new Object[] {
				"Max heap allocation (per snapshot publish): ", heapKbSpinner,
				" (KB)", null }, 20);

		simulateOnlyCheck = new JCheckBox("Simulate only");

		Box southBox = Box.createVerticalBox();

		addRow(southBox, new Object[] { simulateOnlyCheck, null }, 0);

		setLayout(new BorderLayout());

		add(centreBox, BorderLayout.NORTH);
		add(southBox, BorderLayout.SOUTH);

		this.scriptFileChooser.addChangeListener(this);

		this.repositoryChooser.addChangeListener(this);

		// Runs the parse once so a script restored from preferences is loaded and summarised
		// before any change event.
		stateChanged(null);

	}

	@Override
	public String getTitle() {
		return "Run publish script";
	}

	@Override
	public String getDescription() {
		return "Publish multiple snapshots as defined in an XML script file";
	}

	@Override
	public void onEnter(Object data) {
	}

	@Override
	public String getIncompleteReason() {

		if (repositoryChooser.getSelectedRepository() == null)
			return "Please select a valid repository";

		if (script == null)
			return "Please select a valid script file";

		// getMemoryMb turns values under 16, or unreadable ones, into -1, which this check
		// rejects.
		if (getMemoryMb() < 16) {
			return "Please enter a sensible memory allocation";
		}

		return null;

	}

	@Override
	public boolean isValidFor(Object data) {

		// store last for next time
		settings.setString("last-script", this.scriptFileChooser.getSelectedFile()
				.getAbsolutePath());

		// The script path was stored above before the repository is opened, so it is remembered
		// even when opening fails.
		Repository repository = openRepository();

		if (repository != null) {

			new ScriptPublishThread(browser.getWindow(), browser
					.getContext().getEnvironment(), repository, script, this
					.getMemoryMb(), this.getHeapKb(), browser.getWindow()
					.getFrame(), settings.get(PublishJob.KEY_NAME),
					simulateOnlyCheck.isSelected()).start();

			// The dialog closes while the thread keeps using the script; ScriptDialog disposes the
			// script only when cancelled.
			return true; // ie exit

		} else
			return false;

	}

	/**
	 * Errors opening the selected repository are shown in a dialog and turned into null, which
	 * keeps the wizard open.
	 */
	private Repository openRepository() {

		RepositoryProxy repositoryProxy = repositoryChooser
				.getSelectedRepository();

		try {

			return repositoryProxy.open(browser.getContext().getLanguage());

		} catch (Exception ex) {

			new PanelDialog(this.getTitle(),
					browser.getWindow().getFrame()).showError(
					"Error opening repository", ex);

		}

		return null;

	}

	/**
	 * Returns -1 for values below 16 or a non-Integer value: 8 gives -1, 256 gives 256.
	 */
	public int getMemoryMb() {

		try {

			int mb = ((Integer) memoryMbSpinner.getValue()).intValue();

			return mb < 16 ? -1 : mb;

		} catch (Exception ex) {
			return -1;
		}

	}

	/**
	 * Unlike getMemoryMb, falls back to 512 instead of a sentinel: 10 gives 512, 1024 gives 1024.
	 */
	public int getHeapKb() {

		try {

			int kb = ((Integer) heapKbSpinner.getValue()).intValue();

			return kb < 16 ? 512 : kb;

		} catch (Exception ex) {
			return 512;
		}

	}

	/**
	 * Releases the parsed script and clears the field; a second call finds null and does nothing.
	 */
	public void disposeScript() {
		if (script != null)
			script.dispose();
		script = null;
	}

	public void stateChanged(ChangeEvent delta) {

		// Only file chooser events and the initial null call reparse; repository changes just
		// refresh state. A null selected file leaves script as it was.
		if (delta == null || delta.getSource() == this.scriptFileChooser) {

			File scriptFile = this.scriptFileChooser.getSelectedFile();

			if (scriptFile != null) {

				if (scriptFile.exists()) {

					try {

						script = new PublishScript(browser
								.getContext().getLanguage(), scriptFile);

						scriptSummaryLabel
								.setText("<html><table>"
										+ "<tr><td>Contents: </td><td>"
										+ script.getDescription()
										+ "</td></tr>"
										+ "</table>");

					} catch (InvalidFormatException fe) {

						scriptSummaryLabel.setText("<html>"
								+ "<font color=red>Invalid script file: "
								+ fe);

						script = null;

					}

				} else {

					scriptSummaryLabel.setText("<html>"
							+ "<font color=red>Please select a valid script file");

					script = null;

				}

			}

		}

		this.refreshState();

	}

}
