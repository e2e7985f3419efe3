/*
 * Tracks which diagram row of the diagram views window is selected, and keeps that index, the
 * table selection and the browser's navigation in step. Project events attach it to the
 * application's runtime layering. Model edits from that runtime arrive in editPerformed and become
 * a new selection on the Swing event thread. User selections in the table arrive through
 * valueChanged, but only between startListening and stopListening. While not listening, edits
 * still update selectedIndex but leave the table and navigation alone.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.edit.DeleteDiagramAction;
import com.miretra.foundation.layering.edit.InsertDiagramAction;
import com.miretra.foundation.layering.edit.LinkCellAction;
import com.miretra.foundation.layering.edit.ModifyModelAction;
import com.miretra.foundation.layering.edit.ReloadModelAction;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeDiagram;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.perspective.Perspective;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class manages the current diagram row selection, i.e. the currently
 * displayed row in the diagram views window.
 *
 */
public class DiagramRowSelector implements ProjectListener, ModelListener, ListSelectionListener {

  /*-----------------------------------------------------------------------
  variables
  -----------------------------------------------------------------------*/
  private final DiagramSelectorWindowlet window;

  private final Browser context;
  /**
   * Null whenever no project is open or the layering manager returned no runtime; every method
   * below checks for null before using it.
   */
  MutableRuntime runtime;

  /**
   * Index into the runtime's diagrams, or -1 for no selection; it can go stale after edits, which
   * is why getSelectedEntry range-checks it.
   */
  private int selectedIndex = -1;

  /**
   * True only while this object is registered on the table's selection model; selectRow and
   * editPerformed touch the table and navigation only when it is set.
   */
  private boolean listening = false;

  /*-----------------------------------------------------------------------
  constructor
  -----------------------------------------------------------------------*/
  DiagramRowSelector(DiagramSelectorWindowlet window, Browser context) {

    this.window = window;
    this.context = context;

    //add listeners
    context.getApplication().addProjectListener(this);
  }

  /*-----------------------------------------------------------------------
  Listeners
  -----------------------------------------------------------------------*/
  void startListening() {
    listening = true;
    window.diagramTable.getSelectionModel().addListSelectionListener(this);
  }

  void stopListening() {
    listening = false;
    window.diagramTable.getSelectionModel().removeListSelectionListener(this);
  }

  /*-----------------------------------------------------------------------
  gets, sets
  -----------------------------------------------------------------------*/
  public RuntimeDiagram getSelectedEntry() {
    // Returns null rather than failing when the index is -1 or past the end, for instance after
    // the last diagram was removed.
    if (runtime != null && selectedIndex >= 0 && selectedIndex < runtime.getDiagramCount()) {
      return runtime.getDiagram(selectedIndex);
    } else {
      return null;
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /*-----------------------------------------------------------------------
  ProjectListener methods
  -----------------------------------------------------------------------*/
  public void projectOpened(ProjectModel project) {

    //get runtime layering
    runtime = context.getApplication().getLayeringManager().getRuntime();

    // Registers for model edits so editPerformed can move the selection, and starts at row 0, or
    // at -1 when the runtime has no diagrams.
    if (runtime != null) {
      runtime.addModelListener(this);
      selectedIndex = firstRowIndex();
    }
  }

  public void projectUpdated(ProjectModel project) {
    // An update is handled like a fresh open: the runtime is fetched again and the selection goes
    // back to the first row.
    projectOpened(project);
  }

  public void projectPerspectiveChanged(Perspective perspective) {
  }

  public void projectLoaded(ProjectModel project) {
  }

  public void projectCompared(ProjectModel project, Snapshot baseline) {
  }

  public void projectDecorated(ProjectModel model) {
  }

  public void projectUnloaded(ProjectModel project) {
  }

  public void projectClosed(ProjectModel project) {

    // Detaches from the runtime before dropping it, so later edits to it no longer reach this
    // selector.
    if (runtime != null) {
      runtime.removeModelListener(this);
      runtime = null;
    }

    selectedIndex = -1;
  }

  /*-----------------------------------------------------------------------
  ModelListener methods
  -----------------------------------------------------------------------*/
  public void editPerformed(final LayeringEntry entry) {

    //run on the event queue
    SwingUtilities.invokeLater(new Runnable() {

      // Deferred with invokeLater so the table is touched on the Swing event thread rather than on
      // the thread that reported the edit.
      public void run() {
        if (entry instanceof InsertDiagramAction) {

          //select last row
          selectRow(lastRowIndex(), false);
        } else if (entry instanceof LinkCellAction
                || entry instanceof ModifyModelAction) {

          //select the row of the edited model
          selectRow(indexOf(entry.getModel()), false);
        } else if (entry instanceof ReloadModelAction) {

          //select first row
          selectRow(firstRowIndex(), true);
        } else if (entry instanceof DeleteDiagramAction) {

          //try to stay at the same index
          int index = selectedIndex;
          // Stays on the same index unless it now lies past the end: with three diagrams and the
          // last (index 2) deleted, lastRowIndex is 1, so the selection moves to 1; deleting the
          // only diagram turns 0 into -1.
          index = (index > lastRowIndex()) ? index - 1 : index;

          // Forced because the index may be unchanged while the diagram at it is now a different
          // one.
          selectRow(index, true);
        } else {

          //on all other edits lets just repaint the list to note any changes
          window.diagramTable.repaint();
        }

        //update diagrams
        if (listening) {
          // Runs for every kind of edit, including those that only repaint the table.
          window.updateDiagram();
        }
      }

    });

  }

  /*-----------------------------------------------------------------------
  Selection management
  -----------------------------------------------------------------------*/
  private void selectRow(int index, boolean force) {

    //note changed
    boolean changed = selectedIndex != index;
    selectedIndex = index;

    if (listening) {

      //update list selection
      window.diagramTable.getSelectionModel().removeListSelectionListener(this);

      // The listener is removed around the programmatic selection so it does not come back through
      // valueChanged and onSelectionChanged and navigate a second time.
      window.diagramListModel.setRuntime(runtime);
      window.diagramTable.getSelectionModel().setSelectionInterval(index, index);

      window.diagramTable.getSelectionModel().addListSelectionListener(this);

      //update title etc
      if (changed || force) {
        // Navigation fires only when the index moved or the caller forces it.
        context.navigate(new DiagramNavigation(window, getSelectedEntry()));
      }
    }
  }

  /**
   * Fired when the selected list entry is changed. Updates the diagram.
   */
  public void valueChanged(ListSelectionEvent e) {
    // Skips the intermediate events of a drag or multi-step change, so the diagram is updated
    // once.
    if (!e.getValueIsAdjusting()) {
      onSelectionChanged();
    }
  }

  void onSelectionChanged() {
    // getSelectedRow gives -1 when the table has no selection, which getSelectedEntry turns into a
    // null diagram.
    selectedIndex = window.diagramTable.getSelectedRow();

    window.updateDiagram();

    //notify context
    context.navigate(new DiagramNavigation(window, getSelectedEntry()));
  }

  /*-----------------------------------------------------------------------
  List managements
  -----------------------------------------------------------------------*/
  /**
   * @return index of first row, or -1 if there is none
   */
  private int firstRowIndex() {
    return (runtime != null && runtime.getDiagramCount() > 0) ? 0 : -1;
  }

  /**
   * @return index of last row, or -1 if there is none
   */
  private int lastRowIndex() {
    // Also -1 for an empty runtime, since the count is 0.
    return (runtime != null) ? runtime.getDiagramCount() - 1 : -1;
  }

  private int indexOf(Grid model) {

    if (runtime != null) {
      for (int i = 0; i < runtime.getDiagramCount(); i++) {
        // Matches by identity, not equals, so only the very grid object held by the runtime is
        // found; otherwise -1 is returned.
        if (runtime.getGrid(i) == model) {
          return i;
        }
      }
    }

    return -1;
  }
}
