package com.miretra.assemblies.plugin;

import com.miretra.assemblies.plugin.settings.ISettingsPanel;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * A build plug-in: checks the classes of a build against the architecture of a snapshot and
 * offers the results as data and as Swing components.
 */
public interface IBuilder {

  /** The file, in the folder given to saveState and restoreState, that holds the builder state. */
  String BUILDER_STATE_FILENAME = "builder-state.xml";

  ISettingsPanel getSettingsPanel();

  void saveState(String folder) throws Exception;

  void restoreState(String folder) throws Exception;

  /** Checks the class folder (and compilation path) with the given settings. */
  void build(UserSettings settings, String classFolder, String newzip, boolean repoModified,
      IRefreshMonitor monitor);

  int getNumLayeringModels();

  void refreshGUIComponents(boolean layeringFileChanged, boolean modelsChanged);

  JComponent getDiagramsComponent(ILWStateListener stateListener, ILWModelListener modelListener);

  JComponent getViolationsTableComponent(MouseInputListener listener);

  JComponent getProblemsTableComponent(MouseInputListener listener);

  JComponent getOffendersTableComponent(MouseInputListener listener);

  JComponent getActionsTableComponent(MouseInputListener listener);

  /** The first selected row of one of the table components, or null. */
  Object getFirstSelectedItem(JComponent table);

  /** The violations of the last build. */
  List getBuildViolations();

  /** The offenders published with the snapshot. */
  List getBuildOffenders();

  /** The restructuring actions published with the snapshot. */
  List getBuildActionsList();
}
