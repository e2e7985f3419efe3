/*
 * Wizard step that takes a root pom.xml, parses it with PomProjectLoaderImpl on a background
 * thread and shows the results in three tabs. A parse fills targetModel (classpath) and
 * projectInfo (source set) and feeds modules to the Details and Statistics tabs; refreshTargets
 * then rebuilds the classpath table. Parsing starts either from setData, using the settings'
 * stored root file, or from the Browse button through actionPerformed. isValidFor copies the pom
 * path, classpath and source set into JavaProjectSettings and turns on jar transformation.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.classpath.ClassPath;
import com.miretra.build.maven.PomProjectLoaderImpl;
import com.miretra.analysis.core.project.ProjectType;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.sources.SourceSet;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.table.ObjectColumn;
import com.miretra.widgets.table.ObjectTable;
import com.miretra.widgets.table.ObjectTableModel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

public class MavenPanel extends WizardPanel implements ActionListener {

	private JButton browseButton = new JButton("Browse");

	private JLabel headerLabel = new JLabel(
			"<html><b>The following were found in the Maven project:</b></html>");

	private JTextField pathField = new JTextField();

	private ObjectTable classpathTable = new ObjectTable(false);

	private FileChooser fileChooser;

	/**
	 * Shared by all instances. It accepts directories, so the user can navigate, and files named
	 * pom.xml in any case.
	 */
	private static final PomFileFilter pomFileFilter = new PomFileFilter();

	/**
	 * Null means no pom is chosen. A failed parse started from Browse also resets it to null.
	 */
	private File pomFile = null;

	/**
	 * Classpath from the last successful parse; while it is null the classpath table is empty.
	 */
	private ClassPath targetModel = null;

	private Thread parserThread = null;

	private SourceSet projectInfo = null;

	private JTabbedPane tabbedPane = new JTabbedPane();

	private DetailsPanel detailsPanel = new DetailsPanel();

	private StatisticsPanel statisticsPanel = new StatisticsPanel();

	/**
	 * Modules from the last Browse parse, handed to the Details tab.
	 */
	List targetList = null;

	public MavenPanel() {
		this(false);
	}

	/**
	 * wantsModel is passed straight to WizardPanel.
	 */
	public MavenPanel(boolean wantsModel) {
		super(wantsModel);

		setLayout(new BorderLayout());

		Box topPanel = Box.createVerticalBox();

		addRow(topPanel, new Object[] { pathField, null,
				Box.createHorizontalStrut(4), null, browseButton }, 8);
		addRow(topPanel, new Object[] { headerLabel }, 8);

		add(topPanel, BorderLayout.PAGE_START);

		tabbedPane.setFocusable(false);
		classpathTable.setMinimumSize(new Dimension(Short.MAX_VALUE, 200));
		classpathTable.setBorder(new EtchedBorder());
		tabbedPane.add("Classpath", classpathTable.getScrollPane());
		tabbedPane.add("Details", detailsPanel);
		tabbedPane.add("Statistics", statisticsPanel);

		add(tabbedPane, BorderLayout.CENTER);

		browseButton.addActionListener(this);

		// The chooser is fetched under the key "maven".
		fileChooser = FileChooserFactory.getInstance().getChooser("maven");
	}

	@Override
	public String getTitle() {
		return "Bytecode Location - " + ProjectType.MAVEN.getDisplayName();
	}

	@Override
	public String getDescription() {
		return "Specify the root pom.xml file for your project.";
	}

	@Override
	public void onEnter(Object data) {
		setData(data);
	}

	@Override
	protected void setData(Object data) {
		JavaProjectSettings settings = (JavaProjectSettings) data;
		if (settings.getRootFile() != null) {
			// Rebuilds the chosen file from the path stored in the settings, then re-parses it in
			// the background.
			pomFile = new File(settings.getRootFile());
			pathField.setText(pomFile.getAbsolutePath());
			try {
				new Thread() {

					@Override
					public void run() {
						final PomProjectLoaderImpl loader = new PomProjectLoaderImpl();
						try {
							loader.parse(pomFile);
							targetModel = loader.getClasspath();
							projectInfo = loader.getSourceSet();
							refreshTargets();
						}

						catch (Exception e) {
							// On a parse error only a warning is logged, and the tabs are still
							// updated from whatever the loader holds.
							HeadwayLogger
									.warning("Error in parsing root pom : "
											+ pomFile.getAbsolutePath());
						}
						// The tabs are updated on the Swing event thread, not on the parser
						// thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								detailsPanel.setModules(loader.getModules());
								statisticsPanel.setIdentifiedModules(loader
										.getIdentifiedModules());
							}
						});
					}

				}.start();
			}

			catch (Exception e) {
				HeadwayLogger.info(" could not start the parser thread.");
			}
		}

		else {
			// With no stored root file, the path is cleared and the table is rebuilt from whatever
			// targetModel currently holds.
			pomFile = null;
			pathField.setText("");
			refreshTargets();
		}
	}

	@Override
	public String getIncompleteReason() {
		// Checked in order: no file chosen, then a chosen file that does not exist.
		if (pomFile == null) {
			return "Specify the file";
		}
		if (!pomFile.exists()) {
			return "Invalid file";
		}
		return null;
	}

	@Override
	public boolean isValidFor(Object data) {
		JavaProjectSettings settings = (JavaProjectSettings) data;
		// Returns false only when no pom is chosen; targetModel and projectInfo go into the
		// settings as they are, even when null.
		if (pomFile != null) {
			settings.setJarTransformation(true);
			settings.setRootFile(pomFile.getAbsolutePath());
			settings.setAssociate(targetModel);
			settings.setSourcePaths(projectInfo);
			return true;
		}
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		// The chooser is reset on every use before the pom filter and files-only mode are applied.
		fileChooser.reset();
		fileChooser.setFileFilter(pomFileFilter);
		fileChooser.setSelectionMode(JFileChooser.FILES_ONLY);

		fileChooser.showDialog(this, "Select pom file");
		// When the chooser returns null, pomFile becomes null and the step turns incomplete, but
		// the path field keeps its old text.
		pomFile = fileChooser.getSelectedFile();
		if (pomFile != null) {
			pathField.setText(pomFile.getAbsolutePath());

			parserThread = new Thread(new Runnable() {
				public void run() {
					final PomProjectLoaderImpl loader = new PomProjectLoaderImpl();
					try {
						// The status bar is null-checked both here and in the finally block.
						if (dialog.getStatusBar() != null)
							dialog.getStatusBar().setBusy(
									true);
						loader.parse(pomFile);
						targetModel = loader.getClasspath();
						targetList = loader.getModules();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								detailsPanel.setModules(targetList);
								statisticsPanel.setIdentifiedModules(loader
										.getIdentifiedModules());
							}
						});
						projectInfo = loader.getSourceSet();
					}

					catch (Exception ex) {
						ex.printStackTrace(System.err);
						HeadwayLogger.warning("Error in parsing pom file. "
								+ pomFile);
						// Clearing both fields here selects the error dialog below and makes
						// getIncompleteReason report "Specify the file".
						targetModel = null;
						pomFile = null;
					}

					finally {
						if (dialog.getStatusBar() != null)
							dialog.getStatusBar().setBusy(
									false);
					}

					// Runs after the busy flag is cleared, whether or not parsing succeeded.
					// refreshTargets swaps in the new model through invokeLater.
					refreshTargets();
					refreshState();
					// No pom left means the parse failed; a pom with no classpath gets a hint that
					// the project may not be built yet.
					if (pomFile == null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane
										.showMessageDialog(
												MavenPanel.this,
												"Selected file doesn't seem to be a valid Maven file. Please try again.",
												"Pom Error",
												JOptionPane.ERROR_MESSAGE);
							}
						});
					} else if (targetModel == null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane
										.showMessageDialog(
												MavenPanel.this,
												"No targets found for this Maven file. Has this project been built yet?",
												"Pom Warning",
												JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				}
			});
			parserThread.start();
		}
	}

	private class FilesColumn extends ObjectColumn {

		public FilesColumn() {
			super.setHeader("Files");
			super.setColumnClass(String.class);
			super.setPreferredWidth(250);
		}

		@Override
		public Object getValue(Object obj) {
			return obj;
		}
	}

	/**
	 * Each call builds a fresh model with one Files column and one row per classpath entry; for
	 * example, three entries give three rows. A null targetModel stops the loop at once and leaves
	 * the table empty.
	 */
	private void refreshTargets() {
		final ObjectTableModel model = new ObjectTableModel(false);

		model.addColumn(new FilesColumn());

		List list = new ArrayList();
		for (int i = 0; targetModel != null
				&& i < targetModel.getEntries().length; i++) {
			list.add(targetModel.getEntries()[i]);
		}

		model.setRows(list);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				classpathTable.setModel(model);
			}
		});
	}

	static class PomFileFilter extends FileFilter {

		@Override
		public boolean accept(File f) {
			if (f.isDirectory())
				return true;
			// For example, "POM.XML" is accepted after lowercasing, but "my-pom.xml" is not.
			return f.getName().toLowerCase().equals("pom.xml");
		}

		@Override
		public String getDescription() {
			return "Select the pom.xml file in local project";
		}
	}
}
