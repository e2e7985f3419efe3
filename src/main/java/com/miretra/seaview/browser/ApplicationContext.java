package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.EmptyBaseException;
import com.miretra.foundation.xbase.XBReader;
import com.miretra.foundation.xbase.XBaseException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileLink;
import com.miretra.seaview.MemoryErrorListener;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotItem;
import com.miretra.seaview.wizard.RepositoryWizardContext;
import com.miretra.util.ColorTools;
import com.miretra.util.StreamUtil;
import com.miretra.util.job.GcThrottle;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobAbortedException;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.license.LicenseRegistry;
import com.miretra.util.slot.ThreadTask;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.filechooser.ApplicationWindow;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.graphs.ColorPalette;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.graphs.SelectionEvent;
import com.miretra.widgets.workbench.WidgetEvent;
import com.miretra.widgets.workbench.WidgetListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class facilitates high-level communication between the browser and
 * various other objects.
 * <p>
 * All properties of the current project (e.g. the current model and the
 * snapshot to compare with) are managed by this class.
 * 
 */
public class ApplicationContext implements WidgetListener, StatusListener, com.miretra.seaview.ModelListener {

  /**
   * The main application window.
   */
  private final ApplicationWindow window;

  private final BrowserContext context;

  /**
   * Tracks unsaved changes.
   */
  private final ProjectPersistence unsavedChecker;

  /**
   * A facility to manage the selection of source items in multiple locations. 
   */
  private final SourceSelectionHub selectionHandler;

  /**
   * Created lazily on first request.
   */
  private com.miretra.seaview.browser.SourceViewerManager browserPanel;

  private final LayeringManager collaborationView;

  private final ExportManager composition;

  private final LayeringController codemapView;

  /**
   * An array list of browser instances that are listening to properties of the
   * current project.
   */
  private final List viewListeners = new ArrayList();

  /**
   * Listeners notified of project lifecycle events.
   */
  private final List projectListeners = new ArrayList();

  private final List actionListeners = new ArrayList();
  private final List statusListeners = new ArrayList();
  private final MemoryErrorHandler memoryErrorHandler;

  private final RepositoryWizardContext eventRouter;

  /**
   * A facility to track memory usage. May be null.
   */
  private BrowserModeListener memoryTracker;

  /**
   * The model of the current project. Will be null if no project is currently
   * open.
   */
  private ProjectModel currentModel = null;

  /**
   * The snapshot that the current project is being compared to. Will be null if
   * no comparison is in effect.
   */
  private Snapshot comparedSnapshot = null;

  /**
   * Builds the helper managers, subscribes to settings changes and then checks the client license.
   * When requireLicense is true and the check fails or throws, the process exits with status 1
   * before the event router exists.
   */
  public ApplicationContext(ApplicationWindow window, BrowserContext context,
      boolean requireLicense) {
    this.window = window;
    this.context = context;

    this.unsavedChecker = new ProjectPersistence(this);
    this.selectionHandler = new SourceSelectionHub(this);

    collaborationView = new LayeringManager(this);
    composition = new ExportManager(this);
    // The codemap controller takes the export manager, so composition must be created before it.
    codemapView = new LayeringController(this, composition);

    memoryErrorHandler = new MemoryErrorHandler();

    //listen for settings changes
    context.getSettings().addListener(this);

    //check application registration status
    boolean ok = false;
    // Any throwable from the service lookup or the check counts as unlicensed. With requireLicense
    // false, construction goes on regardless.
    try {
      ok = ((LicenseRegistry) window.getService("licenses")).isLicensed(Branding.getBrand().getClientFeature());
    }
    catch (Throwable t) {
    }
    if (requireLicense && !ok) {
      HeadwayLogger.info("Invalid licensing state");
      System.exit(1);
    }

    // The event router is built and registered only after the license gate has passed.
    eventRouter = new RepositoryWizardContext(context.getSettings(), window.getRepositoryManager());
    eventRouter.register(unsavedChecker.getOpenSourceProjects());
    eventRouter.register(window.getFrame());
    eventRouter.register(window.getPreferences());
    eventRouter.register(getContext().getMetricsConfig());
  }

  /**
   * The main application window.
   */
  public ApplicationWindow getWindow() {
    return window;
  }

  /** The main application window, under the names the views use for it; the same as getWindow. */
  public ApplicationWindow getUi() {
    return window;
  }

  public ApplicationWindow getUI() {
    return window;
  }

  public ApplicationWindow getGui() {
    return window;
  }

  public ApplicationWindow getShell() {
    return window;
  }

  public ApplicationWindow getUserInterface() {
    return window;
  }

  public ApplicationWindow getMainWindow() {
    return window;
  }

  public ApplicationWindow getWindowManager() {
    return window;
  }

  public ApplicationWindow getUiFactory() {
    return window;
  }

  /** This context, under the names the views use for the application session. */
  public ApplicationContext getSession() {
    return this;
  }

  public ApplicationContext getApplication() {
    return this;
  }

  public ApplicationContext getAppContext() {
    return this;
  }

  /** The language pack's settings and factories, as the views name them. */
  public ViewerHandlers getProfile() {
    return context.getSettings();
  }

  /** The browser context, under the names the views use for it. */
  public BrowserContext getViewer() {
    return context;
  }

  public BrowserContext getServices() {
    return context;
  }

  public BrowserContext getPlatform() {
    return context;
  }

  public BrowserContext getEnvironment() {
    return context;
  }

  public BrowserContext getProjectType() {
    return context;
  }

  /** The main window, as the maker of actions, components and images. */
  public ApplicationWindow getWidgetFactory() {
    return window;
  }

  public ApplicationWindow getResources() {
    return window;
  }

  /** The application's images. */
  public com.miretra.widgets.icons.IconLoader getImages() {
    return window.getIcons();
  }

  /** The name and version of the running application. */
  public com.miretra.widgets.filechooser.AppInfo getVersionInfo() {
    return window.getAppInfo();
  }

  /** Runs jobs for the views. */
  public com.miretra.widgets.busy.JobManager getJobRunner() {
    return context.getJobManager();
  }

  /** The same as getCollaborationView. */
  public LayeringManager getLayeringManager() {
    return collaborationView;
  }

  public LayeringManager getArchitecture() {
    return collaborationView;
  }

  /** The same as getComparedSnapshot. */
  public Snapshot getSnapshot() {
    return comparedSnapshot;
  }

  /** The same as getCurrentModel. */
  public ProjectModel getProjectModel() {
    return currentModel;
  }

  public ProjectModel getModelManager() {
    return currentModel;
  }

  /** The language's settings and handlers; the same as getContext().getSettings(). */
  public ViewerHandlers getSettings() {
    return context.getSettings();
  }

  /** The browser's job manager. */
  public com.miretra.widgets.busy.JobManager getJobManager() {
    return context.getJobManager();
  }

  /** The language's view hierarchies (view builders) the workspace shows. */
  public ViewerHandlers getCurrentHierarchy() {
    return context.getSettings();
  }

  /** The same as findPerspective. */
  public com.miretra.widgets.frames.TabComponent getPerspective(String key) {
    return context.getPerspective(key);
  }

  /** The same as openLink. */
  public void open(SnapshotItem link) {
    openLink(link);
  }

  /** The same as loadModel; null closes the current project. */
  public void setProject(ProjectModel model) {
    loadModel(model);
  }

  public void setCurrentProject(ProjectModel model) {
    loadModel(model);
  }

  /** Reloads the model so that every view shows changed project settings. */
  public void updateViews(boolean forceReload) {
    reloadModel(forceReload);
  }

  /** The same as startReload. */
  public void reloadModel(boolean forceReload, boolean clearViews) {
    startReload(forceReload, clearViews);
  }

  /** The model graph shown by the main browser; the same as getModelGraph. */
  public ModelGraph getGraph() {
    return getModelGraph();
  }

  /** The name of the open project, or null when none is open. */
  public Object getProjectInfo() {
    return currentModel == null ? null : currentModel.getDisplayName();
  }

  /** The same as getComparedSnapshot. */
  public Snapshot getCompareSnapshot() {
    return comparedSnapshot;
  }

  /** The same as getCollaborationView. */
  public LayeringManager getLayeringContext() {
    return collaborationView;
  }

  /** The language's metrics. */
  public ViewerHandlers getMetricsManager() {
    return context.getSettings();
  }

  /** A resource of the application, opened for reading. */
  public InputStream getResourceStream(String name) throws IOException {
    return window.getResource(name).openStream();
  }

  public java.net.URL getResourceUrl(String name) {
    return window.getResourceURL(name);
  }

  /** Makes menu items for actions. */
  public com.miretra.widgets.actions.WidgetFactory getMenuHelper() {
    return window.getMenuBuilder();
  }

  public javax.swing.JFrame getMainFrame() {
    return window.getFrame();
  }

  public PanelDialog getErrorReporter() {
    return window.getErrorReporter();
  }

  public com.miretra.widgets.buttons.ActionResources getActionFactory() {
    return window.getActionFactory();
  }

  /** A value (setting or service) registered with the application under the key. */
  public Object getUserObject(String key) {
    return window.lookup(key);
  }

  /** The model graph shown by the main browser, or null. */
  public ModelGraph getModelGraph() {
    return getMainView().getHiView();
  }

  /** The main window's frame. */
  public javax.swing.JFrame getFrame() {
    return window.getFrame();
  }

  /** The user's preferences, kept by the main window. */
  public DialogContext getPreferences() {
    return window.getPreferences();
  }

  /** The same as getPreferences. */
  public DialogContext getOptions() {
    return window.getPreferences();
  }

  /** A resource of the application, such as a style sheet. */
  public java.net.URL getResource(String name) throws java.io.FileNotFoundException, java.net.MalformedURLException {
    return window.getResource(name);
  }

  public BrowserContext getContext() {
    return context;
  }

  /**
   * Tracks unsaved changes.
   */
  public ProjectPersistence getUnsavedChecker() {
    return unsavedChecker;
  }

  /**
   * A facility to manage the selection of source items in multiple locations.
   */
  public SourceSelectionHub getSelectionHandler() {
    return selectionHandler;
  }

  /** The same as getSelectionHandler. */
  public SourceSelectionHub getSelectionHub() {
    return selectionHandler;
  }

  public SourceSelectionHub getSelectionManager() {
    return selectionHandler;
  }

  /**
   * Created lazily on first request.
   */
  public com.miretra.seaview.browser.SourceViewerManager getBrowserPanel() {
    if (browserPanel == null) {
      browserPanel = new com.miretra.seaview.browser.SourceViewerManager(this);
    }
    return browserPanel;
  }

  /** The same as getBrowserPanel. */
  public com.miretra.seaview.browser.SourceViewerManager getSourceViewerManager() {
    return getBrowserPanel();
  }

  /**
   * A facility to track memory usage. May be null.
   */
  public BrowserModeListener getMemoryTracker() {
    return memoryTracker;
  }

  /**
   * A facility to track memory usage. May be null.
   */
  public void setMemoryTracker(BrowserModeListener memoryTracker) {
    this.memoryTracker = memoryTracker;
  }

  public LayeringManager getCollaborationView() {
    return collaborationView;
  }

  /** Gives the runtime of the collaboration layering, which diagram edits and drags use. */
  public RuntimeProvider getRuntimeProvider() {
    return getCollaborationView();
  }

  public ExportManager getComposition() {
    return composition;
  }

  public LayeringController getCodemapView() {
    return codemapView;
  }

  public RepositoryWizardContext getEventRouter() {
    return eventRouter;
  }

  /**
   * The listener lists accept duplicates: a listener added twice gets every event twice, and
   * remove takes out only the first copy.
   */
  void addViewListener(Browser v) {
    viewListeners.add(v);
  }

  public void addProjectListener(ProjectListener l) {
    projectListeners.add(l);
  }

  /** Listeners told before and after the project closes. */
  private final List closeListeners = new ArrayList();

  public void addProjectListener(ProjectCloseListener l) {
    closeListeners.add(l);
  }

  public void removeProjectListener(ProjectListener l) {
    projectListeners.remove(l);
  }

  public void addActionListener(WidgetListener l) {
    actionListeners.add(l);
  }

  public void removeActionListener(WidgetListener l) {
    actionListeners.remove(l);
  }

  public void addStatusListener(StatusListener l) {
    statusListeners.add(l);
  }

  public void removeStatusListener(StatusListener l) {
    statusListeners.remove(l);
  }

  /**
   * Gets the current project model. Null if no project is open.
   */
  public ProjectModel getCurrentModel() {
    return currentModel;
  }

  /** The same as getCurrentModel. */
  public ProjectModel getProject() {
    return currentModel;
  }

  /**
   * Opens a project link, which can be either a repository reference or a file.
   */
  public void openLink(SnapshotItem link) {
    // Precondition: link is a FileLink or a RepositoryLink. Any other SnapshotItem fails the cast
    // below.
    if (link instanceof FileLink) {
      openProjectFile(((FileLink) link).file);

    } else {
      RepositoryLink rLink = (RepositoryLink) link;

      try {
        // Failures in connecting, in finding the depot and in loadModel itself all end in the
        // catch below and show the same connection warning.
        Depot depot = rLink.repository.connect(getContext().getSettings())
            .getDepot(rLink.project);
        if (depot != null && depot.getNumSnapshots() > 0) {
          // Only the snapshot at index 0 is opened. A null depot and a depot with zero snapshots
          // both give the "not found" warning.
          Snapshot snapshot = depot.getSnapshotAt(0);
          snapshot.setLiteView(rLink.liteView);
          loadModel(snapshot);
        } else {
          String msg = "Project '" + rLink.project + "' not found!";
          getWindow().getMessenger().showWarning(msg);
        }
      } catch (Exception e) {
        String msg = "Unable to connect to the repository at "
            + rLink.repository.getLocation();
        getWindow().getMessenger().showWarning(msg);

      }
    }
  }

  /**
   * Opens a project file. If it has the extension 'hsu' then it is parsed as a
   * text file containing a single line link reference. Otherwise, it is parsed
   * as a project file.
   */
  public void openProjectFile(File projectFile) {
    // The test is a suffix on the lowercased name, so "a.HSU" and also a dotless name such as
    // "xhsu" take this path.
    if (projectFile.getName().toLowerCase().endsWith("hsu")) {
      openHsuFile(projectFile);

    } else {
      try {
        ModuleNode modelNode = getContext().getSettings().getProjectFactory()
            .load(projectFile);

        loadModel(modelNode);

        //older project file formats are upgraded on the next save
        if (modelNode.getSettings().getFormatVersion() < 3)
          getWindow().getMessenger()
              .showMessage(
                  "Just letting you know that your project file format will be upgraded upon your next save. "
                      + "\n\nThis may mean that you will not be able to open this project"
                      + " in previous builds. \n\nIt's recommended you backup your"
                      + " project file before going any further!"
                      + " \n\nThanks and enjoy the new release!");
      } catch (Exception e) {
        String msg = "Error opening file " + projectFile
            + ". It does not appear to be a valid project file";
        getWindow().getMessenger().showError(msg, e);
      }
    }
  }

  /**
   * Opens an <b>hsu</b> file, which is basically a text file with a single line
   * that is a link reference. If the file cannot be read or parsed, an error
   * message is displayed.
   */
  public void openHsuFile(File file) {
    FileReader fr = null;
    try {
      fr = new FileReader(file);
      BufferedReader br = new BufferedReader(fr);
      // Only the first line is read and later lines are ignored. An empty file yields a null line,
      // which is passed to SnapshotItem.parse as is. A link to another hsu file is followed in
      // turn.
      String line = br.readLine();
      SnapshotItem link = SnapshotItem.parse(line);
      if (link != null) {
        openLink(link);
      } else {
        String msg = "Error interpreting link '" + line + "' in hsu file "
            + file;
        getWindow().getMessenger().showWarning(msg);
      }
      br.close();
    } catch (Exception e) {
      String msg = "Error reading hsu file " + file;
      getWindow().getMessenger().showError(msg, e);
    } finally {
      // Releases the file on every path, including when opening the link throws.
      StreamUtil.closeQuietly(fr);
    }
  }

  /**
   * Loads the specified model, replacing the current one if relevant. Remember
   * that model could be null if purposefully trying to unload the current one.
   * Returns false if the current model was not closed.
   */
  public boolean loadModel(ProjectModel model) {
    // The unsaved check comes first so that a cancel leaves the current model, listeners and
    // comparison untouched. Only after it passes are listeners detached and the comparison
    // dropped.
    if (currentModel != null) {
      if (!this.unsavedChecker.checkUnsaved(true)) {
        //they canceled!
        return false;
      }

      currentModel.removeListener(this);
      comparedSnapshot = null;

      // True only when no memory tracker is set and the "destroy-before-load" preference is off.
      boolean tryingToAvoidJobMemoryError = memoryTracker == null && !shouldDestroyBeforeLoad();

      if (tryingToAvoidJobMemoryError) {
        // In this path the model is destroyed before projectUnloaded fires, so views are handed an
        // already destroyed model.
        if (currentModel.getModel() != null) {
          //unload the current model
          currentModel.destroy();
          fireProjectUnloaded(false, false);
        }

        ProjectModel oldModel = currentModel;
        currentModel = null;

        // currentModel is already null here, so project-closed listeners must use the argument
        // rather than getCurrentModel().
        fireProjectClosed(oldModel);

        //tidy up at the end...
        oldModel.destroy();
      } else {
        HeadwayLogger.info(
            "[INFO] Destroying old model ... memTracker set:" + (memoryTracker != null));
        // In this path views are told of the unload while the old model is still intact;
        // destruction follows after the close event.
        if (currentModel.getModel() != null) {
          fireProjectUnloaded(false, false);
        }

        ProjectModel oldModel = currentModel;
        currentModel = null;

        fireProjectClosed(oldModel);

        //exclude from mem tracker while the old model is destroyed
        if (memoryTracker != null) {
          memoryTracker.exclude(oldModel);
        }

        //tidy up at the end...
        oldModel.destroy();

        //add to mem tracker again...
        if (memoryTracker != null) {
          memoryTracker.include();
        }

        oldModel.destroy();
      }
    }

    // A null model unloads without opening anything, and the method still returns true.
    currentModel = model;

    if (currentModel != null) {
      currentModel.addListener(this);

      fireProjectOpened();
      // The reload runs on its own thread, so the perspective switch below happens before loading
      // finishes. clearViews is false here.
      startReload(true, false);

      //switch to the codemap perspective, or the composition one if there is none
      com.miretra.widgets.frames.TabComponent p = getContext().getPerspective("codemap");
      if (p == null) {
        p = getContext().getPerspective("g-composition");
      }
      if (p != null) {
        getContext().setPerspective(p);
      }
    }
    return true;
  }

  /**
   * Asynchronously reloads the current model. Fires events to interested
   * listeners.
   */
  public void reloadModel(boolean forceReload) {
    startReload(forceReload, true);
  }

  /**
   * Starts a model reload on a new ModelReloadThread.
   */
  public void startReload(boolean forceReload, boolean clearViews) {
    // Immediate mode is switched on even when no model is open and no thread starts.
    SwingTasks.setImmediate(true);
    if (currentModel != null) {
      // Every call starts a separate thread; calls are neither merged nor queued here.
      Thread t = new ModelReloadThread(forceReload, clearViews);
      t.setPriority(Thread.NORM_PRIORITY);
      t.start();
    }
  }

  private boolean shouldDestroyBeforeLoad() {
    // A missing preferences object, section or key all read as false.
    return window.getPreferences() != null && window.getPreferences().getSection("controller") != null
        && window.getPreferences().getSection("controller").getBoolean("destroy-before-load",
            false);
  }

  //########################
  //## Firing events
  //########################
  private void fireProjectOpened() {
    beginEvent("Project opened");

    // Listeners are walked by index, so one added during dispatch is also called in this round.
    // The Iterator loops over views instead throw ConcurrentModificationException if the view list
    // changes mid-loop.
    for (int i = 0; i < projectListeners.size(); i++) {
      ((ProjectListener) projectListeners.get(i)).projectOpened(currentModel);
    }
  }

  public void fireProjectUpdated() {
    beginEvent("Project updated");

    for (int i = 0; i < projectListeners.size(); i++) {
      ((ProjectListener) projectListeners.get(i)).projectUpdated(currentModel);
    }
  }

  //Asks every other view that is not in load state 0 to reload with the given graph
  public void refreshViews(Browser callingTrendChart, ModelGraph dummyGraphCausingRefresh) {

    // The calling view and views in load state 0 are skipped. Every other view reloads later with
    // the given graph.
    for (Iterator i = viewListeners.iterator(); i.hasNext();) {
      Browser v = (Browser) i.next();
      if (v == callingTrendChart || v.getLoadState() == 0)
        continue;

      v.reloadLater(dummyGraphCausingRefresh);
    }
  }

  private void fireProjectLoaded() {
    beginEvent("Project loaded");

    for (int i = 0; i < projectListeners.size(); i++) {
      ((ProjectListener) projectListeners.get(i)).projectLoaded(currentModel);
    }
    // The main view is told after all project listeners. See getMainView for its cast.
    getMainView().projectLoaded(currentModel);
  }

  public void fireProjectDecorated(com.miretra.seaview.browser.DecorationUpdate update) {
    beginEvent("Project decorated");

    for (int i = 0; i < projectListeners.size(); i++) {
      ((ProjectListener) projectListeners.get(i)).projectDecorated(currentModel);
    }

    for (Iterator i = viewListeners.iterator(); i.hasNext();) {
      Browser v = (Browser) i.next();
      if (v.getLoadState() != 0) {
        v.projectDecorated(currentModel, update);
      }
    }
  }

  private void fireProjectCompared() {
    beginEvent("Project compared to " + comparedSnapshot);

    for (int i = 0; i < projectListeners.size(); i++) {
      ((ProjectListener) projectListeners.get(i)).projectCompared(currentModel,
          comparedSnapshot);
    }

    for (Iterator i = viewListeners.iterator(); i.hasNext();) {
      Browser v = (Browser) i.next();
      if (v.getLoadState() != 0) {
        v.projectCompared(currentModel, comparedSnapshot);
      }
    }
  }

  /**
   * quiet suppresses only the project-listener round and its beginEvent. Views in a load state
   * other than 0 are always told.
   */
  private void fireProjectUnloaded(boolean allowRefresh, boolean quiet) {
    if (!quiet) {
      beginEvent("Project unloaded");

      for (int i = 0; i < projectListeners.size(); i++) {
        ((ProjectListener) projectListeners.get(i)).projectUnloaded(currentModel);
      }
    }

    for (Iterator i = viewListeners.iterator(); i.hasNext();) {
      Browser v = (Browser) i.next();
      if (v.getLoadState() != 0) {
        v.projectUnloaded(currentModel, allowRefresh);
      }
    }
  }

  private void fireProjectClosed(ProjectModel oldModel) {
    beginEvent("Project closed");

    for (int i = 0; i < closeListeners.size(); i++) {
      ((ProjectCloseListener) closeListeners.get(i)).projectClosing(oldModel);
    }

    for (int i = 0; i < projectListeners.size(); i++) {
      ((ProjectListener) projectListeners.get(i)).projectClosed(oldModel);
    }
    oldModel.closeViewsExcept(null);

    //tell the metadata's that the dead view is going
    Metadata[] xxxVB = context.getSettings().getViewBuilders();
    // Every view builder in the settings is detached, not only those that belonged to oldModel.
    for (int i = 0; i < xxxVB.length; i++) {
      xxxVB[i].setView(null);
    }

    for (int i = 0; i < closeListeners.size(); i++) {
      ((ProjectCloseListener) closeListeners.get(i)).projectClosed();
    }
  }

  /**
   * Clears the shown messages held in settings and turns on SwingTasks immediate mode before each
   * listener round. msg is not passed anywhere.
   */
  private void beginEvent(String msg) {
    context.getSettings().getShownMessages().clear();

    SwingTasks.setImmediate(true);
  }

  /**
   * Gets the snapshot that the current model is being compared to. Will be null
   * if no comparison is active.
   */
  public Snapshot getComparedSnapshot() {
    return comparedSnapshot;
  }

  /** The same as getComparedSnapshot. */
  public Snapshot getComparisonSnapshot() {
    return comparedSnapshot;
  }

  /**
   * Compares the current model to the specified snapshot, i.e. computes
   * structural differences. Set snapshot to null to kill any active comparison.
   */
  public void compareWith(Snapshot snapshot) {
    // With no loaded model this does nothing and any existing comparison stays. Otherwise the
    // comparison is cleared at once and set again only when CompareJob completes.
    if (currentModel != null && currentModel.getModel() != null) {
      comparedSnapshot = null;

      new CompareJob(snapshot).start();
    }
  }

  /**
   * Gets the main diagram browser.
   */
  public Browser getMainView() {
    // Precondition: the active perspective is an XmlRegionalAction. Any other type fails this
    // cast.
    return ((XmlRegionalAction) context.getPerspectives().getActive())
        .getController();
  }

  /** The browser of the active perspective; the same as getMainView. */
  public Browser getActiveBrowser() {
    return getMainView();
  }

  /**
   * This context, under the names the windowlets use for the services it gathers (language
   * handlers, resources, perspectives, factories).
   */
  public ApplicationContext getBrowser() {
    return this;
  }

  public ApplicationContext getProjectService() {
    return this;
  }

  public ApplicationContext getBrowserServices() {
    return this;
  }

  public ApplicationContext getWorkspace() {
    return this;
  }

  /** The language handlers of the product (the settings of the browser context). */
  public ViewerHandlers getViewerHandlers() {
    return context.getSettings();
  }

  public ViewerHandlers getConfiguration() {
    return context.getSettings();
  }

  public ViewerHandlers getModelSettings() {
    return context.getSettings();
  }

  /** The registered actions; their targets are the handlers and commands looked up by key. */
  public ActionProvider getActions() {
    return context.getActions();
  }

  public ApplicationContext getHandlers() {
    return this;
  }

  /**
   * The handler bound to the registered action with the key, else the source viewers' command of
   * that key ("src_viewer", "src_cmdline_config"), or null.
   */
  public BoundAction getHandler(String key) {
    ActionProvider actions = context.getActions();
    ActionDescriptor d = actions == null ? null : actions.getAction(key, false);
    if (d == null) {
      final com.miretra.widgets.actions.CommandAction command = getSourceViewers().getAction(key);
      return command == null ? null : new BoundAction(command.getDescriptor()) {
        public void execute(javax.swing.Action action) {
          command.perform(action);
        }
      };
    }
    return d.getTarget() instanceof BoundAction ? (BoundAction) d.getTarget() : null;
  }

  public ActionProvider getCommands() {
    return context.getActions();
  }

  public ActionProvider getActionRegistry() {
    return context.getActions();
  }

  /** The perspective with the given key, or null. */
  public com.miretra.widgets.frames.TabComponent findPerspective(String key) {
    return getContext().getPerspective(key);
  }

  public void showPerspective(com.miretra.widgets.frames.TabComponent p) {
    getContext().setPerspective(p);
  }

  /** Shows the composition perspective (a perspective found with getPerspective). */
  public void showPerspective(CompositionWindowlet p) {
    showPerspective((com.miretra.widgets.frames.TabComponent) p);
  }

  /** The main window, under more names the views use. */
  public ApplicationWindow getView() {
    return window;
  }

  public ApplicationWindow getUIContext() {
    return window;
  }

  /** This context, as the queue of work to run later on the event thread. */
  public ApplicationContext getTaskQueue() {
    return this;
  }

  public void enqueue(Runnable task) {
    SwingUtilities.invokeLater(task);
  }

  /** Keeps the model graph the codemap shows (the set of nodes for export). */
  public ExportManager getModelStore() {
    return composition;
  }

  /** Shows help topics. */
  public HelpTopicIds getHelpManager() {
    return context.getSettingsFactory();
  }

  /** The user's settings kept for dialogs. */
  public DialogContext getDialogContext() {
    return window.getPreferences();
  }

  /** The extension (service) registered under the name, or null if it is not installed. */
  public Object getExtension(String name) {
    return window.getService(name);
  }

  /** The threshold metric the views are currently coloured by, or null. */
  public com.miretra.foundation.visit.ThresholdMetric getActiveMetric() {
    return (com.miretra.foundation.visit.ThresholdMetric) window.lookup("xs-threshold-metric");
  }

  /** Keeps the actions that are enabled only while a project (or module) is open. */
  public ProjectPersistence getActionManager() {
    return unsavedChecker;
  }

  /** The recently opened projects. */
  public com.miretra.seaview.wizard.ItemList getRecentProjects() {
    return unsavedChecker.getRecentProjects();
  }

  public com.miretra.seaview.wizard.ItemList getProjectHistory() {
    return unsavedChecker.getRecentProjects();
  }

  /** The source viewers, the same as getBrowserPanel. */
  public SourceViewerManager getSourceViewer() {
    return getBrowserPanel();
  }

  public SourceViewerManager getSourceViewers() {
    return getBrowserPanel();
  }

  /** The controller of the levelized structure map (codemap). */
  public LayeringController getLsm() {
    return codemapView;
  }

  public LayeringController getLayering() {
    return codemapView;
  }

  public LayeringController getProjectContext() {
    return codemapView;
  }

  private com.miretra.seaview.browser.windowlets.codemap.RestructuringManager restructuringManager;

  /** Applies codemap edits to the current action list and keeps its undo history. */
  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getRestructuringManager() {
    if (restructuringManager == null) {
      restructuringManager = new com.miretra.seaview.browser.windowlets.codemap.RestructuringManager(this);
    }
    return restructuringManager;
  }

  /** The same as getRestructuringManager, under the names the codemap actions use. */
  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getCodeMap() {
    return getRestructuringManager();
  }

  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getExecutor() {
    return getRestructuringManager();
  }

  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getCodemapTools() {
    return getRestructuringManager();
  }

  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getFilterManager() {
    return getRestructuringManager();
  }

  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getViewState() {
    return getRestructuringManager();
  }

  public com.miretra.seaview.browser.windowlets.codemap.RestructuringManager getHideController() {
    return getRestructuringManager();
  }

  /** Keeps the restructuring system and the set of nodes the codemap works on. */
  public ExportManager getCodemapController() {
    return composition;
  }

  /** The restructuring system of the open project, or null. */
  public com.miretra.foundation.restructuring.codemap.RestructuringSystem getRestructuring() {
    return composition.getRestructuring();
  }

  /** The open project, or null; the same as getCurrentModel. */
  public ProjectModel getModelContext() {
    return currentModel;
  }

  public ProjectModel getModels() {
    return currentModel;
  }

  /** The snapshot the project is compared with, or null; the same as getComparedSnapshot. */
  public Snapshot getBaseline() {
    return comparedSnapshot;
  }

  /** Closes the open project after the unsaved-work check; false if the user cancelled. */
  public boolean closeProject() {
    return loadModel(null);
  }

  /** Closes the open project (after the unsaved-work check) and opens the given one instead. */
  public boolean confirmClose(ProjectModel next) {
    return loadModel(next);
  }

  public boolean openModel(ProjectModel model) {
    return loadModel(model);
  }

  /** Opens a project link; the same as openLink. */
  public void openProject(SnapshotItem link) {
    openLink(link);
  }

  /** Opens a project file; the same as openProjectFile. */
  public void openProject(File projectFile) {
    openProjectFile(projectFile);
  }

  /** A view rebuilt its graph: every other view is asked to reload it. */
  public void hiViewRefactored(Browser source, ModelGraph view) {
    refreshViews(source, view);
  }

  /**
   * Tells the listeners of a change in the open project: a change of decoration only (tags,
   * highlights) as a decoration, anything else as an update.
   */
  public void fireEvent(BrowserEvent event) {
    if (event.isDecorationOnly()) {
      fireProjectDecorated(event instanceof DecorationUpdate ? (DecorationUpdate) event
          : new DecorationUpdate(event.getKind()));
    } else {
      fireProjectUpdated();
    }
  }

  /** As fireEvent, later on the event thread. */
  public void postEvent(final BrowserEvent event) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fireEvent(event);
      }
    });
  }

  /** Records the tag changes the job made: the open project now has unsaved changes. */
  public void save(JobContext job) {
    if (currentModel != null) {
      currentModel.setDirty(true);
    }
  }

  /** This context, as the keeper of the open project's tags. */
  public ApplicationContext getTagModel() {
    return this;
  }

  /** The same as save. */
  public void update(JobContext job) {
    save(job);
  }

  /** Reloads the views of the open project (e.g. after items were hidden); see startReload. */
  public void refreshViews(boolean forceReload, boolean clearViews) {
    startReload(forceReload, clearViews);
  }

  /** The window managers of the perspectives' views, in the order they were added. */
  private final List windowletManagers = new ArrayList();

  public void addWindowletManager(Object key, com.miretra.widgets.windowlet.WindowletManager manager) {
    windowletManagers.add(manager);
  }

  /** The first window manager added, or null. */
  public com.miretra.widgets.windowlet.WindowletManager getWindowletManager() {
    return windowletManagers.isEmpty() ? null : (com.miretra.widgets.windowlet.WindowletManager) windowletManagers.get(0);
  }

  /** Lets the windowlets hear of project and perspective changes (those not listening yet). */
  public void registerWindowlets(List windowlets) {
    for (int i = 0; i < windowlets.size(); i++) {
      Object w = windowlets.get(i);
      if (w instanceof ProjectListener && !projectListeners.contains(w)) {
        addProjectListener((ProjectListener) w);
      }
      if (w instanceof WidgetListener && !actionListeners.contains(w)) {
        addActionListener((WidgetListener) w);
      }
    }
  }

  /** The perspective shown changed from old (null at start) to p: the listeners are told. */
  public void setPerspective(Perspective old, Perspective p) {
    onPerspectiveChanged(old, p);
  }

  /** Makes the browser a view of the project (once), told of its loads, decorations and comparisons. */
  public void setController(Browser view) {
    if (!viewListeners.contains(view)) {
      addViewListener(view);
    }
  }

  //######################################
  //## Event actions
  //######################################

  public void onPerspectiveChanged(Perspective spOld, Perspective spNew) {
    //fire actionListeners first
    for (int i = 0; i < actionListeners.size(); i++) {
      ((WidgetListener) actionListeners.get(i)).onPerspectiveChanged(spOld, spNew);
    }

    // Any exception here ends the handler without a trace, and the remaining project listeners are
    // not told of the change.
    try {
      Browser v = getMainView();
      // A main view in load state 0 gets the project only when a model is fully loaded. In all
      // other cases it refreshes its actions, and a view already loaded stays loaded.
      if (v.getLoadState() == 0 && currentModel != null
          && currentModel.getModel() != null) {
        v.projectLoaded(currentModel);
      } else {
        v.updateActionStates();
      }

      for (int i = 0; i < projectListeners.size(); i++) {
        ((ProjectListener) projectListeners.get(i)).projectPerspectiveChanged(spNew);
      }
    } catch (Exception e) {
      return;
    }

  }

  public void onActionEvent(WidgetEvent evt) {
    for (int i = 0; i < actionListeners.size(); i++) {
      ((WidgetListener) actionListeners.get(i)).onActionEvent(evt);
    }

    // Precondition: every event arriving here is a SelectionEvent. Otherwise the cast fails after
    // the action listeners have already run.
    SelectionEvent event = (SelectionEvent) evt;
    if (event.getSelection() instanceof SourceSelection) {
      selectionHandler.select((SourceSelection) event.getSelection());
    }
  }

  /** A project's model has been loaded: its memory is tracked from now on. */
  public void modelLoaded(ProjectModel model) {
    if (memoryTracker != null) {
      memoryTracker.include();
    }
  }

  public void statusChanged(StatusEvent evt) {
    for (int i = 0; i < statusListeners.size(); i++) {
      ((StatusListener) statusListeners.get(i)).statusChanged(evt);
    }
  }

  /**
   * When the unsaved check passes, exitApplication ends the process with System.exit, so control
   * does not come back here.
   */
  public boolean saveSettings(boolean prompt) {
    if (unsavedChecker.checkUnsaved(prompt)) {
      exitApplication();
      return true;
    }
    return false;
  }

  /**
   * Saves the application settings and exits immediately.
   */
  public void exitApplication() {
    HeadwayLogger.info("Saving settings to "
        + window.getPreferences().getFile());
    try {
      // A failed save is reported, but the exit continues and the unsaved preferences are lost.
      window.getPreferences().save();
    } catch (IOException e) {
      String msg = "Error saving application settings (file "
          + window.getPreferences().getFile() + ")";
      window.getMessenger().showError(msg, e);
    }

    try {
      // A 200 ms pause before the license lock is released. An interruption only shortens it.
      Thread.sleep(200);
    } catch (Exception e) {
      //do nothing if an exception happens here
    }

    ((LicenseRegistry) window.getService("licenses")).releaseLock();

    HeadwayLogger.info("Bye bye");

    System.exit(0);
  }

  /** The "exit" action: ends the application after the unsaved-work check. */
  public class ExitAction extends BoundAction {

    public ExitAction(ActionDescriptor descriptor) {
      super(descriptor);
    }

    @Override
    public void execute(Action action) {
      saveSettings(true);
    }
  }

  public class SaveAndExitAction extends BoundAction {

    public SaveAndExitAction(ActionDescriptor descriptor) {
      super(descriptor);
    }

    @Override
    public void execute(Action action) {
      saveSettings(true);
    }
  }

  /**
   * Verifies that the publisher feature is licensed. If not, displays a
   * message and returns false. Otherwise, returns true.
   */
  public boolean checkPublisherLicense() {
    LicenseRegistry reg = (LicenseRegistry) getWindow().getService("licenses");
    if (reg.isLicensed(Branding.getBrand().getBrandedFeature("publisher"))) {
      return true;
    } else {
      String msg = "<html><b>Licensing problem</b><br><br>"
          + "The operation cannot be performed because you do not have a valid <b>Publisher</b> license<br><br><font color=red>"
          + reg.getStatusMessage("publisher") + "</font><br><br>"
          + "See <b>Help/About</b> for contact and purchase information";

      getWindow().getMessenger().showMessage(msg);
      return false;
    }
  }

  /**
   * Runs on the job thread. invokeAndWait blocks that thread until the dialog closes, and it must
   * not be called from the event dispatch thread, where it throws an Error that the catch below
   * does not handle.
   */
  private class MemoryErrorHandler extends MemoryErrorListener {

    MemoryErrorHandler() {
      super(context.getSettings());
    }

    @Override
    public void onMemoryError(final Job evt) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {

            StringBuffer b = new StringBuffer();
            b.append(
                "The model that you are attempting to load requires more memory than is currently assigned to this application.");
            b.append("\n\n");
            b.append(
                "See the help documentation for more information about memory management issues.");
            JOptionPane.showMessageDialog(getWindow().getFrame(),
                b.toString(), "Insufficient Memory", JOptionPane.INFORMATION_MESSAGE);

            // The job is cancelled only after the user dismisses the dialog. The settings page
            // opens afterwards, once this runnable has returned.
            evt.getContext().cancel();

            SwingUtilities.invokeLater(new ThreadTask() {
              @Override
              public void runTask() {
                getContext().getSettingsFactory()
                    .show("memory-management");
              }
            });
          }
        });
      } catch (final Exception e) {
        // Interruption and exceptions thrown inside the runnable end up here.
        getWindow().getMessenger().showError("Unexpected error", e);
      }
    }
  }

  //#########################
  //## CompareSnapshotTask
  //#########################
  private class CompareSnapshotTask extends JobContext {

    final ProjectModel model;
    final Snapshot snapshot;

    CompareSnapshotTask(ProjectModel model,
        Snapshot snapshot) {
      super("Compare snapshot", true, true);

      this.model = model;
      this.snapshot = snapshot;
    }

    @Override
    protected Object doWork() throws Exception {
      //prepare model for comparison
      Message msg = new Message(this, "Preparing comparison...");
      pushMessage(msg);

      // Set even for a null snapshot, which switches comparing off before the statistics are
      // recomputed.
      model.getModel().setComparing(snapshot != null);

      popMessage(msg);

      //load snapshot if necessary
      if (snapshot != null) {
        XBReader reader = snapshot.getProvider().getXBReaderWriter()
            .createReader();
        // The snapshot is read straight into the current model's graph, with this job as progress
        // monitor.
        reader.setBuilder(model.getModel().builder);
        reader.setProgress(this);

        InputStream in = null;
        try {
          in = snapshot
              .getXBaseComponent(snapshot.isLiteView()).openStream();
          model.getModel().merge(reader.read(in), false);
        } catch (Exception e) {
          HeadwayLogger.logStackTrace(e);
          // Rethrown so that the job manager sees the failure. CompareJob then leaves
          // comparedSnapshot at null.
          throw e;
        } finally {
          StreamUtil.closeQuietly(in);
        }
      }

      //(re)compute statistics on composition
      ModelGraph[] viewArray = model.getViews();
      for (int i = 0; i < viewArray.length; i++) {

        // Both states are recomputed, in this order, for every view after the snapshot data has
        // been merged.
        viewArray[i].root
            .computeState(3, true);
        viewArray[i].root.computeState(
            4, true);

        // Builders are matched by identity. A view whose builder matches both the preferred and
        // the codemap builder updates both runtimes.
        if (viewArray[i].metadata == context.getSettings()
            .getPreferredViewBuilder()
            && collaborationView.getRuntime() != null) {
          GraphKey slicer = context.getSettings().getCollaborationSlicer();
          collaborationView.getRuntime()
              .setCollaborationData(slicer, viewArray[i]);
          // The runtime is attached to the view as node data keyed by its class.
          viewArray[i].putNodeData(com.miretra.foundation.layering.runtime.MutableRuntime.class,
              collaborationView.getRuntime());
        }
        if (viewArray[i].metadata == context.getSettings()
            .getCodemapViewBuilder() && codemapView.getRuntime() != null) {
          GraphKey slicer = context.getSettings().getCodemapSlicer();
          codemapView.getRuntime()
              .setCollaborationData(slicer, viewArray[i]);
        }
      }
      // Both runtimes are refreshed even when neither received new data in the loop.
      getCollaborationView().refreshRuntime(this);
      getCodemapView().refreshRuntime(this);
      return model;
    }

  }

  //#############################
  //## ModelReloadThread
  //#############################
  private class ModelReloadThread extends Thread {

    final boolean forceReload;
    final boolean clearViews;

    public ModelReloadThread(boolean forceReload, boolean clearViews) {
      this.forceReload = forceReload;
      this.clearViews = clearViews;
    }

    @Override
    public void run() {
      // Nothing to reload if the project was closed before this thread ran.
      if (currentModel == null)
        return;

      //synchronously unload current model
      try {
        // The unload runs on the UI thread while this thread waits, so listeners see the unload
        // before the load job starts.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            if (currentModel.getModel() != null) {
              // Only a forced reload with "destroy-before-load" set destroys the model; otherwise
              // reset(forceReload) keeps it. quiet is !forceReload, so a non-forced reload
              // notifies only the views.
              if (forceReload && shouldDestroyBeforeLoad()) {
                // destroy old model (to free memory)
                fireProjectUnloaded(clearViews, !forceReload);
                HeadwayLogger.info("[INFO] Destroying before model reload");
                currentModel.destroy();
              } else {
                fireProjectUnloaded(clearViews, !forceReload);
                currentModel.reset(forceReload);
              }
            }
          }
        });
      } catch (Exception e) {
        HeadwayLogger.info("[Error] invokeAndWait issue in ReloadModelThread: "
            + e.getMessage());
      }

      try {
        // An interrupt during this pause abandons the reload after the unload has already
        // happened.
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return;
      }

      // A model that is null at this point, never loaded or destroyed above, invalidates any
      // comparison.
      if (currentModel.getModel() == null) {
        //either it didn't get loaded, or it was unloaded
        comparedSnapshot = null;
      }

      ProjectModel.ModelLoadJob task = currentModel.new ModelLoadJob();

      // The throttle routes memory errors to memoryErrorHandler. It is registered only for this
      // job and removed in finally.
      GcThrottle throttle = new GcThrottle(memoryErrorHandler);

      task.addListener(throttle);
      try {
        // execute blocks until the job ends. projectLoaded fires, on the UI side, only when it
        // returns normally.
        getContext().getJobManager().execute(task);

        SwingTasks.invoke(new Runnable() {
          public void run() {
            fireProjectLoaded();
          }
        });
      } catch (JobCancelledException e) {
        // Cancel and abort both reset the model fully and show no message.
        currentModel.reset(true);
        HeadwayLogger.info("[INFO] Load job was cancelled!");
        //task was canceled
      } catch (JobAbortedException e) {
        currentModel.reset(true);
        HeadwayLogger.info("[INFO] Load job was cancelled!");
        //task was aborted
      } catch (final UnsatisfiedLinkError uf) {
        currentModel.reset(true);
        context.getSettings().reportError(uf);
        SwingTasks.invoke(new Runnable() {
          public void run() {
            getWindow().getMessenger().showError(uf.getMessage(),
                uf);
          }
        });
      } catch (Exception e) {
        currentModel.reset(true);
        final Exception fE;

        final String msg;
        // For these two types only the message is shown. For others a generic text is shown with
        // the exception attached. Every type is reported to the settings.
        if (e instanceof XBaseException
            || e instanceof EmptyBaseException) {
          //these are "expected" exceptions
          msg = e.getMessage();
          fE = null;
        } else {
          //these are "unexpected" - make sure they are reported
          msg = "A critical error was encountered building the model.";
          fE = e;
        }

        context.getSettings().reportError(e);
        SwingTasks.invoke(new Runnable() {
          public void run() {
            getWindow().getMessenger().showError(msg, fE);
          }
        });
      } finally {
        task.removeListener(throttle);
        try {
          // Runs after every outcome, including cancel. Any exception while checking for emptiness
          // is dropped.
          if (currentModel.getSettings().isEmpty()) {
            SwingTasks.invoke(new Runnable() {
              public void run() {
                getWindow().getMessenger().showInfo("Empty project created.");
              }
            });
          }
        } catch (Exception e) {
        }
      }

    }

  }

  //########################
  //## CompareJob
  //########################
  private class CompareJob extends ThreadTask {

    final Snapshot snapshot;

    CompareJob(Snapshot snapshot) {
      this.snapshot = snapshot;
    }

    @Override
    protected void runTask() throws Exception {
      // The model may have been closed or unloaded since compareWith queued this job.
      if (currentModel == null || currentModel.getModel() == null) {
        return;
      }

      // execute blocks. If it throws, comparedSnapshot keeps the null set in compareWith and no UI
      // update runs.
      CompareSnapshotTask task = new CompareSnapshotTask(currentModel, snapshot);
      getContext().getJobManager().execute(task);

      // Set off the UI thread, before listeners are told of it.
      comparedSnapshot = snapshot;

      //update the UI on the UI thread
      SwingTasks.invoke(new Runnable() {
        public void run() {
          unsavedChecker.refresh();

          fireProjectCompared();

          // A null snapshot clears the comparison: listeners still get projectCompared with null,
          // but no dialog is shown.
          if (snapshot != null) {
            showWhatsNewDialog();
          }
        }
      });
    }

    private void showWhatsNewDialog() {
      String colorString = ColorTools.toHex(ColorPalette.purpleColors[0]);

      String text = "<html>This feature performs structural difference to highlight what is new in the current model compared to "
          + snapshot.getShortName()
          + "<br><br>"
          + "New items and new dependencies are highlighted <b><font color="
          + colorString
          + ">like this</font></b>. Items "
          + "that contain new items are highlighted <font color="
          + colorString
              + ">like this</font><br><br>"
              + "Use the <b>Design changes</b> notable in the Composition perspective to get a list of all "
              + "the places where new <br>high-level dependencies have been added.<br><br>"
              + "When you are finished, select the menu item <b>Project/Clear</b> to remove the highlights";

      PanelDialog dialog = new PanelDialog("What's new?",
          getWindow().getFrame());
      dialog.show(
          text, window.getPreferences(),
          "msg-comparison-info");
    }
  }

}
