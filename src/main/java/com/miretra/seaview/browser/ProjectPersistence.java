package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.export.PublishJob;
import com.miretra.seaview.wizard.ItemList;
import com.miretra.seaview.wizard.OpenSourceProjectList;
import com.miretra.util.job.JobException;
import com.miretra.util.recent.RecentList;
import com.miretra.util.slot.ThreadTask;
import com.miretra.util.status.StatusListener;
import com.miretra.util.status.StatusSource;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.busy.DialogHelper;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.frames.TabComponent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages project loading and saving
 */
public class ProjectPersistence implements ProjectListener, StatusListener {

	/**
	 * The controlling project
	 */
	private final ApplicationContext project;

	/**
	 * The recent projects list
	 */
	private final ItemList recentProjects;

	/**
	 * The open source projects list
	 */
	private final OpenSourceProjectList openSourceProjects;

	/**
	 * Listeners to refresh on changes
	 */
	private final List listeners = new ArrayList();

	/**
	 * The save dialog
	 */
	private final RecentFileChooser saveDialog;

	/**
	 * Constructor
	 */
	public ProjectPersistence(ApplicationContext project) {

		this.project = project;

		recentProjects = new ItemList(10);
		openSourceProjects = new OpenSourceProjectList(10);
		// The open source list gets a repository only when the brand supplies a URL. Its address
		// is that URL, then the language's symbolic name, then "/data", joined with no separator
		// added. A malformed URL leaves the list without a repository.
		if (Branding.getBrand().getOpenSourceProjectsURL() != null) {
			try {
				openSourceProjects
						.setRepository(new RepositoryProxy(
								new URL(
										Branding
												.getBrand()
												.getOpenSourceProjectsURL()
												+ project.getContext().getLanguageHandlers()
														.getSymbolicName()
												+ "/data"))); //$NON-NLS-1$
			} catch (MalformedURLException mal) {
				// ignored
			}
		}

		// Both lists are created and registered before the save dialog is built, because
		// createSaveDialog reads recentProjects for its initial file.
		project.getWindow().getPreferences().addObservable(recentProjects);
		project.getWindow().getPreferences().addObservable(openSourceProjects);

		// Set up the save dialog:
		saveDialog = createSaveDialog();

		// go
		project.addProjectListener(this);
		project.addStatusListener(this);
	}

	/**
	 * Add a new listener
	 */
	public void addListener(ConditionalAction listener) {
		listeners.add(listener);
	}

	/** The same as addListener. */
	public void register(ConditionalAction listener) {
		addListener(listener);
	}

	/**
	 * Return the Recent Projects item list.
	 */
	public ItemList getRecentProjects() {
		return recentProjects;
	}

	/**
	 * Return the Open Source Projects list.
	 */
	public RecentList getOpenSourceProjects() {
		return openSourceProjects;
	}

	// implementation of ProjectListener
	public void projectOpened(ProjectModel project) {
		notifyListeners();

		// add to recently opened files
		addRecentProject(project);
	}

	public void projectLoaded(ProjectModel project) {
		notifyListeners();
	}

	public void projectCompared(ProjectModel snapshot, Snapshot comparison) {
		notifyListeners();
	}

	public void projectDecorated(ProjectModel project) {
	}

	public void projectUpdated(ProjectModel project) {
	}

	public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective perspective) {
	}

	public void projectUnloaded(ProjectModel wasProject) {
		notifyListeners();
	}

	public void projectClosed(ProjectModel wasProject) {
		notifyListeners();
	}

	// END implementation of ProjectListener

	// implementation of StatusListener
	public void statusChanged(StatusSource newStatus) {
		notifyListeners();
		// The status source is cast to ProjectModel, so any other StatusSource throws here. Every
		// status change adds the model to the recent projects again.
		addRecentProject((ProjectModel) newStatus);
	}

	// END implementation of StatusListener

	public void onOpenSourceChanged(RepositoryProxy repo) {
		notifyListeners();
	}

	private void addRecentProject(ProjectModel project) {
		recentProjects.addProxy(project);
	}

	/** The same as notifyListeners: the actions check again whether they are enabled. */
	public void refresh() {
		notifyListeners();
	}

	/**
	 * Notify listeners to refresh their enabled status.
	 */
	public void notifyListeners() {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			// addListener accepts only ConditionalAction, so this cast holds for every element.
			ConditionalAction listener = (ConditionalAction) i.next();
			listener.refreshEnabled();
		}
	}

	/** The unsaved-changes check run before the project is closed or replaced; see confirmSaveChanges. */
	public boolean checkUnsaved(boolean canCancel) {
		return confirmSaveChanges(canCancel);
	}

	/**
	 * Confirm that user wants to loose unsaved changes (if there are any)
	 * 
	 * @param canCancel flag to allow cancellation of the dialog
	 */
	boolean confirmSaveChanges(boolean canCancel) {

		// get the model that might need to be saved
		ProjectModel model = project.getCurrentModel();

		// if nothing to lose, everything is fine
		if (model == null || !model.isDirty()) {
			// With no model, or a clean one, the method returns true without asking the user.
			return true;
		}

		// ask user whether to save (0), don't (1) or cancel (2)
		int answer;
		String msg = "Save changes to " + model.getDisplayName() + "?"; //$NON-NLS-1$ //$NON-NLS-2$
		if (canCancel) {
			answer = project.getWindow().getMessages().askSaveWithCancel(msg);
		} else {
			answer = project.getWindow().getMessages().askSave(msg);
		}

		// Answers are 0 save, 1 discard and 2 cancel. Any other value falls through to false, the
		// same as cancel.
		if (answer == 2) {
			return false;
		}

		if (answer == 0) {
			if (model instanceof ModuleNode) {
				// A failed or declined save returns false, so the caller does not go on.
				return saveProject((ModuleNode) model, false);
			} else {
				// Any model that is not a ModuleNode is treated as a Snapshot.
				return saveSnapshot((Snapshot) model);
			}
		}

		if (answer == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Save the snapshot
	 */
	public boolean saveSnapshot(Snapshot snapshot) {


		// Without a publisher license nothing is saved, yet true is returned, so callers go on as
		// if the save succeeded.
		if (!project.checkPublisherLicense()) {
			return true;
		}
		
 
        // Nothing is sent unless the snapshot is dirty or very dirty.
        if (snapshot.isVeryDirty() || snapshot.isDirty()) {
			// save changes to server
            RepositoryUpdateTask updateTask=new RepositoryUpdateTask(snapshot);
			return updateTask.runSynchronously();
		}

		return true;
	}

	/**
	 * Save to file
	 * 
	 * @param forceChooser Always ask for the file to save to
	 */
	public boolean saveProject(final ModuleNode model, boolean forceChooser) {

		// choose a file if we don't have one already
		if (forceChooser || model.getFile() == null) {
			// The chooser's result is not used here. A cancelled chooser is caught by the file
			// check that follows.
			chooseSaveFile(model);
		}

		if (model.getFile() == null) {
			return false;
		}

		try {

			setSaveIndicator(true);
			model.save();
			setSaveIndicator(false);
			return true;

		} catch (Exception ex) {
			// The busy indicator is cleared on both the success path and the failure path.
			setSaveIndicator(false);
			project.getWindow().getMessages().showError("Error saving project", //$NON-NLS-1$
					ex);
		}

		return false;
	}

	/**
	 * Set the indicator to show the system is busy.
	 * 
	 * @param busy busy flag
	 */
	private void setSaveIndicator(boolean busy) {
		DialogHelper helper = project.getContext().getJobManager().getDialogHelper();
		// When there is no dialog helper, the busy indicator is skipped.
		if (helper != null) {
			helper.setBusy(busy);
		}
	}

	/**
	 * Display a dialog to obtain the filename for save.
	 */
	private boolean chooseSaveFile(ModuleNode model) {

		// Display the current model filename
		File selected = model.getFile();
		if (selected != null) {
			// An existing file is preselected. Otherwise the selection is cleared so that an
			// earlier choice is not offered again.
			saveDialog.setCurrentDirectory(selected.getParentFile());
			saveDialog.setSelectedFile(selected);

		} else {
			saveDialog.setSelectedFile(null);
		}

		// Show the file chooser
		saveDialog.setSaveMode(true);
		File chosen = saveDialog.chooseSaveFile(project.getWindow().getFrame(), "Save as"); //$NON-NLS-1$
		if (chosen != null) {
			model.setFile(chosen);
			return true;
		}

		return false;
	}

	/** The chooser of project files, shared by open and save; the same as getSaveDialog. */
	public RecentFileChooser getFileChooser() {
		return saveDialog;
	}

	public RecentFileChooser getRecentFiles() {
		return saveDialog;
	}

	/** The repositories the user knows, most recent first. */
	public List getRecentRepositories() {
		return project.getEventRouter().getRepositoryList();
	}

	/**
	 * The save dialog
	 */
	public RecentFileChooser getSaveDialog() {
		return saveDialog;
	}

	/**
	 * Create and initialise chooser
	 */
	public RecentFileChooser createSaveDialog() {

		RecentFileChooser chooser = FileChooserFactory.getInstance().createChooser();
		String ext;
		// Adds one filter per brand project extension. For example, symbolic name "abc" and
		// extension "xyz" give ".abc.xyz".
		for (int i = 0; i < Branding.getBrand().getProjectExtn().length; i++) {
			// Add filter for this project type.

			ext = "." + project.getContext().getLanguageHandlers().getSymbolicName() + "."
					+ Branding.getBrand().getProjectExtn()[i];
			chooser.addExtensionFilter(
					ext,
					Branding.getBrand().getAppName()
							+ " for "
							+ project.getContext().getLanguageHandlers().getDisplayName()
							+ " project files (*"
							+ ext
							+ ")"); //$NON-NLS-1$

		}

		// Don't allow all files
		chooser.setAcceptAll(false);

		// Handle addition filters option:
		String[] addExts = project.getContext().getLanguageHandlers().getPopupStrings();
		// Entry 0 of the popup strings is used as an extra extension and entry 1 as its label
		// suffix.
		if (addExts != null) {
			chooser.addExtensionFilter(addExts[0], Branding.getBrand()
					.getAppName()
					+ " " + addExts[1]); //$NON-NLS-1$
		}

		// Initialise with most recent file (if any)
		File initial = recentProjects.getMostRecentFile();
		if (initial != null) {
			chooser.setSelectedFile(initial);
			chooser.setCurrentDirectory(initial.getParentFile());
		}

		return chooser;
	}

	/**
	 * Save changes to repository
	 */
    private class RepositoryUpdateTask extends ThreadTask {

		final Snapshot snapshot;

		/**
		 * The "publish" job that will perform the update
		 */
		final PublishJob updateRequest;

		/**
		 * Constructor
		 * 
		 * @param snapshot The snapshot to update
		 */
		RepositoryUpdateTask(Snapshot snapshot) {
			this.snapshot = snapshot;

			updateRequest = new PublishJob(project.getWindow());
			updateRequest.setLabel(snapshot.getLabel());
			updateRequest.setDepotName(snapshot.getDepot().getName());
			// Architecture, actions and snapshot are published only when the snapshot is dirty. A
			// snapshot that is only very dirty still runs the job, with these three flags off.
			updateRequest.setPublishArchitecture(snapshot.isDirty());
			updateRequest.setPublishActions(snapshot.isDirty());
			updateRequest.setPublishSnapshot(snapshot.isDirty());
			updateRequest.setArchiveFiles(false);

			updateRequest.getContext().put(
					snapshot.getDepot().getRepository());
			updateRequest.getContext().put(snapshot.getProject());
			updateRequest.getContext().put(snapshot.getDepot());
			updateRequest.getContext().put((ProjectModel) snapshot);


			updateRequest.getContext().put(
					(LayeringModel) project.getCollaborationView().getRuntime());
			updateRequest.getContext().put(
					project.getCollaborationView().getRuntime());
			updateRequest.getContext().put(
					project.getComposition().getRestructuring());
		}

		/**
		 * Execute the update synchronously
		 */
        public boolean runSynchronously() {
			return this.performUpdate();
		}

		/**
		 * Not supported; use runSynchronously instead
		 */
		@Override
		protected void execute() {
			// This always throws. Use runSynchronously, which does the update on the caller's
			// thread.
			throw new RuntimeException("Do not call this way anymore, call runDirect");
		}

		private boolean performUpdate() {

			try {

                if (snapshot.isVeryDirty() || snapshot.isDirty()) {
					project.getContext().getJobManager().runJob(updateRequest);
					// The very-dirty flag is cleared only after the job returns without an
					// exception.
					snapshot.setVeryDirty(false);
				}

				// Inform the user of success:
				SwingTasks.invokeLater(new Runnable() {
					public void run() {
						project.getWindow().getMessages()
								.showInfo("Repository successfully updated"); //$NON-NLS-1$
					}
				});

				return true;

			} catch (JobException cancelled) {
				// ignored
			} catch (final Exception ex) {

				// Inform the user of errors:
				SwingTasks.invokeLater(new Runnable() {
					public void run() {
						project.getWindow()
								.getMessages()
								.showError(
										"An error occurred during repository update", //$NON-NLS-1$
										ex);
					}
				});

			}

			return false;
		}
	}

}
