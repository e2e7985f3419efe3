/*
 * Lets the user pick one or more root pom files in a wizard step, parses each pom on a background
 * thread and shows the merged results across four tabs. The parsed classpath, source set and
 * module lists are shared with the views, so every merge runs on the event thread through
 * invokeAndWait, and views are redrawn later through refreshViews. onEnter rebuilds all state from
 * the settings passed in, the Add/Remove/Clear actions edit it, and isValidFor copies it back into
 * the settings once at least one pom has produced a classpath.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.classpath.ClassPath;
import com.miretra.build.graph.ClasspathKind;
import com.miretra.build.maven.PomProjectLoaderImpl;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.sources.SourceSet;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.panels.ButtonBarBuilder;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Responsible for specifying the set of root pom files.
 */

public class PomBrowserPanel extends WizardPanel {

	/**
	 * Tab holding the list of chosen poms; the Add/Remove/Clear button bar is placed on its east
	 * side.
	 */
	private RootPomsPanel rootPomsPanel = new RootPomsPanel();

	/**
	 * Root pom files in the order added; the event thread and the parsing threads both read it, so
	 * threads iterate over clones.
	 */
	private ArrayList rootPomFiles = new ArrayList();

	/**
	 * Modules reported by each loader's getModules, appended per parsed pom and shown on the
	 * Details tab.
	 */
	private List sourceFiles = new ArrayList();

	/**
	 * Modules reported by getIdentifiedModules, appended per parsed pom and shown on the
	 * Statistics tab.
	 */
	private List modelItems = new ArrayList();
	
	protected static final FileFilters.PomFileFilter pomFileFilter = new FileFilters.PomFileFilter();

	protected JButton browseButton = new JButton("Browse");

	/**
	 * Merged classpath of all parsed poms; it stays null until the first parse succeeds, and
	 * isValidFor refuses to advance while it is null.
	 */
	protected ClassPath projectModel = null;

	/**
	 * Merged source set of all parsed poms, handed to the settings by isValidFor; no tab displays
	 * it.
	 */
	private SourceSet classpathModel = null;

	protected JTabbedPane tabbedPane = new JTabbedPane();

	private DetailsPanel detailsPanel = new DetailsPanel();

	private StatisticsPanel statisticsPanel = new StatisticsPanel();

	private ClasspathPanel classpathPanel = new ClasspathPanel();

	private AddRootPomAction addPomAction = new AddRootPomAction();

	private RemoveSelectedAction removePomAction = new RemoveSelectedAction();

	private ClearAllAction clearAction = new ClearAllAction();

	public PomBrowserPanel() {
		this(false);
	}

	public PomBrowserPanel(boolean autoAdvance) {
		super(autoAdvance);

		setLayout(new BorderLayout());

		tabbedPane.add("Root Poms", rootPomsPanel);
		// Root Poms is selected first, which the actions rely on, because they are only enabled
		// while this tab is showing.
		tabbedPane.setSelectedComponent(rootPomsPanel);
		tabbedPane.add("Classpath", classpathPanel);
		tabbedPane.add("Details", detailsPanel);
		tabbedPane.add("Statistics", statisticsPanel);
		add(tabbedPane, BorderLayout.CENTER);

		// Adding the buttons to the pomBrowser panel
		Box buttons = ButtonBarBuilder.createBox(
				new JButton[] { new JButton(addPomAction),
						new JButton(removePomAction), new JButton(clearAction) });

		buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		rootPomsPanel.add(buttons, BorderLayout.EAST);

	}

	@Override
	public String getTitle() {
		return "Bytecode Location - " + ClasspathKind.MAVEN.getDisplayName();
	}

	@Override
	public String getDescription() {
		return "Specify the root pom.xml file for your project.";
	}

	/**
	 * When the settings already list root poms, all state is thrown away and each pom is re-parsed
	 * in the background. Otherwise a single root file from the settings is appended and written
	 * back as the pom list.
	 */
	@Override
	public void onEnter(Object context) {

		JavaProjectSettings settings = (JavaProjectSettings) context;

		if (settings.getPomRootFiles() != null
				&& settings.getPomRootFiles().size() > 0) {

			rootPomFiles.clear();
			sourceFiles.clear();
			modelItems.clear();
			projectModel = null;
			classpathModel = null;
			for (File file : (List<File>) settings.getPomRootFiles()) {
				rootPomFiles.add(file);
			}

			// parse the root poms in the background
			new Thread() {
				@Override
				public void run() {
					File pomFile = null;
					// A copy is walked, as the event thread may edit the list meanwhile.
					for (File homeFile : (ArrayList<File>) rootPomFiles.clone()) {
						pomFile = homeFile;
						try {
							final PomProjectLoaderImpl loader = new PomProjectLoaderImpl();

							loader.parse(pomFile);
							// The lists and models are shared with the views, so the results are
							// merged on the event thread.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									ClassPath cp = loader.getClasspath();

									// The first loader's ClassPath object becomes the model
									// itself, and entries from later poms are added into it. For
									// example, poms with 3 and 2 entries give a model holding all
									// 5 entries, in pom order.
									if (projectModel == null) {
										projectModel = cp;
									} else {
										for (int i = 0; i < cp.size(); i++) {
											projectModel.add(cp.entryAt(i));
										}
									}

									modelItems.addAll(loader.getIdentifiedModules());

									sourceFiles.addAll(loader.getModules());

									if (classpathModel == null) {
										classpathModel = loader.getSourceSet();
									} else {
										classpathModel.addEntries(loader.getSourceSet().getEntries());
									}
								}
							});

						} catch (Exception e) {
							HeadwayLogger.warning("Error in parsing pom file. "
									+ pomFile);
						}

					}

					// Runs only after every invokeAndWait merge has finished, so the posted
					// refresh sees the results of every pom.
					refreshViews();

				}
			}.start();

		} else {

			if (settings.getRootFile() != null) {

				File selectedPomFile = new File(settings.getRootFile());
				this.rootPomFiles.add(selectedPomFile);

				// need to update the Maven settings

				settings.setPomRootFiles((ArrayList) rootPomFiles.clone());

				setData(settings);
			}

		}

	}

	@Override
	public String getIncompleteReason() {

		// A null return means the step is complete; any non-empty pom list counts, even while
		// parsing is still under way.
		if (rootPomFiles == null || rootPomFiles.size() <= 0) {
			return "To analyse code at least one root pom must be added.";

		} else {
			return null;
		}
	}

	@Override
	public boolean isValidFor(Object context) {

		JavaProjectSettings settings = (JavaProjectSettings) context;
		if (rootPomFiles.size() > 0 && projectModel != null) {
			// Jar transformation is switched on whenever the Maven step is accepted, and the
			// settings get copies of the pom list along with the merged models.
			settings.setJarTransformation(true);
			settings.setPomRootFiles((ArrayList) rootPomFiles.clone());

			settings.setClasspath(this.projectModel);
			settings.setSourceSet(this.classpathModel);

			return true;
		}

		return false;

	}

	/**
	 * Posted with invokeLater, so callers on any thread can use it, and the views update only
	 * after work already queued on the event thread.
	 */
	private void refreshViews() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				rootPomsPanel.setFiles(rootPomFiles);

				detailsPanel.setModules(sourceFiles);

				statisticsPanel.setModules(modelItems);

				classpathPanel.setProject(projectModel);
			}

		});
	}

	/**
	 * Handles all of the "root pom" side panel actions.
	 */

	abstract class RootPomAction extends AbstractAction {

		public RootPomAction(String name) {
			super(name);
		}

		@Override
		public boolean isEnabled() {
			// Enables these actions only while the Root Poms tab is the selected tab.
			return tabbedPane.getSelectedComponent()
					.equals(rootPomsPanel);
		}

	}

	class RemoveSelectedAction extends RootPomAction {

		public RemoveSelectedAction() {
			super("Remove selected");
		}

		public void actionPerformed(ActionEvent e) {
			// Removes from the file list only; the classpath, modules and source set merged from
			// that pom stay in the models.
			rootPomsPanel.removeSelected(rootPomFiles);

			refreshViews();
		}

	}

	class ClearAllAction extends AbstractAction {

		public ClearAllAction() {
			super("Clear all");
		}

		public void actionPerformed(ActionEvent e) {
			rootPomFiles.clear();
			sourceFiles.clear();
			modelItems.clear();
			// Unlike onEnter, this leaves an empty classpath rather than null, yet isValidFor
			// still fails because the pom list is empty.
			projectModel = ClassPath.empty();
			classpathModel = null;

			refreshViews();

			refreshState();
		}

	}

	class AddRootPomAction extends RootPomAction {

		/**
		 * Chooser created under the "maven" key, so its recent-file history is kept apart from
		 * other choosers.
		 */
		protected RecentFileChooser fileChooser;

		protected File selectedPomFile = null;

		public AddRootPomAction() {
			super("Add root pom");

			fileChooser = FileChooserFactory.getInstance().create("maven");

		}

		public void actionPerformed(ActionEvent e) {
			fileChooser.reset();

			fileChooser.setFilter(pomFileFilter);

			fileChooser.setMode(0);

			fileChooser.showDialog(PomBrowserPanel.this, "Select pom file");

			selectedPomFile = fileChooser.getSelectedFile();
			final File pomFile = selectedPomFile;

			// A pom already in the list (by File equality) is ignored; a new pom is parsed off the
			// event thread.
			if (selectedPomFile != null
					&& !rootPomFiles.contains(selectedPomFile)) {

				new Thread() {
					@Override
					public void run() {

						try {
							final PomProjectLoaderImpl handler = new PomProjectLoaderImpl();

							handler.parse(pomFile);

							// The lists and models are shared with the views, so the results are
							// merged on the event thread.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									// The file joins the list only after a successful parse, so a
									// pom that fails never appears on the Root Poms tab.
									rootPomFiles.add(pomFile);

									// taking classpath associated with the pom
									ClassPath cp = handler.getClasspath();

									// merge the new classpath with the existing project
									// model

									if (projectModel == null) {
										projectModel = cp;
									} else {
										for (int i = 0; i < cp.size(); i++) {
											projectModel.add(cp.entryAt(i));
										}
									}

									modelItems.addAll(handler.getIdentifiedModules());

									sourceFiles.addAll(handler.getModules());

									// The refresh is posted to run after this merge; no view shows
									// the source set.
									refreshViews();
							
									if (classpathModel == null) {
										classpathModel = handler.getSourceSet();
									}
									else {
										SourceSet addedSourceSet = handler.getSourceSet();
										classpathModel.addEntries(addedSourceSet.getEntries());
									}
								}
							});

						} catch (Exception ex) {
							HeadwayLogger
									.warning("Error in parsing pom file. "
											+ pomFile);

							// The classpath of the poms already listed is kept.
							if (rootPomFiles.isEmpty())
								projectModel = null;

							// Clears the last selection so a failed pom isn't remembered as
							// chosen.
							selectedPomFile = null;
						}

						// Runs after the merge or failure has finished, so the wizard state
						// reflects the updated pom list.
						refreshState();
					}
				}.start();
			}
		}

	}

}
