package com.miretra.widgets.filechooser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Environment;
import com.miretra.util.files.PathUtils;
import com.miretra.util.path.PathPattern;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.path.ExtensionFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Facilitates using <tt>JFileChooser</tt>, remembering recently visited
 * directories and files.
 * 
 * <p>
 * 
 * This class uses an object of type {@link FileChooserFactory}to create a
 * <tt>JFileChooser</tt> each time a dialog is needed.
 * 
 */
public class RecentFileChooser implements FileChooserConfig {

	public static final String LAST_DIR_KEY = "last-dir";
	public static final String LAST_FILE_KEY = "last-file";

	//service used to create choosers
	private final FileChooserFactory chooserFactory;

	// state we wish to remember
	private final List filters = new ArrayList();
	private int fileSelectionMode = JFileChooser.FILES_ONLY;
	private boolean acceptAll;
	private boolean saveMode = false;
	private File currentDirectory = null, selectedFile = null;
	private FileFilter currentFilter;
	private DialogContext preferenceStore;

	private String description;

	// keep track of dialog buttons
	private JButton approveButton;
	private JButton cancelButton;

	protected RecentFileChooser(FileChooserFactory chooserFactory) {

		this.chooserFactory = chooserFactory;

		resetIfMissing();
	}

	/**
	 * Check whether current file and dirs exist.
	 */
	private void resetIfMissing() {

		//ensure file, dirs exist before attempting to access them
		if (currentDirectory != null && !currentDirectory.exists()) {
			// A vanished directory also drops the selected file, which is remembered relative to
			// it.
			currentDirectory = null;
			selectedFile = null;
		}
		if (selectedFile != null && !selectedFile.exists()) {
			selectedFile = null;
		}

		//ensure a current directory is installed
		if (currentDirectory == null) {
			// A directory is always installed here, and the home directory replaces the default.
			// If user.home is unset, new File(null) throws NullPointerException, which is logged
			// and leaves the default in place.
			currentDirectory = PathUtils.getDefaultDirectory();
			try {
				setCurrentDirectory(new File(System.getProperty("user.home")));
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
			}
		}
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}

	public void setSelectionMode(int fileSelectionMode) {
		setFileSelectionMode(fileSelectionMode);
	}

	public void setMode(int fileSelectionMode) {
		setFileSelectionMode(fileSelectionMode);
	}

	public int getFileSelectionMode() {
		return fileSelectionMode;
	}

	public boolean isAcceptAll() {
		return acceptAll;
	}

	public void setAcceptAll(boolean acceptAll) {
		this.acceptAll = acceptAll;
	}

	public void setShowAllFiles(boolean showAll) {
		setAcceptAll(showAll);
	}

	public boolean isSaveMode() {
		return saveMode;
	}

	public void setSaveMode(boolean saveMode) {
		this.saveMode = saveMode;
	}

	public void setDescription(String s) {
		description = s;
	}

	public String getDescription() {
		return description;
	}

	public void clearFilters() {
		filters.clear();
	}

	/**
	 * First filter will be set as default filter.
	 */
	public void addFilter(FileFilter filter) {

		filters.add(filter);

		// Only the first filter added after construction or clearFilters becomes current;
		// clearFilters itself leaves the current filter as it was.
		if (filters.size() == 1) {
			setCurrentFilter(filter);
		}
	}

	/**
	 * Add filter with only one acceptable extension. Note use of period notation
	 * as per PathPattern.
	 */
	public void addExtensionFilter(String extension, String description) {
		// The extension is given with its leading period, e.g. ".java.hsp".
		addFilter(new PathPattern(true, false, extension), description);
	}

	private void addFilter(PathPattern filter, String description) {
		addFilter(new ExtensionFileFilter(filter, description));
	}

	/** Makes the filter the only one offered. */
	public void setFilter(FileFilter filter) {
		clearFilters();
		addFilter(filter);
	}

	public void setFileFilter(FileFilter filter) {
		setFilter(filter);
	}

	/** Forgets the filters and the selected file, before the chooser is set up for a new use. */
	public void reset() {
		clearFilters();
		currentFilter = null;
		selectedFile = null;
	}

	public int getFilterCount() {
		return filters.size();
	}

	public FileFilter getFilter(int index) {
		return (FileFilter) filters.get(index);
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(File directory) {
		currentDirectory = directory;
	}

	public void selectFile(File file) {
		setSelectedFile(file);
	}

	/** The folder the next dialog opens in; null keeps the remembered (or home) folder. */
	public void setStartFolder(File folder) {
		if (folder != null) {
			setCurrentDirectory(folder);
		}
	}

	public File getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
	}

	public FileFilter getCurrentFilter() {
		return currentFilter;
	}

	public void setCurrentFilter(FileFilter currentFilter) {
		this.currentFilter = currentFilter;
	}

	/**
	 * delegates to {@link FileChooserFactory},
	 */
	public JFileChooser createChooser() {
		JFileChooser fc = chooserFactory.newChooser();
		configureChooser(fc);
		return fc;
	}

	/**
	 * Look for a named button on a container so as to control later activation.
	 */
	private JButton findButton(Container contain, String name) {

		JButton result = null;
		for (Component c : contain.getComponents()) {
			if (c == null) {
				continue;
			}

			// The search is depth-first and returns the first button whose text equals name.
			// Because a JButton is also a Container, the recursive check below reassigns result. A
			// non-matching button is therefore never returned, and null means no match.
			if (c instanceof JButton && (result = (JButton) c).getText() != null
					&& result.getText().equals(name)) {
				return result;
			}

			if (c instanceof Container && (result = findButton((Container) c, name)) != null) {
				return result;
			}
		}
		return result;
	}

	/** The same as configureChooser. */
	public void applyTo(JFileChooser chooser) {
		configureChooser(chooser);
	}

	public void configureChooser(final JFileChooser chooser) {

		// Clearing first keeps state from an earlier configuration of the same chooser where this
		// object holds none.
		chooser.setCurrentDirectory(null);
		chooser.setSelectedFile(null);
		chooser.setFileFilter(null);

		// reset file selection mode to prevent change
		chooser.setFileSelectionMode(getFileSelectionMode());

		// All existing filters, the accept-all one included, are removed so that only this
		// object's list is offered.
		FileFilter[] filters = chooser.getChoosableFileFilters();
		for (int i = 0; i < filters.length; i++) {
			chooser.removeChoosableFileFilter(filters[i]);
		}

		for (int i = 0; i < this.filters.size(); i++) {
			chooser.addChoosableFileFilter((FileFilter) this.filters.get(i));
		}

		// With no filters the accept-all filter is always offered; otherwise only when acceptAll
		// is set.
		chooser.setAcceptAllFileFilterUsed(this.filters.isEmpty() || acceptAll);

		chooser.setMultiSelectionEnabled(false);

		//check whether current remembered folders exist - delete if gone
		resetIfMissing();

		if (currentDirectory != null) {
			chooser.setCurrentDirectory(currentDirectory);
		}

		if (selectedFile != null) {
			chooser.setSelectedFile(selectedFile);
		}

		if (currentFilter != null) {
			chooser.setFileFilter(currentFilter);
		}

		if (!saveMode) {

			// Buttons are looked up only while null and are then reused on later calls.
			if (approveButton == null) {
				approveButton = findButton(chooser, chooser.getUI().getApproveButtonText(chooser));
			}
			if (cancelButton == null) {
				cancelButton = findButton(chooser, UIManager.getString("FileChooser.cancelButtonText"));
			}

			if (approveButton != null) {
				// In open mode approve starts disabled and is enabled by the selection listener
				// below.
				approveButton.setEnabled(false);
			}

		} else {
			// buttons are not tracked in save mode
			approveButton = null;
			cancelButton = null;
		}

		// Each call adds new listeners, so a chooser configured twice notifies twice.
		chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {

				if (Environment.getInstance().isWindows()) {
					// On Windows a directory change clears the selection with an empty file and
					// disables approve.
					chooser.setSelectedFile(new File(""));
					if (approveButton != null) {
						approveButton.setEnabled(false);
					}
				}
			}

		});

		//flip approve button
		if (approveButton != null) {
			chooser.addPropertyChangeListener("SelectedFileChangedProperty", new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					if (approveButton != null) {
						if (chooser.getSelectedFile() != null) {
							approveButton.setEnabled(true);
						} else {
							approveButton.setEnabled(false);
						}
					}
				}

			});
		}

	}

	/**
	 * 
	 * Present a custom file chooser preconfigured with filter etc data
	 * recorded from the last chooser selection.
	 * 
	 * @param parent may be <tt>null</tt> for a floating chooser
	 * @return <tt>null</tt> if none selected, the selected file otherwise
	 */
	public File chooseFile(Component parent, String title) {

		JFileChooser dialog = createChooser();
		dialog.setDialogTitle(title);

		File result = null;

		// State is saved only on approval; cancel returns null and keeps the remembered state.
		int action = saveMode ? dialog.showSaveDialog(parent) : dialog.showOpenDialog(parent);

		if (action == JFileChooser.APPROVE_OPTION) {

			result = dialog.getSelectedFile();

			saveState(dialog);
		}

		return result;
	}

	/**
	 * Multiple file selection
	 */
	public File[] chooseFiles(Component parent, String title) {

		JFileChooser f = createChooser();
		f.setDialogTitle(title);
		f.setMultiSelectionEnabled(true);

		// Cancel returns null, not an empty array.
		File[] result = null;

		if (f.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

			result = f.getSelectedFiles();

			saveState(f);
		}

		return result;
	}

	/** Shows the open or save dialog (as saveMode says); returns the chosen file or null. */
	public File showDialog(Component parent, String title) {
		return saveMode ? chooseSaveFile(parent, title) : chooseFile(parent, title);
	}

	public File chooseSaveFile(Component parent, String title) {
		return chooseFileWithOverwrite(parent, title, true);
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
			RecentFileChooser shooser = new RecentFileChooser(FileChooserFactory.getDefault());

			shooser.addExtensionFilter(".java.hsp", "test extension");
			shooser.setSaveMode(true);

			File x = shooser.chooseSaveFile(null, "hit me!");
			HeadwayLogger.info("File name is: " + x.getAbsolutePath());
		} catch (Exception e1) {
			HeadwayLogger.logStackTrace(e1);
		}

	}

	/**
	 * As chooseFile but replaces or appends any missing extension if necessary
	 * indicated by current filter.
	 */
	private File chooseFileWithOverwrite(Component parent, String title, boolean forceExtension) {

		JFileChooser chooser = createChooser();
		chooser.setDialogTitle(title);

		File result = confirmOverwrite(parent, chooser, forceExtension);

		if (result != null) {
			saveState(chooser);
		}

		return result;
	}

	/**
	 * After using the file chooser, if the option is approved and the selected file
	 * already exists, asks for overwrite permission.
	 */
	private File confirmOverwrite(Component parent, JFileChooser chooser, boolean forceExtension) {

		if (getDescription() != null) {
			// A description pre-fills the file name in the current directory, including on each
			// re-prompt after No.
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), getDescription()));
		}
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {

			File result = applyExtension(chooser.getSelectedFile(), chooser, forceExtension);
			File test = result;

			if (!test.exists()) {
				return result;
			}

			String message = "File " + test + " already exists. Overwrite?";

			int response = JOptionPane.showConfirmDialog(parent, message, chooser.getDialogTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION);

			// Any other response, such as closing the prompt, is treated as Cancel.
			switch (response) {
			default:
				return null;
			case JOptionPane.YES_OPTION:
				return result;
			case JOptionPane.NO_OPTION:
				// No reopens the save dialog and recurses until the user gives a new name, Yes or
				// Cancel.
				return confirmOverwrite(parent, chooser, forceExtension);
			case JOptionPane.CANCEL_OPTION:
				return null;
			}

		} else {
			return null;
		}

	}

	/**
	 * If there is an Extension filter other than AcceptAll filter then the chosen
	 * file is modified to have that extension.
	 */
	private File applyExtension(File selectedFile, JFileChooser chooser, boolean forceExtension) {

		File result = chooser.getSelectedFile();

		if (chooser.getFileFilter() instanceof ExtensionFileFilter) {

			String extension = ((ExtensionFileFilter) chooser.getFileFilter()).getExtension();

			// A filter extension without a leading period gets one, so "hsp" becomes ".hsp".
			if (extension.charAt(0) != '.') {
				extension = "." + extension;
			}

			if (forceExtension) {

				//check whether extension matches any part of file name
				String fileName = result.getName();
				StringBuffer tail = new StringBuffer();

				// Trailing characters move from extension to tail until the name ends with what is
				// left. E.g. ".java.hsp" on "x.java" leaves ".java" and tail ".hsp", giving
				// "x.java.hsp". On "a.hs" the tail is only "p", giving "a.hsp".
				while (extension.length() > 0 && !fileName.endsWith(extension)) {
					tail.insert(0, extension.charAt(extension.length() - 1));
					extension = extension.substring(0, extension.length() - 1);
				}

				//only if some part of the extension is missing
				if (tail.length() > 0) {

					//append last portion of extension
					result = new File(selectedFile.getParentFile(), selectedFile.getName() + tail);
					chooser.setSelectedFile(selectedFile);
				}

				//add full extension to file name if none present
			} else if (selectedFile.getName().indexOf('.') == -1) {

				// Without forcing, the full extension is added only when the name has no period at
				// all.
				result = new File(selectedFile.getParentFile(), selectedFile.getName() + extension);
				chooser.setSelectedFile(selectedFile);
			}
		}

		return result;
	}

	/**
	 * Save current state of chooser instance.
	 */
	private void saveState(JFileChooser chooser) {

		setSelectedFile(chooser.getSelectedFile());
		setCurrentDirectory(chooser.getCurrentDirectory());
		chooserFactory.setLastDirectory(chooser.getCurrentDirectory());
		setCurrentFilter(chooser.getFileFilter());

		persistState();
	}

	public DialogContext getPreferenceStore() {
		return preferenceStore;
	}

	public void setPreferenceStore(DialogContext preferenceStore) {

		this.preferenceStore = preferenceStore;

		//check whether valid current directory is recorded
		if (preferenceStore != null) {

			try {
				// A stored file is restored only when the stored directory still exists and is a
				// directory, and its name is resolved against that directory. Exceptions from the
				// store are ignored.
				if (preferenceStore.getString(LAST_DIR_KEY) != null) {
					File dir = new File(preferenceStore.getString(LAST_DIR_KEY));
					if (dir.exists() && dir.isDirectory()) {
						setCurrentDirectory(dir);
						//check for file
						String file = preferenceStore.getString(LAST_FILE_KEY);
						if (file != null) {
							File result = new File(dir, file);
							if (result.exists()) {
								setSelectedFile(result);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}

	private void persistState() {

		if (preferenceStore != null) {
			try {
				// The directory is written before the file name, so a null selected file throws
				// only after the directory was stored. All exceptions here are ignored.
				preferenceStore.putString(LAST_DIR_KEY, getCurrentDirectory().getAbsolutePath());
				preferenceStore.putString(LAST_FILE_KEY, getSelectedFile().getName());
			} catch (Exception e) {
			}

		}

	}

}
