package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.excludes.ExcludeFromProjectMenu;
import com.miretra.seaview.browser.common.metrics.ItemColumn;
import com.miretra.seaview.browser.common.metrics.RelativeSizeColumn;
import com.miretra.seaview.browser.common.metrics.RowItemList;
import com.miretra.seaview.browser.common.metrics.TotalSizeColumn;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.browser.windowlets.ContextSelectionListener;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.Strings;
import com.miretra.widgets.buttons.BoundAction;
import com.miretra.widgets.table.DependencyTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

/**
 * Drilldown table showing one level of the node hierarchy. As navigation policy it attaches the
 * current XS metric to broadcast events and turns metric-only events into a recalculation job.
 */
public class XSDistributionWindowlet extends BaseWindowlet
    implements ListSelectionListener, NavigationPolicy {

  private final DependencyTable table;
  private final JScrollPane scrollPane;
  private final BoundAction goUpAction;
  /**
   * Created only by rebuildModel, on a metric-change event or the first navigation; onNew checks for
   * it still being null.
   */
  private RowItemList tableModel = null;
  /**
   * When null, the size column shows relative size; otherwise it shows total size for this metric.
   */
  private ThresholdMetric metric = null;

  public XSDistributionWindowlet(Browser host, Element el) {
    super(host, el);

    // set up UI components
    table = new DependencyTable(true);
    // Single selection keeps getSelectedRow and getSingleSelectedNode referring to one row.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    scrollPane = table.getScrollPane();

    //
    // set up tool bar
    //
    toolBar.add(this.browserContext.getWindow().getButtonFactory().createToolBarButton(host.upAction));
    // go up to root
    goUpAction = new GoUpAction();
    toolBar.add(this.browserContext.getWindow().getButtonFactory().createToolBarButton(goUpAction.getActionDescriptor()));

    // set up tooltips
    ToolTipManager.sharedInstance().registerComponent(table);

    // listen to table selections 
    table.getSelectionModel().addListSelectionListener(this);
    table.addMouseListener(new DrilldownMouseListener());
    table.getSelectionModel().addListSelectionListener(new ContextSelectionListener(this, true));

    // menu providers
    providers.addCopyTable(table);
    providers.addProvider(new ExcludeFromProjectMenu(host, this));

    // this table decides the navigation of its browser (the xs windowlets hear what it broadcasts)
    host.setNavigationPolicy(this);
  }

  public Component getContent() {
    return scrollPane;
  }

  public String getDefaultTitle() {
    return "Drilldown";
  }

  @Override
  public HiSelection getHiSelection() {
    return SelectionSet.of(getSingleSelectedNode());
  }

  @Override
  protected void onChange(ModelGraph graph) {
    browserContext.getContext().getFlavor().setMetadata(graph.metadata);
    // Metadata goes to the flavor before navigating to the new graph's leaf.
    browser.navigateTo(new NavigationEvent(graph, graph.findLeaf()));
  }

  @Override
  protected void onNew(ModelGraph graph) {
    if (tableModel != null) {
      tableModel.clear();
    }
  }

  /**
   * whether currently processing a navigation event
   */
  private boolean navigating = false;

  public void navigated(NavigationEvent event) {
    // Events this windowlet sent itself are not reloaded.
    if (event.getSource() == this)
      return;

    navigating = true;

    try {
      // establish list of items to display
      ArrayList items = new ArrayList();
      // Rows shown: the root alone when at root with no secondary; the root's children when at
      // root with a secondary; the siblings when primary equals secondary; otherwise the primary's
      // children.
      if (event.getPrimary().isCurrentRoot()) {
        if (event.getSecondary() == null) {
          // build table with top level root item
          items.add(event.getPrimary());
        } else {
          // build table with top level's children (incl. secondary)
          items.addAll(event.getPrimary().getChildList());
        }
      } else {
        if (event.getSecondary() == event.getPrimary()) {
          // build table with parent's children
          items.addAll(event.getPrimary().getParent().getChildList());
        } else {
          // build table with actual children
          items.addAll(event.getPrimary().getChildList());
        }
      }

      // reload data into table 
      if (tableModel == null)
        rebuildModel();
      tableModel.setItems(items);

      // ensure right item is selected
      if (event.getSecondary() != null) {
        // Selects the row holding the secondary node. The return still runs the finally block, so
        // navigating is reset. If no row matches, the selection is left as it was.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
          if (Strings.equal(tableModel.getRowObject(i),
              event.getSecondary())) {
            // row i is the node we're looking for
            table.getSelectionModel().setSelectionInterval(i, i);
            return;
          }
        }
      }
    } catch (Exception ex) {
      // Errors while reloading are logged only and do not reach the browser.
      HeadwayLogger.logStackTrace(ex);
    } finally {
      navigating = false;
    }
  }

  private class GoUpAction extends BoundAction {
    GoUpAction() {
      super(browserContext.getWindow().getActionFactory().createAction("Go up to root",
          "home.gif"));
      // Stays disabled until doGoUp(true) finds a level above.
      setActionEnabled(false);
    }

    @Override
    public void execute(Action act) {
      // Does nothing when there is no active set.
      if (getActiveSet() != null) {
        browser.navigateTo(new NavigationEvent(browser, getActiveSet().findLeaf(),
            null, null));
      }
    }
  }

  /**
   * Builds the model for the table.
   */
  private void rebuildModel() {
    // Replaces the whole model, so the column set follows the metric field. That field must be
    // assigned before this call.
    tableModel = new RowItemList();
    tableModel.addColumn(new ItemColumn(new NodeLabelRenderer(
        browserContext, false, true)));
    if (metric == null)
      tableModel.addColumn(new RelativeSizeColumn());
    else
      tableModel.addColumn(new TotalSizeColumn(metric));
    tableModel.setSortable(true);
    table.setModel(tableModel);
    ToolTipManager.sharedInstance().registerComponent(table.getTableHeader());

  }

  public HiNode getParentNode() {
    if (tableModel.getRowCount() > 0) {
      HiNode node = tableModel.getNode(0);
      // Row 0 stands for the level shown: it is either the root itself or a child of the shared
      // parent. Returns null when the table is empty.
      return (node.isCurrentRoot() ? node : node.getParent());
    }
    return null;
  }

  /** @return the selected node or <code>null</code> is there is none */
  public HiNode getSingleSelectedNode() {
    try {
      // With no selection getSelectedRow is -1; any exception from the model maps to null.
      return tableModel.getNode(table.getSelectedRow());
    } catch (Exception ex) {
      return null;
    }
  }

  public HiNode getPrimaryNode() {
    HiNode selNode = getSingleSelectedNode();
    return (selNode != null) ? selNode : getParentNode();
  }

  /**
   * @return the node above <code>mouse</code> in the table, or <code>null</code>
   * @param mouse a mouse event over the table
   */
  public HiNode getNodeAt(MouseEvent mouse) {
    try {
      // The row comes from the y position over a fixed row height, e.g. y=47 with height 16 gives
      // row 2. A row out of range ends in the catch and returns null.
      int row = mouse.getY() / table.getRowHeight();
      return tableModel.getNode(row);
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  public String getStatusText() {
    StringBuffer sb = new StringBuffer();
    try {
      // Column 1's tooltip is the size column's text for the selected node.
      if (table.getSelectedRow() != -1) {
        sb.append(getSingleSelectedNode().getPathName(false));
        sb.append(" ");
        sb.append(table.getCellTooltip(table.getSelectedRow(), 1));
      }
    } catch (Exception ex) {
    }

    return sb.toString();
  }

  public void valueChanged(ListSelectionEvent e) {
    // Ignores selection changes made during navigation or still adjusting.
    if (!navigating && !e.getValueIsAdjusting()) {
      fireNodeEvent(getPrimaryNode(), this);
      this.notifyClosed();
      openObject(getSingleSelectedNode());
    }
  }

  /** broadcasts a model event for <code>node</code> */
  private void fireNodeEvent(HiNode node, Object src) {
    HiNode highlight = node;
    if (highlight != null) {
      // A root node is sent as its own secondary so navigated() lists its children; other nodes go
      // without a secondary and also show their children.
      HiNode root = highlight.isCurrentRoot() ? highlight : null;
      browser.navigateTo(new NavigationEvent(src, highlight, root, null));
    }
  }

  private class DrilldownMouseListener extends MouseAdapter {

    /**
     * Fires an event when a table cell is double-clicked.
     * @param mouse the mouse event
     */
    @Override
    public void mouseClicked(MouseEvent mouse) {
      if (mouse.getClickCount() == 2) {
        HiNode node = getNodeAt(mouse);
        // Drills only into nodes that have children. The listener, not the windowlet, is the
        // source, so navigated() does not skip the event.
        if (node != null && node.getChildList().size() > 0) {
          fireNodeEvent(node, this);
        }
      }
    }
  }

  public NavigationEvent getInitialEventFor(ModelGraph graph, NavigationEventProxy proxy) {

    // normal case: select the leaf
    HiNode node = graph.findLeaf();

    if (proxy != null) {
      NavigationEvent defaultEvent = proxy.resolve(graph);
      // The proxy's node is used only if expandable; otherwise the graph's leaf stays.
      if (isExpandable(defaultEvent.getPrimary()))
        node = defaultEvent.getPrimary();
    }
    // A fresh Object as source ensures this windowlet's own navigated() never skips the initial
    // event.
    return new NavigationEvent(new Object(), node);
  }

  /**
   * @return <code>true</code> iff <code>node</code> can be expanded in this table
   */
  private boolean isExpandable(HiNode node) {
    if (node == null) return false;
    if (!node.canHaveChildren() || node.getChildList().size() == 0)
      return false;
    // Expandable only for the tree's findLeaf() node or nodes below it, and only if they have
    // children.
    if (node.isSelfOrDescendantOf(node.getTree().findLeaf()))
      return true;
    return false;
  }

  /**
   * @param proposed the event being considered for broadcast
   * @return an event which has the same primary node as <code>proposed</code>
   * @param broadcastEvent a minimal event that <code>proposed</code> is based on
   */
  public NavigationEvent getEventToBroadcast(NavigationEvent proposed, NavigationEvent broadcastEvent) {

    // Events with no primary are either metric changes, marked by a ThresholdMetric supplemental,
    // or are replaced by the current event.
    if (proposed.getPrimary() == null) {

      // request to change metric
      if (proposed.getSupplemental() instanceof ThresholdMetric) {
        // Stored before rebuildModel, which picks the size column from it.
        this.metric = (ThresholdMetric)proposed.getSupplemental();
        rebuildModel();
        // run calculation job
        if (browser.getHiView() != null) {
          // Calculation runs on its own thread. The current event is passed so the job can clean
          // up a metric that event already carried.
          ApplyConfigurationJob job =
              new ApplyConfigurationJob(browser, metric, browser.getHiView(),
                  this.browser.getCurrentEvent());
          (new Thread(job)).start();
        }
        // don't broadcast an event
        return null;
      }

      // unrelated event - return the existing state
      return browser.getCurrentEvent();
    }

    // check for preselected supplements
    if (proposed.getSupplemental() != null)
      HeadwayLogger.info("Unexpected state in XSDistributionWindowlet: "
          + "proposed broadcast event already has supplements!");

    // add the metric
    return new NavigationEvent(proposed.getSource(),
        proposed.getPrimary(), proposed.getSecondary(), this.metric);
  }

  /**
   * This policy never pushes an event.
   */
  public NavigationEvent getEventToPush(NavigationEvent origin, NavigationEvent bakeOff) {
    return null;
  }

  public boolean canGoUpFrom(NavigationEvent event) {
    // Checking also refreshes whether goUpAction is enabled.
    return doGoUp(true);
  }

  public void goUpFrom(NavigationEvent event) {
    this.doGoUp(false);
  }

  /** Checks or performs going up; when only checking, also updates whether
   * <code>goUpAction</code> is enabled.
   * 
   * @return whether there is a level to go up to */
  private boolean doGoUp(boolean canGoUp) {
    boolean ok = tryGoUp(canGoUp);
    if (canGoUp)
      goUpAction.setActionEnabled(ok);
    return ok;
  }

  /** 
   * Goes up the hierarchy, unless only checking, if there is something up there to go up to. 
   * 
   * @return whether there is a level to go up to */
  private boolean tryGoUp(boolean check) {

    // already at root - don't go up to empty view
    if (tableModel.getRowCount() > 0) {
      // If row 0 is below the root, there is a level above. With a root parent, the root is shown
      // without selection. Otherwise the grandparent is shown with the parent selected.
      HiNode model = tableModel.getNode(0);
      if (!model.isCurrentRoot()) {
        if (!check) {
          // actually going up the chain
          if (model.getParent().isCurrentRoot()) {
            // go to root without selection
            browser.navigateTo(new NavigationEvent(browser, model.getParent(),
                null, null));
          } else {
            // go up a level and select the parent element
            browser.navigateTo(new NavigationEvent(browser, model.getParent().getParent(),
                model.getParent(), null));
          }
        }
        return true;
      }
    }
    return false;
  }

  public boolean canPerformExternal(NavigationEvent hint) {
    // Always false, so performExternal is not expected to be reached.
    return false;
  }

  public void performExternal(NavigationEvent event) {
    throw new UnsupportedOperationException();
    // XS always says false to canPerformExternal()!
  }

  public NavigationEventProxy getProxyEvent() {
    // The proxy holds the parent of the shown rows, or is null when the table is empty.
    HiNode node = getParentNode();
    return (node == null) ? null
        : new NavigationEventProxy(new NavigationEvent(new Object(), node));
  }

}
