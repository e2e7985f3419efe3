/*
 * Shows a graph's items and dependencies as two table tabs. When the state's "flat" attribute is
 * true, it uses a plain tabbed panel; otherwise it uses a ScopeView, whose Scope menu restricts
 * the tabs to one decoration. One NodeLabelRenderer labels the item and edge-end columns.
 * Navigation records an origin node, which the Dependencies tab uses as the primary of the
 * navigation event it fires when a table event bounces back. A popup provider adds Select all,
 * Deselect all and Invert selection actions that rebuild the selection from the rows of the
 * clicked table. Switching tabs calls notifyUpdated.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.partition.Attachment;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Relation;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.excludes.ExcludeFromProjectMenu;
import com.miretra.seaview.browser.common.metrics.EdgeEndColumn;
import com.miretra.seaview.browser.common.metrics.ItemColumn;
import com.miretra.seaview.browser.common.metrics.NewItemColumn;
import com.miretra.seaview.browser.common.metrics.UsageColumn;
import com.miretra.seaview.browser.common.metrics.WeightColumn;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.ContextSelectionListener;
import com.miretra.util.xml.AttributeReader;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.clipboard.CopyMenuProvider;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.matrix.DependenciesTab;
import com.miretra.widgets.matrix.ItemsTab;
import com.miretra.widgets.matrix.TabbedInfoPanel;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.MenuProvider;
import com.miretra.widgets.table.DependencyTable;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Displays the contents of the navigation target using a table
 * based interface.
 */

public class GraphExplorerWindowlet extends BaseWindowlet {

  /**
   * These view flags belong to this browser and are shared by the info panel and both tabs.
   */
  protected final ViewFlags manager;
  protected final TabbedInfoPanel explorerView;
  /**
   * Read once from the state. It decides the panel type, whether the Scope menu exists, and how
   * navigated sets the origin.
   */
  protected final boolean flat;

  private final NodeLabelRenderer scope;
  /**
   * Null in flat mode. Only ScopeView uses scopeMenu and scopeGroup, and ScopeView is created only
   * in non-flat mode.
   */
  private final JMenu scopeMenu;
  private final ButtonGroup scopeGroup;

  /**
   * The node the Dependencies tab navigates from. navigated sets it and onNew clears it.
   */
  private HiNode origin;

  public GraphExplorerWindowlet(Browser browser, Element state) {
    super(browser, state);

    this.manager = ViewFlags.forBrowser(browser);
    this.flat = new AttributeReader(state).getBoolean("flat", false);
    if (flat) {
      explorerView = new TabbedInfoPanel(manager, false);
      scopeMenu = null;
      scopeGroup = null;
    } else {
      scopeMenu = addMenu("Scope");
      scopeGroup = new ButtonGroup();
      // The menu and group must be assigned before this line. ScopeView's entireGraph initializer
      // adds an item to them, and its constructor calls onFinish, which selects that item.
      explorerView = new ScopeView();
    }

    // Must be created before the tabs, because their columns receive the renderer when they are
    // constructed.
    this.scope = new NodeLabelRenderer(browserContext, flat, false);

    explorerView.addTab(new ItemsView(), "Items");
    explorerView.addTab(new DependenciesView(), "Dependencies");

    explorerView.getTabbedPane().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        notifyUpdated();
      }
    });

    providers.addProvider(new CopyMenuProvider());
    providers.addProvider(new GraphExplorerWindowlet.PopupMenuProvider());
    providers.addProvider(new ExcludeFromProjectMenu(browser, this));
  }

  public String getDefaultTitle() {
    return "Graph contents";
  }

  public Component getContent() {
    return explorerView.createComponent();
  }

  @Override
  protected void onChange(ModelGraph graph) {
  }

  @Override
  protected void onNew(ModelGraph graph) {
    // After a new graph, the Dependencies tab cannot navigate until the next navigation event sets
    // an origin.
    this.origin = null;
    scope.setNode(origin);
  }

  public void navigated(NavigationEvent event) {
    // In flat mode, an Attachment supplemental supplies the origin and also retargets the
    // renderer. Otherwise the primary node becomes the origin and the renderer is left alone.
    if (this.flat && event.getSupplemental() instanceof Attachment) {
      origin = ((Attachment) event.getSupplemental()).getNode();
      scope.setNode(origin);
    } else {
      origin = event.getPrimary();
    }
  }

  public HiNode getSingleSelectedNode() {
    return NodeConverter.toHiNode(explorerView.getItem().getSelection().single());
  }

  @Override
  public HiSelection getHiSelection() {
    // Copies the keys of the currently selected tab's selection into a new NodeSelection.
    return new NodeSelection(explorerView.getSelectedTab().getSelection().copyKeys());
  }

  private class SelectAllAction extends SelectionAction {
    SelectAllAction() {
      super(new ActionDescriptor("Select all"));
    }

    @Override
    protected boolean accepts(ModelItem item) {
      return true;
    }
  }

  private class DeselectAllAction extends SelectionAction {
    DeselectAllAction() {
      super(new ActionDescriptor("Deselect all"));
    }

    @Override
    protected boolean accepts(ModelItem item) {
      return false;
    }
  }

  private class InvertSelectionAction extends SelectionAction {
    InvertSelectionAction() {
      super(new ActionDescriptor("Invert selection"));
    }

    @Override
    protected boolean accepts(ModelItem item) {
      // Because execute replaces the whole selection, this keeps only rows whose attribute state
      // equals 2.
      return item.getAttributes().getState() == 2;
    }
  }

  /**
   * Subclasses only decide row by row. execute collects the accepted rows of the bound table into
   * a fresh SelectionSet and selects it in the current tab. Select all therefore accepts every
   * row, and Deselect all selects an empty set.
   */
  private abstract class SelectionAction extends BoundAction {

    /**
     * Null until PopupMenuProvider binds the table of the event that opened the menu.
     */
    DependencyTable table;

    protected abstract boolean accepts(ModelItem item);

    SelectionAction(ActionDescriptor name) {
      super(name);
    }

    @Override
    public void execute(Action action) {
      try {
        com.miretra.foundation.partition.SelectionSet selection = new com.miretra.foundation.partition.SelectionSet();
        for (int i = 0; i < table.getRowCount(); i++) {
          ModelItem item = (ModelItem) table.getRowObject(i);
          if (accepts(item)) selection.addNode(item);
        }
        explorerView.getSelectedTab().getItem().select(null, selection);
      } catch (Exception ex) {
        HeadwayLogger.info("Non-critical error in graph explorer windowlet popup selection handler. Stacktrace follows");
        HeadwayLogger.logStackTrace(ex);
      }
    }
  }

  public class PopupMenuProvider implements MenuProvider {

    /**
     * The same three action instances are reused for every popup. Each addCopyItems call retargets
     * them at the event's target, which is cast to DependencyTable.
     */
    private final SelectionAction[] actions;

    PopupMenuProvider() {
      this.actions = new SelectionAction[]{new SelectAllAction(), new DeselectAllAction(), new InvertSelectionAction()};
    }

    public void addCopyItems(JPopupMenu menu, InteractionEvent event) {
      for (int i = 0; i < actions.length; i++) {
        actions[i].table = (DependencyTable) event.getTarget();
        menu.add(actions[i].getAction());
      }
    }

  }

  private class ItemsView extends ItemsTab {
    ItemsView() {
      super(manager, false);
      model.addColumn(new ItemColumn(scope));
      table.setModel(model);
      // Selection changes in the table go to the windowlet through ContextSelectionListener, and
      // registering the table with the providers lets the popup providers act on it.
      table.getSelectionModel().addListSelectionListener(new ContextSelectionListener(GraphExplorerWindowlet.this, true));

      providers.register(table);
    }
  }

  private class DependenciesView extends DependenciesTab {

    DependenciesView() {
      super(manager, false);

      // Columns in order: end 0, usage, end 1, weight, the tab's MFS column, and the new-item
      // column.
      model.addColumn(new EdgeEndColumn(scope, (byte) 0));
      model.addColumn(new UsageColumn(browserContext));

      model.addColumn(new EdgeEndColumn(scope, (byte) 1));
      model.addColumn(new WeightColumn(browserContext));

      model.addColumn(new DependenciesTab.MfsColumn());

      model.addColumn(new NewItemColumn(browserContext));
      table.setModel(model);
      table.getSelectionModel().addListSelectionListener(new ContextSelectionListener(GraphExplorerWindowlet.this, true));

      providers.register(table);
    }

    @Override
    public void eventBounced(Object event) {

      // After the base handling, a Relation is passed only when exactly one row is selected. Zero
      // or several rows send null: for example, three selected rows produce an event with a null
      // relation. Without an origin, nothing is sent and only a log line is written.
      super.eventBounced(event);

      int[] selection = table.getSelectedRows();
      Relation r = selection.length == 1 ?
          (Relation) model.getRowObject(selection[0]) : null;

      if (origin != null) {
        NavigationEvent n_ = new NavigationEvent(GraphExplorerWindowlet.this, origin, null, r, false);
        browser.navigateTo(n_);

      } else {
        HeadwayLogger.info("GraphExplorerWindowlet can't fire navigated cos there is no origin");
      }

    }
  }

  /**
   * Keeps the Scope menu with "Entire graph" first and one radio item for each decoration reported
   * through onLeaf. All items share scopeGroup, so only one scope is selected at a time.
   */
  private class ScopeView extends TabbedInfoPanel {

    private final ScopeMenuItemAction entireGraph = new ScopeMenuItemAction(null);

    ScopeView() {
      super(manager, false);
      onFinish();
    }

    @Override
    protected void onClear() {

    }

    @Override
    protected void onLoaded() {
      // Removes every item after the first from both the menu and the group, so "Entire graph"
      // survives reloads. Example: with four items, index 1 is removed three times.
      while (scopeMenu.getMenuComponentCount() > 1) {
        AbstractButton item = (AbstractButton) scopeMenu.getMenuComponent(1);
        scopeMenu.remove(item);
        scopeGroup.remove(item);
      }
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onLeaf(Decoration decoration) {
      // The constructor adds the new item to the menu and the group, so no reference needs to be
      // kept here.
      new ScopeMenuItemAction(decoration);
    }

    @Override
    protected void onFinish() {
      // Selects "Entire graph" and resets the tabs to no decoration.
      scopeGroup.setSelected(entireGraph.m.getModel(), true);
      updateTabs(null);
    }

    @Override
    protected void updateTabs(Decoration s_) {
      // The title becomes the default title alone, or the default title followed by ": " and the
      // decoration.
      super.updateTabs(s_);
      if (s_ == null)
        GraphExplorerWindowlet.this.setTitle(getDefaultTitle());
      else
        GraphExplorerWindowlet.this.setTitle(getDefaultTitle() + ": " + s_);
    }

    /**
     * The label is "Entire graph" for null, otherwise the decoration's text. Choosing the item
     * calls updateTabs with its decoration.
     */
    private class ScopeMenuItemAction extends AbstractAction {
      final Decoration s_;
      final JRadioButtonMenuItem m;

      ScopeMenuItemAction(Decoration s_) {
        super(s_ == null ? "Entire graph" : s_.toString());
        this.s_ = s_;
        this.m = new JRadioButtonMenuItem(this);
        scopeMenu.add(m);
        scopeGroup.add(m);
      }

      public void actionPerformed(ActionEvent e) {
        updateTabs(s_);
      }
    }
  }

}
