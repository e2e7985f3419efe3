package com.miretra.widgets.layering.view2;

import com.miretra.widgets.offenders.OffendersTablePanel;
import com.miretra.widgets.tables.ActionsTablePanel;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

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

  /**
   * All pages, one tab each.
   */
  public JComponent createPages() {
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab("Diagrams", createDiagramsPanel());
    tabs.addTab("Violations", createViolationsPanel());
    tabs.addTab("Problems", createProblemsPanel());
    tabs.addTab("Offenders", createOffendersPanel());
    tabs.addTab("Actions", createActionsPanel());
    return tabs;
  }
}
