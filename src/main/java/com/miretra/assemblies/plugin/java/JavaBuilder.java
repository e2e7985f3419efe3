/*
 * Keeps Java layering state for one class folder: project settings, a class graph of classes and
 * their dependency edges, a layering runtime built from diagram XML, and an optional action set. A
 * build first checks whether it should run and reconnects the settings. It then rebuilds each
 * changed part in a fixed order, raising the shared connecting flag so that every later step
 * reruns. Finally it feeds added, changed and removed nodes and their edges into the runtime and
 * notifies the listener. The lazily created panels read nodes, violations, actions and offenders
 * from this state, and refreshGUIComponents pushes updates into whichever panels exist. saveState
 * writes the settings and then the graph as XML, and restoreState reads them back in that order.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.PluginDiagram;
import com.miretra.assemblies.plugin.settings.ISettingsPanel;
import com.miretra.assemblies.plugin.settings.IUserSettings;
import com.miretra.assemblies.plugin.settings.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.brands.Branding;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.graph.ArtifactNamer;
import com.miretra.build.model.graph.ClassDependency;
import com.miretra.build.model.graph.ClassGraph;
import com.miretra.foundation.graph.vol.Delta;
import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.foundation.layering.runtime.DependencyClassifier;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.codemap.Codemap;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotComponent;
import com.miretra.util.ResourceUtil;
import com.miretra.util.StreamUtil;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.transform.ClassDepot;
import com.miretra.util.transform.Transform;
import com.miretra.util.xml.XmlHandler;
import com.miretra.util.xml.XmlSerializable;
import com.miretra.util.xml.XmlWriter;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.view2.ComponentFactory;
import com.miretra.widgets.layering.view2.DependencyTablePanel;
import com.miretra.widgets.layering.view2.DiagramSelectorPanel;
import com.miretra.widgets.table.DependencyTable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Maintains the layering model for a Java project. It can be config ured with
 * diagrams and with actions, then used to provide layering information about
 * an input class folder.
 *
 */
public class JavaBuilder extends ComponentFactory implements IBuilder, XmlHandler {

  /**
   * Root element name of the state file; writeXml writes it and StateRestoreHandler checks it, so
   * both rely on the brand's file prefix being the same at save and restore time.
   */
  static String builderTag = Branding.getBrand().getAppFilePrefix() + "-builder";

  /**
   * Single shared pack, passed to the settings, the diagrams and the offenders collector.
   */
  static LanguagePack languagePack = new JLanguagePack();

  /**
   * Stays null until diagram XML is found; most readers treat null as no layering, giving zero
   * grids and empty lists.
   */
  private LayeringRuntime layeringRuntime = null;

  private ClassGraph clazzGraph = null;

  private IBuilderListener listener = null;

  private RestructuringSystem actionSet = null;

  /**
   * Replaced by restoreState and StateRestoreHandler; userSettings wraps whichever instance was
   * current when it was created, so it is rebuilt after every restore.
   */
  private BuilderSettings projectSettings = new BuilderSettings(languagePack);

  private ISettingsPanel settingsPanel = null;

  private JavaLayeringFactory layeringPage = null;

  private ClassLayeringView violationsModel = null;

  private ViolationsTableModel actionsPage = null;

  private com.miretra.widgets.tables.ActionsTablePanel actionsMessagePage = null;

  private com.miretra.widgets.offenders.OffendersTablePanel offendersPage = null;

  /**
   * Reused between calls, because getBuildActionsList clears and refills it; a caller holding an
   * earlier result sees it change.
   */
  private List buildActions = new LinkedList();
  
  IUserSettings userSettings;
  List buildDiagrams;


  public JavaBuilder(IBuilderListener client) throws PluginException {
    // Rejected early because processChangedNodes calls the listener in its finally block on every
    // build.
    if (client == null) {
      throw new PluginException("builder broker cannot be null");
    }

    listener = client;
    // Wraps the initial projectSettings instance; restoreState replaces projectSettings and
    // wraps the new object again.
    userSettings = new UserSettingsBasedOnJbuilderSettings(projectSettings);
  }

  public ISettingsPanel getSettingsPanel() {
    if(settingsPanel == null) {
    	settingsPanel = new JavaSettingsPanel();
    }
    return settingsPanel;
  }

  public IUserSettings getSettingsData() {
    return userSettings;
  }

  @Override
  protected DiagramSelectorPanel createDiagramsPanel() {
	if (layeringPage == null) {
      // Without a runtime yet, the panel starts on a fresh empty runtime; refreshGUIComponents
      // installs the real one later through setLayeringSystem.
      layeringPage = new JavaLayeringFactory(layeringRuntime != null ? layeringRuntime : new LayeringRuntime('.'));
	}
	
    return layeringPage;
  }

  public List getBuildDiagrams(){
	  // Each call creates a new list holding one PluginDiagram per runtime grid, in grid order; it
	  // is empty when no runtime exists.
	  buildDiagrams = new ArrayList();
	  IconLoader buildIcons = new IconLoader(ResourceUtil.getResource("/images/"));
	  for(int i=0; layeringRuntime != null && i < layeringRuntime.getGridCount();i++) {
		  PluginDiagram diagram = new PluginDiagram(layeringRuntime.gridAt(i), languagePack, buildIcons);
		  buildDiagrams.add(diagram);
	  }
	  return buildDiagrams;
  }
  
  @Override
  protected DependencyTablePanel createViolationsPanel() {
    // Created once; the lookup through createDiagramsPanel also makes sure layeringPage exists
    // before it is registered as a state and model listener.
    if (violationsModel == null) {
      violationsModel = new ClassLayeringView();
    	DiagramSelectorPanel diagtss = createDiagramsPanel();
      diagtss.addStateListener(violationsModel);
      diagtss.addModelListener((ILWModelListener) violationsModel);
      violationsModel.update(getAllNodes(), layeringPage != null ? layeringPage.getSelectedItems() : null);
    }

    return violationsModel;
  }

  @Override
  protected DependencyTablePanel createProblemsPanel() {
    if (actionsPage == null) {
      // Severities come from the settings current at creation; refreshGUIComponents reloads them
      // on each refresh.
      actionsPage = new ViolationsTableModel(projectSettings.settings);

      actionsPage.setItems(getAllNodes());
    }

    return actionsPage;
  }

  public List getAllNodes() {
    ArrayList nodes = new ArrayList();
    // Nodes of every grid are appended in grid order, so a node found in two grids appears twice.
    for (int i = 0; layeringRuntime != null && i < layeringRuntime.getGridCount(); i++) {
      nodes.addAll(((com.miretra.foundation.layering.runtime.RuntimeGrid) layeringRuntime.getGrid(i)).getNodes());
    }
    return nodes;

  }

  @Override
  protected com.miretra.widgets.offenders.OffendersTablePanel createOffendersPanel() {
    if (offendersPage == null) {
      com.miretra.widgets.offenders.OffendersTable dtab = new com.miretra.widgets.offenders.OffendersTable(
          true);
      com.miretra.widgets.offenders.OffendersTableModel tablemodel = new com.miretra.widgets.offenders.OffendersTableModel(dtab);
      offendersPage = new com.miretra.widgets.offenders.OffendersTablePanel(tablemodel);
    }

    return offendersPage;
  }

  @Override
  protected com.miretra.widgets.tables.ActionsTablePanel createActionsPanel() {
    if (actionsMessagePage == null) {
      DependencyTable dtab = new DependencyTable(true, true, false);
      com.miretra.widgets.tables.ActionsTableModel tablemodel = new com.miretra.widgets.tables.ActionsTableModel(dtab, false);
      actionsMessagePage = new com.miretra.widgets.tables.ActionsTablePanel(tablemodel);
    }

    return actionsMessagePage;
  }

  public List getBuildActionsList() {
	// Only a valid action set contributes; otherwise the shared list is returned empty.
	buildActions.clear();
    if (actionSet != null) {
      if (actionSet.isValid()) {
        buildActions.addAll(actionSet.getActions());
      }

    }

    return buildActions;
  }

  public void refreshGUIComponents(boolean layeringFileChanged, boolean modelsChanged) {
    // Only panels that already exist are updated. The diagrams page gets the new runtime only when
    // both flags are set and a runtime exists; a changed layering file alone just re-enables it.
    if (layeringFileChanged && layeringPage != null) {
      if (modelsChanged && layeringRuntime != null) {
        layeringPage.setLayeringSystem(layeringRuntime);
      } else {
        layeringPage.setEnabledAll(true);
      }
    }

    List items = getAllNodes();

    if (actionsPage != null) {
      actionsPage.loadSeverities(projectSettings.settings);
      actionsPage.setItems(items);
    }

    if (violationsModel != null) {
      violationsModel.update(items, layeringPage != null ? layeringPage.getSelectedItems() : null);

    }

    if (actionsMessagePage != null) {

      try {
        // An invalid or missing set, or an empty action list, shows the same message; any
        // exception while reading the codemap shows a different one.
        if ((actionSet != null) && actionSet.isValid()) {
          Codemap codemap = actionSet.getCodemap();
          if (codemap.getListedActions(true).size() > 0)
            actionsMessagePage.getActionsModel().setRows(codemap.getListedActions(true));
          else
            actionsMessagePage.getActionsModel().showMessage("No actions published");
        } else {
        	actionsMessagePage.getActionsModel().showMessage("No actions published");
        }
      } catch (Exception e) {
    	  actionsMessagePage.getActionsModel().showMessage("No actions to display");
      }
    }

    if (offendersPage != null) {
      try {
        ModelGraph graph = new ModelGraph(null, null);
        // Offenders are read from the snapshot's offenders component; a missing file, a load
        // failure and an empty result each show their own message.
        SnapshotComponent sc = projectSettings.snapshot.getComponent("xs-offenders.hsx");
        List loadedOffendersData = new com.miretra.seaview.pages.collectors.OffendersCollector().collect(sc.getLocation(), languagePack,
            graph.root);
        if (loadedOffendersData.size() == 0) {
        	offendersPage.getOffendersModel().showMessage("No offenders published");
        } else {
        	offendersPage.getOffendersModel().setRows(loadedOffendersData);
        }
      } catch (FileNotFoundException nfx) {
    	  offendersPage.getOffendersModel().showMessage("No offenders file associated with selected snapshot");
      } catch (Exception ax) {
    	  offendersPage.getOffendersModel().showMessage("Offenders file cound not be loaded");
      }
    }
  }

  public void restoreState(String folder) throws Exception {
    BuildDataFactory.register(folder, this);
    // Old state is released first: the graph is disposed and the runtime reset. Clearing
    // projectSettings means that when the state file is missing or fails to parse,
    // loadFromSettings in the finally block rebuilds the settings from the user settings file.
    projectSettings = null;

    if (clazzGraph != null) {
      clazzGraph.dispose();
    }

    clazzGraph = null;

    if (layeringRuntime != null) {
      layeringRuntime.reset();
    }

    layeringRuntime = null;

    HeadwayLogger.info(" Restoring " + Branding.getBrand().getAbbrevName() + " state from " + folder);
    InputStream is = null;

    try {

      File stateFile = new File(folder, BUILDER_STATE_FILENAME);
      // The early return still runs the finally block, so a folder without a state file is loaded
      // from user settings.
      if (!stateFile.exists())
        return;

      if (stateFile.isDirectory()) {
        throw new PluginException("cannot restore state from directory");
      }

      long now = System.currentTimeMillis();
      com.miretra.util.xml.XmlParser.parse(stateFile.getAbsolutePath(), new StateRestoreHandler());

      HeadwayLogger.info(" State loaded in " + (System.currentTimeMillis() - now) + "ms");

    } catch (Exception e) {

      // Parse failures, including a directory or a rejected header, are only logged, so
      // restoreState carries on to loadFromSettings.
      HeadwayLogger.logStackTrace(e);

    } finally {
      if (is != null) {
        StreamUtil.close(is);
      }

      loadFromSettings(folder);
      // Rewrapped so that getSettingsData reflects the projectSettings produced by the restore.
      userSettings = new UserSettingsBasedOnJbuilderSettings(projectSettings);
    }
  }

  public void loadFromSettings(String folder) {
    // The first stage runs only when the restore left no settings. It connects fresh settings to
    // the folder's user settings and builds a runtime when diagrams exist; failures leave the
    // fields partly set for the next build to redo.
    if (projectSettings == null) {

      HeadwayLogger.info(" No " + Branding.getBrand().getAbbrevName() + " state file - restoring from "
          + UserSettings.USER_SETTINGS_FILENAME);
      try {
        projectSettings = new BuilderSettings(languagePack);
        UserSettings settings = new UserSettings();
        settings = settings.restore(folder);
        projectSettings.connect(settings);

        Element slsr;
        if ((slsr = projectSettings.depot.getDiagramsAsElement()) != null) {

          layeringRuntime = new LayeringRuntime(slsr, true, false);
          layeringRuntime.setClassifier(new DependencyOrdering());

        }
       
      } catch (Exception x) {
        // ignore until build
      }
    }

    // The second stage runs whenever a depot exists; it replaces actionSet only when the depot
    // holds actions, otherwise the previous set stays.
    if ((projectSettings != null) && (projectSettings.depot != null)) {

      try {
        Element setAsElement = projectSettings.depot.getActionsAsElement();
        if (setAsElement != null) {
          actionSet = new RestructuringSystem(setAsElement);

        }

      } catch (Exception x) {
        // ignore until build
      }

    }

  }

  public void saveState(String folder) throws Exception {
    HeadwayLogger.info(" Saving " + Branding.getBrand().getAbbrevName() + " state to " + folder);
    File stateFile = new File(folder, BUILDER_STATE_FILENAME);
    // The parent is the given folder, created if needed; write errors propagate to the caller
    // after the stream is closed.
    stateFile.getParentFile().mkdirs();

    BufferedOutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(stateFile));
      long now = System.currentTimeMillis();
      writeXml(new XmlWriter(os));
      HeadwayLogger.info(" State saved in " + (System.currentTimeMillis() - now) + "ms");

    } finally {
      StreamUtil.close(os);
    }
  }

  public void writeXml(XmlWriter xw) {
    // The version, format and vendor attributes are exactly what StateRestoreHandler checks.
    // Settings are written before the graph because restoring the graph needs the settings.
    xw.startElement(builderTag);
    xw.attribute("version", "1.0");
    xw.attribute("format", "state");

    xw.attribute("vendor", Branding.getBrand().getVendor());
    xw.dateAttribute("generated-at", new Date());


    if (projectSettings != null) {
      projectSettings.writeSettings(xw);
    }

    if (clazzGraph != null) {
      clazzGraph.writeXml(xw);
    }

    xw.endElement(builderTag);
  }

  public boolean isLayeringConfigured() {
    return layeringRuntime != null;
  }

  public int getNumLayeringModels() {
    return layeringRuntime != null ? layeringRuntime.getGridCount() : 0;
  }

  public List getViolations() {
    // Returns the runtime's own list, or a new empty list when no runtime exists.
    return layeringRuntime != null ? layeringRuntime.getViolations() : new ArrayList();
  }

  public List getBuildViolations() {
    List results = new ArrayList();
    if (layeringRuntime != null) {
      // Each grid violation is wrapped with its grid's diagram; results run grid by grid, then in
      // each grid's violation order.
      for(int i=0; i < layeringRuntime.getGridCount();i++) {
        com.miretra.foundation.layering.runtime.RuntimeGrid grid = layeringRuntime.gridAt(i);
        List<LSRDependency> gridviolations = grid.getViolations();
        for(int j = 0; j < gridviolations.size();j++) {
          LSRDependency gridv = gridviolations.get(j);
          com.miretra.foundation.layering.runtime.api.BuildViolation bviolation = new com.miretra.foundation.layering.runtime.api.BuildViolation(gridv, grid.getDiagram());
          results.add(bviolation);
        }
      }
      
    }
    return results;
  }

  /**
   * <p>
   * Brings the class graph and the layering runtime up to date with the given
   * class folder and settings, then processes the changes of the class graph.
   * </p>
   *
   */
  public void build(UserSettings settings, String classFolder, String newzip, boolean repoModified,
      IRefreshMonitor monitor) {
    try {
      // The folder string is rewritten by the settings' exclude handling before any check uses it.
      classFolder = settings.processExcludes(classFolder);

      if (!shouldBuild(settings, classFolder, newzip, repoModified, monitor))
        return;

      boolean snapOrProjOrRepoChanged = projectSettings.isConnectionChanged(settings);
      boolean paramsChanged = projectSettings.isSettingsCheckDue();

      // Reconnects when the connection changed or a settings check is due; connect's result counts
      // as a connection change only if none was seen yet, i.e. the two are ORed. Example: no
      // connection change, check due, connect returns true, so connecting becomes true.
      if (snapOrProjOrRepoChanged || paramsChanged) {
        boolean rc = projectSettings.connect(settings);
        if (!snapOrProjOrRepoChanged) {
          snapOrProjOrRepoChanged = rc;
        }
        projectSettings.connecting = snapOrProjOrRepoChanged;
      } else {
        // Nothing changed: the new settings object is simply adopted and connecting cleared, so
        // later steps rerun only on their own triggers.
        projectSettings.settings = settings;
        projectSettings.connecting = false;
        projectSettings.checkConnected();
      }

      prepareBuildModel(snapOrProjOrRepoChanged, classFolder, newzip, paramsChanged);
      // load the name map of the snapshot
      loadNameMap(projectSettings.snapshot);
      // Runs after the name map load, so node processing sees the snapshot's names.
      processGraphChanges(monitor);
    } catch (Exception x) {
      // Any failure ends the build with a logged message only; the listener is not called unless
      // processing was reached.
      HeadwayLogger.warning(x.getMessage());
    }
  }

  @SuppressWarnings("unchecked")
  private void loadNameMap(Snapshot snap) {
    try {
      // openStream runs before the clear, so a missing name-map file leaves the previous shared
      // map unchanged.
      InputStream namemapFile = snap.getComponent("namemap.txt").openStream(false);
      ArtifactRef.namemap.clear();
      ArtifactRef.namemap.load(null, namemapFile, true);
    } catch (FileNotFoundException fnfx) {
      HeadwayLogger.info("No name-map in snapshot " + projectSettings.snapshot.getDisplayName());
    } catch (IOException iox) {
      HeadwayLogger.info("Could not load snapshot at this point. Required to load namemap.");
    }

  }

  private boolean shouldBuild(UserSettings settings, String classFolder, String newzip, boolean force,
      IRefreshMonitor monitor) {

    if ((settings == null) || (classFolder == null))
      return false; // no clients params or class folder to process

    if (!settings.isEnabled()) {
      return false; // plugin isn't enabled

    }
    // The force argument is the caller's repoModified flag, so on-demand builds run only when it
    // is true.
    if (settings.isOnDemand() && !force) {
      return false; // on demand only, and not forced

    }
    return true;

  }

  /**
   * <p>
   * Calculate the major steps that need to applied to the class model with
   * any new directions applied
   * </p>
   *
   */
  private void prepareBuildModel(boolean snapOrProjOrRepoChanged, String classFolder, String newzip,
      boolean paramsChanged) throws Exception {

    HeadwayLogger.info("\n=========================================" + "\nJBuilder directions ..."
        + "\n=========================================" + "\nsnapOrProjOrRepoChanged=" + snapOrProjOrRepoChanged);

    boolean classFolderChanged = projectSettings.classPathChanged(classFolder);
    HeadwayLogger.info("classPathChanged=" + classFolderChanged);

    boolean newzipChanged = projectSettings.compilationPathChanged(classFolder, newzip);
    HeadwayLogger.info("compilationPathChanged=" + newzipChanged);

    boolean filteringDirsChanged = false;
    boolean visibilityFiltersChanged = false;
    boolean diagramsChanged = false;
    boolean actionsChanged = false;

    // The include, filter, action and diagram checks run only when settings were due for a check
    // or are reconnecting; otherwise they stay false.
    if (paramsChanged || projectSettings.connecting) {
      filteringDirsChanged = projectSettings.hasIncludesChanged();
      HeadwayLogger.info("excludesChanged=" + filteringDirsChanged);

      visibilityFiltersChanged = projectSettings.hasFilterChanged();
      HeadwayLogger.info("transformsChanged=" + visibilityFiltersChanged);

      actionsChanged = projectSettings.actionsChanged();
      HeadwayLogger.info("actionsChanged=" + actionsChanged);

      diagramsChanged = projectSettings.diagramsChanged();
      HeadwayLogger.info("diagramsChanged=" + diagramsChanged);
    }
    HeadwayLogger.info("=========================================");

    // Each step below that runs sets connecting, which forces the following transform, compilation
    // path and runtime steps too. Example: a changed class folder creates a new graph, then
    // transforms are reapplied, the runtime is rebuilt and all nodes are processed.
    if ((clazzGraph == null) || filteringDirsChanged || classFolderChanged) {
      // use the class depot to connect to the class folder or jar folder
      clazzGraph = new ClassGraph(new ClassDepot(projectSettings.getClassLocations()), projectSettings.includeExternals);
      clazzGraph.setClassPath(projectSettings.classPath);
      projectSettings.connecting = true;
    }

    if (clazzGraph == null) {
      throw new PluginException("could not restore/load clazzgraph");
    }

    if (visibilityFiltersChanged || projectSettings.connecting) {
      clazzGraph.applyTransforms(new com.miretra.util.transform.TransformSet(projectSettings.getTransformations()));
      projectSettings.connecting = true;
      //
      // use transforms as current to reflect to check model
      // visibility/filtering
      //
    }

    if (newzipChanged || projectSettings.connecting) {
      clazzGraph.setCompilationPath(projectSettings.compilationPath);
      projectSettings.connecting = true;
    }

    // The graph is cleared and reloaded from the snapshot's base component; the loader fills
    // clazzGraph from its constructor.
    if ((clazzGraph.getSnapshotModel() == null) || snapOrProjOrRepoChanged) {
      // snapshot has changed re-load snapshot into java model
      clazzGraph.clear();

      SnapshotComponent cg = projectSettings.snapshot.getXBaseComponent(true);
      new com.miretra.assemblies.seaview.java.ClassGraphLoader(clazzGraph, cg.getLocation());
      projectSettings.connecting = true;
    }

    if ((layeringRuntime == null) || diagramsChanged || actionsChanged || projectSettings.connecting) {

      Element slsr;
      // Without diagram XML the runtime is set to null, which makes processChangedNodes skip all
      // layering work.
      if ((slsr = projectSettings.depot.getDiagramsAsElement()) != null) {

        layeringRuntime = new LayeringRuntime(slsr, true, false);

        layeringRuntime.setClassifier(new DependencyOrdering());
      } else {
        layeringRuntime = null;
      }

      projectSettings.connecting = true;
    }

    // load the action set and apply it if there is one
    if ((projectSettings != null) && (projectSettings.depot != null)) {
      try {
        Element setAsElement = projectSettings.depot.getActionsAsElement();
        if (setAsElement != null) {
          actionSet = new RestructuringSystem(setAsElement);
          // only allow valid and current action sets
          if (actionSet.isValid() && actionSet.getStatus().isCurrent()) {
            Codemap aset = actionSet.getCodemap();
            if (ActionSet.VERSION < aset.getVersion())
              HeadwayLogger.severe("Loading a newer SET than this plugin was compiled to support. "
                  + "Current version = v" + ActionSet.VERSION + ". Set version = v" + aset.getVersion());
            else
              HeadwayLogger.info("Loading a compatible SET this plugin was compiled to support (v"
                  + aset.getVersion() + ")");

            // Each action's from and to become a transform appended to the existing
            // transformations unless an equal one is present. Example: existing [A] with actions A
            // and B gives [A, B]. The merged list is applied and stored back into the settings.
            List newdeps = new ArrayList(projectSettings.getTransformations());
            for (int i = 0; i < aset.getActionCount(); i++) {

              final Transform dep = new Transform(ArtifactNamer.getInstance(), aset
                  .getAction(i).getFrom(), aset.getAction(i).getTo());

              if (!newdeps.contains(dep))
                newdeps.add(dep);

            }
            clazzGraph.applyTransforms(new com.miretra.util.transform.TransformSet(newdeps));
            projectSettings.setTransformations(newdeps);
          }
        }
      } catch (Exception x) {
    	  // Action set failures are printed and do not stop the build.
    	  x.printStackTrace();
      }
    }

  }

  /**
   * <p>
   * Process changes to the class model clazzGraph. A delta tells which
   * classes have been modified, having been either removed or added (or both
   * or neither), to the class folder since last build. NON-DELTA model,
   * everything has to be re-processed
   * </p>
   */
  @SuppressWarnings("unchecked")
  private void processGraphChanges(IRefreshMonitor monitor) {
    Delta delta = clazzGraph.refresh(monitor);
    // With no delta the graph is disposed and the runtime reset, and no nodes are processed.
    if (delta == null) {
      // real NON delta mode
      clazzGraph.dispose();
      if (layeringRuntime != null) {
        layeringRuntime.reset();
      }
    } else {
      processChangedNodes(delta);
    }
  }

  private void processChangedNodes(Delta delta) {
    try {
      // Returning here still runs the finally block, so the listener is notified even without
      // grids.
      if ((layeringRuntime == null) || (layeringRuntime.getGridCount() == 0)) {
        return;
      }

      // Change tracking is paused while edges are recomputed and resumed in finally, even if
      // processing throws.
      if (clazzGraph.getChangeTracker() != null) {
        clazzGraph.getChangeTracker().suspend();
        
      }

      // a null delta, or a new connection, processes all nodes
      if ((delta == null) || projectSettings.connecting) {
        HeadwayLogger.info("Processing all nodes");

        processAddedNodes(clazzGraph.nodeIterator());
      } else {

        // The lists are taken in a fixed order: those the logs call changed, then removed, then
        // added. Dead nodes from the changed list and all removed nodes only go through
        // beforeProcess.
        List nodes = delta.getNodes(2);
        HeadwayLogger.info("Processing changed nodes " + nodes.size());
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
          Node node = (Node) iter.next();
          if (node.isAlive()) {
            processNodeChanges(delta, node);
          } else {
            layeringRuntime.beforeProcess(node);
          }
        }
        nodes = delta.getNodes(1);
        HeadwayLogger.info("Processing removed nodes " + nodes.size());
        for (Iterator i = nodes.iterator(); i.hasNext();) {
          layeringRuntime.beforeProcess((Node) i.next());
        }

        nodes = delta.getNodes(0);
        HeadwayLogger.info("Processing added nodes " + nodes.size());
        processAddedNodes(nodes.iterator());
      }
      // Called once, after all three lists have been passed to the runtime.
      layeringRuntime.finishProcessing();
      

    } catch (Exception x) {
      HeadwayLogger.logStackTrace(x);

    } finally {

      if (clazzGraph.getChangeTracker() != null) {
    	  clazzGraph.getChangeTracker().resume();
        
      }

      // Always reached, and reports whether this build reconnected.
      listener.runtimeRefreshed(this, projectSettings.connecting);
    }
  }

  private void processNodeChanges(Delta delta, Node node) {

    ClassDependency edge;
    //
    // for the edges of the node, process additions and removals
    //
    for (Iterator i = node.edgeIterator(); i.hasNext();) {
      edge = (ClassDependency) i.next();

      // Edges are recomputed first, so exists and change state reflect the current graph. An
      // existing edge with change state 0 is added; a missing edge with change state 1 is removed;
      // other combinations are ignored.
      edge.recompute();

      if (edge.exists() && (edge.getChangeState() == 0)) {

        layeringRuntime.addDependency(edge, null);

      } else if (!edge.exists() && (edge.getChangeState() == 1)) {

        layeringRuntime.removeDependency(node, edge);

      }
    }
    // The delta's edge list 1 is also scanned, and edges whose source is this node are removed;
    // this covers edges the delta lists rather than the node.
    for (Iterator i = delta.getEdges(1).iterator(); i.hasNext();) {
      edge = (ClassDependency) i.next();

      edge.recompute();

      if (edge.getSource() == node) {
        layeringRuntime.removeDependency(node, edge);
      }
    }
  }

  private void processAddedNodes(Iterator i) {
    while (i.hasNext()) {

      Node node = (Node) i.next();

      // beforeProcess is called for every node, dead ones included, before dead nodes are skipped.
      layeringRuntime.beforeProcess(node);
      if (!node.isAlive())
        continue;

      Iterator ei = node.edgeIterator();
      while (ei.hasNext()) {
        ClassDependency edge = (ClassDependency) ei.next();

        edge.recompute();

        // Only edges that exist after recompute are added.
        if (edge.exists()) {
          layeringRuntime.addDependency(edge, null);
        }
      }
    }
  }
  
  /**
   * This refreshes the latest offenders set.  Should only be used on running the build.
   */
  public List getBuildOffenders() {
	  // Unlike the panel refresh, failures are thrown rather than shown. A missing file and any
	  // other failure, including an item that is not a NavigatableItem, become RuntimeExceptions
	  // with different messages.
	  List collector = new ArrayList();
	    try {
	        ModelGraph graph = new ModelGraph(null, null);
	        SnapshotComponent sc = projectSettings.snapshot.getComponent("xs-offenders.hsx");
	        List loadedOffendersData = new com.miretra.seaview.pages.collectors.OffendersCollector().collect(sc.getLocation(), languagePack,
	            graph.root);
	        HeadwayLogger.info("Generating offender data ");
	        if (loadedOffendersData != null && loadedOffendersData.size() > 0) {
	        	for(int i=0; i < loadedOffendersData.size();i++) {
	        		collector.add((com.miretra.foundation.navigatable.NavigatableItem) loadedOffendersData.get(i));
	        	}
	        }
	    } catch (FileNotFoundException nfx) {
	    	throw new RuntimeException("No offenders file associated with selected snapshot");
	      } 
	      catch (Exception ax) {
	    	  throw new RuntimeException("Offenders file could not be loaded");
	      }
	      return collector; 
	  }

  /**
   * Every item gets class 0; a dependency that is both violating and new gets 0x1000000, and every
   * other dependency gets 0x4000000.
   */
  private class DependencyOrdering extends DependencyClassifier {

    @SuppressWarnings("unused")
    @Override
    public int classifyItem(Object o) {
      return 0;
    }

    @Override
    public int classifyDependency(LSRDependency dep) {
      ClassDependency jdep = (ClassDependency) dep;

      return (jdep.isViolating()) && (jdep.isNew()) ? 0x1000000 : 0x4000000;
    }
  }

  /**
   * Routes parse events to a delegate chosen by element name: the settings element delegates to
   * new BuilderSettings, and the graph root to a new ClassGraph. Nested elements go to whichever
   * delegate is current.
   */
  private class StateRestoreHandler implements XmlSerializable {

    private XmlSerializable handler = null;

    public void startElement(String name, PropertyMap props) throws Exception {
      // The root element is only checked, never delegated; a wrong version, format or vendor
      // throws and stops the parse.
      if (builderTag.equals(name)) {

        if (!props.getString("version").equals("1.0"))
          throw new PluginException("incompatible version in state file");
        if (!props.getString("format").equals("state"))
          throw new PluginException("not a state file");

        if (!props.getString("vendor").equals(Branding.getBrand().getVendor()))
          throw new PluginException("incompatible vendor in state file");

        return;
      }

      else if (BuilderSettings.BUILDER_SETTINGS_TAG.equals(name)) {
        projectSettings = new BuilderSettings(languagePack, props);
        handler = projectSettings;
      }

      else if (Graph.rootTag.equals(name)) {
        // Needs projectSettings from an earlier settings element; the graph is configured from
        // those settings before it reads its own content.
        loadNameMap(projectSettings.snapshot);
        clazzGraph = new ClassGraph(new ClassDepot(projectSettings.getClassLocations()), projectSettings.includeExternals);
        clazzGraph.setClassPath(projectSettings.classPath);
        clazzGraph.applyTransforms(new com.miretra.util.transform.TransformSet(projectSettings.getTransformations()));
        clazzGraph.setCompilationPath(projectSettings.compilationPath);
        handler = clazzGraph;
      }

      // Any element outside the settings and graph elements, with no delegate set, aborts the
      // restore.
      if (handler != null)
        handler.startElement(name, props);
      else
        throw new PluginException(name + ": no handler set for JBuilder state restore " + "- sequence of XML tags is not supported");

    }

    public void endElement(String name) throws Exception {
      // The delegate sees its closing tag before it is detached.
      if (handler != null) {
        handler.endElement(name);
      }

      if (BuilderSettings.BUILDER_SETTINGS_TAG.equals(name)) {
        handler = null;
        Element slsr;
        try {
          // The runtime is built as soon as the settings close, so it exists even if no graph
          // follows.
          if ((slsr = projectSettings.depot.getDiagramsAsElement()) != null) {
            layeringRuntime = new LayeringRuntime(slsr, true, false);
            layeringRuntime.setClassifier(new DependencyOrdering());
          }
        } catch (Exception x) {
          // ignore until build
        }
      }

      else if (Graph.rootTag.equals(name)) {
        handler = null;
        Element slsr;
        try {
          // Once the graph closes, the runtime is rebuilt and processChangedNodes(null) replays
          // every node, which also notifies the listener.
          if ((slsr = projectSettings.depot.getDiagramsAsElement()) != null) {

            layeringRuntime = new LayeringRuntime(slsr, true, false);
            layeringRuntime.setClassifier(new DependencyOrdering());
            processChangedNodes(null);
          }
        } catch (Exception x) {
          // ignore until build
        }
      }
    }
  }

}
