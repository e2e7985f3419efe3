/*
 * Shows the grids of a GridSet as a single-selection list of names beside a scrolled
 * LayeringDiagram of the selected grid, in a horizontal split pane. setLayeringSystem refills the
 * names in grid order and selects the first one. The list then fires a selection event to
 * valueChanged, which passes the grid at that index to show; an empty or null set goes straight to
 * show(null). show moves each registered model listener from the old diagram to a newly built one,
 * then tells each state listener which grid is shown.
 */
package com.miretra.widgets.layering.view2;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.GridSet;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.layering.DiagramListener;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The diagrams of a layering system: a list of their names, and the selected one drawn beside it. Model and
 * state listeners are told about the diagram shown.
 */
public abstract class DiagramSelectorPanel extends JPanel implements ListSelectionListener {

  /**
   * Row i holds the name of grid i, so a list index is also a grid index.
   */
  private final DefaultListModel names = new DefaultListModel();
  private final JList list = new JList(names);
  private final JScrollPane diagramScroll = new JScrollPane();
  private final List<ILWModelListener> modelListeners = new ArrayList<ILWModelListener>();
  private final List<ILWStateListener> stateListeners = new ArrayList<ILWStateListener>();
  private final IconFactory iconFactory = new IconLoader(ResourceUtil.getResource("/images/"));
  private GridSet gridSet;
  /**
   * The diagram on display, or null; show replaces it on every settled selection change.
   */
  private LayeringDiagram diagram;

  public DiagramSelectorPanel() {
    this(null);
  }

  public DiagramSelectorPanel(GridSet gridSet) {
    super(new BorderLayout());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(this);
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), diagramScroll), BorderLayout.CENTER);
    // This runs during construction, so createDiagramListener may be called before a subclass's
    // own fields are set.
    setLayeringSystem(gridSet);
  }

  /**
   * The display options the diagrams are drawn with; subclasses supply their own.
   */
  protected abstract DiagramListener createDiagramListener();

  public IconFactory getIconFactory() {
    return iconFactory;
  }

  /**
   * Shows the diagrams of the given system, the first one selected.
   */
  public void setLayeringSystem(GridSet gridSet) {
    this.gridSet = gridSet;
    names.clear();
    for (int i = 0; gridSet != null && i < gridSet.getGridCount(); i++)
      names.addElement(gridSet.getGrid(i).getName());
    if (!names.isEmpty())
      list.setSelectedIndex(0);
    else
      show(null);
  }

  public void setEnabledAll(boolean enabled) {
    list.setEnabled(enabled);
    if (diagram != null)
      diagram.setEnabled(enabled);
  }

  public void addModelListener(ILWModelListener listener) {
    modelListeners.add(listener);
    // show attaches listeners only to diagrams it builds, so the diagram already shown needs the
    // new listener here.
    if (diagram != null)
      diagram.addModelListener(listener);
  }

  public void addStateListener(ILWStateListener listener) {
    // The listener hears nothing until the next call to show.
    stateListeners.add(listener);
  }

  /**
   * The models selected in the diagram shown, or null.
   */
  public List getSelectedItems() {
    return diagram != null ? diagram.getSelectedItems() : null;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the interim events of a selection that is still changing, so a diagram is built once
    // per settled choice.
    if (!e.getValueIsAdjusting()) {
      int i = list.getSelectedIndex();
      // With no selection (index -1), nothing is shown.
      show(i >= 0 && gridSet != null ? gridSet.getGrid(i) : null);
    }
  }

  private void show(Grid grid) {
    // Detaching stops the replaced diagram from still reporting to the listeners.
    if (diagram != null) {
      for (ILWModelListener l : modelListeners)
        diagram.removeModelListener(l);
    }
    if (grid == null) {
      diagram = null;
      diagramScroll.setViewportView(null);
    } else {
      diagram = new LayeringDiagram(grid, null, null, createDiagramListener(), true, null);
      for (ILWModelListener l : modelListeners)
        diagram.addModelListener(l);
      diagramScroll.setViewportView(diagram);
    }
    // Holds the shown grid alone, or is an empty list when nothing is shown.
    List path = new ArrayList();
    if (grid != null)
      path.add(grid);
    for (ILWStateListener l : stateListeners)
      l.selectedDiagramChanged(this, path, getSelectedItems());
  }
}
