/*
 * Builds the pages of an architecture plugin. Subclasses supply each panel through the create
 * methods; the public getters wrap the panel they create with listeners, and createPages puts one
 * panel of each kind into its own tab. Each getter call and createPages call the create methods
 * anew. For table pages, the DependencyTable is found by a depth-first search of the component
 * tree. Both the listener wiring and getFirstSelectedItem depend on that search.
 */
package com.miretra.widgets.layering.view2;

import com.miretra.widgets.offenders.OffendersTablePanel;
import com.miretra.widgets.tables.ActionsTablePanel;

import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.table.DependencyTable;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.MouseInputListener;

/**
 * Builds the pages an architecture plugin shows (diagrams, violations, problems, offenders, actions) and puts
 * them together as tabs.
 */
public abstract class ComponentFactory {

  protected abstract DiagramSelectorPanel createDiagramsPanel();

  protected abstract DependencyTablePanel createViolationsPanel();

  protected abstract DependencyTablePanel createProblemsPanel();

  protected abstract OffendersTablePanel createOffendersPanel();

  protected abstract ActionsTablePanel createActionsPanel();

  /** The diagrams page, telling the listeners about the diagram shown and its selection. */
  public JComponent getDiagramsComponent(ILWStateListener stateListener, ILWModelListener modelListener) {
    // Both listeners go straight to the diagrams page as given.
    DiagramSelectorPanel page = createDiagramsPanel();
    page.addStateListener(stateListener);
    page.addModelListener(modelListener);
    return page;
  }

  public JComponent getViolationsTableComponent(MouseInputListener listener) {
    return listenTo(createViolationsPanel(), listener);
  }

  public JComponent getProblemsTableComponent(MouseInputListener listener) {
    return listenTo(createProblemsPanel(), listener);
  }

  public JComponent getOffendersTableComponent(MouseInputListener listener) {
    return listenTo(createOffendersPanel(), listener);
  }

  public JComponent getActionsTableComponent(MouseInputListener listener) {
    return listenTo(createActionsPanel(), listener);
  }

  /** The first selected row of a table page made here, or null. */
  public Object getFirstSelectedItem(JComponent page) {
    DependencyTable table = tableOf(page);
    // getSelectedRow gives -1 when no row is selected, so the index is checked before
    // getRowObject. A page without a table also gives null.
    return table != null && table.getSelectedRow() >= 0 ? table.getRowObject(table.getSelectedRow()) : null;
  }

  private static JComponent listenTo(JComponent page, MouseInputListener listener) {
    DependencyTable table = tableOf(page);
    // One listener is added for both clicks and motion, since a MouseInputListener handles both.
    // With no table or no listener, the page comes back unchanged.
    if (table != null && listener != null) {
      table.addMouseListener(listener);
      table.addMouseMotionListener(listener);
    }
    return page;
  }

  /**
   * The search goes depth-first in child order and stops at the first DependencyTable found, so on
   * a page holding two tables only the first is used.
   */
  private static DependencyTable tableOf(Component c) {
    if (c instanceof DependencyTable)
      return (DependencyTable) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        DependencyTable table = tableOf(child);
        if (table != null)
          return table;
      }
    return null;
  }

  /**
   * All pages, one tab each.
   */
  public JComponent createPages() {
    // Tabs are added in a fixed order, index 0 Diagrams through index 4 Actions. No listeners are
    // attached to these panels.
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab("Diagrams", createDiagramsPanel());
    tabs.addTab("Violations", createViolationsPanel());
    tabs.addTab("Problems", createProblemsPanel());
    tabs.addTab("Offenders", createOffendersPanel());
    tabs.addTab("Actions", createActionsPanel());
    return tabs;
  }
}
