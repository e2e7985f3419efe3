/*
 * Turns the dependency graph shown in a graph panel into a layered architecture grid and applies
 * it to the architecture runtime as one edit. perform checks in turn that the runtime, the graph
 * panel and a suitable graph exist, and shows a message for the first check that fails; otherwise
 * it asks for confirmation with the option panel. buildArchitecture decorates the graph,
 * optionally with partitions. populateLayers then walks the decoration recursively, turning each
 * layer computed by FesLayering into a row of cells.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.decoration.DecoratedGraph;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.decoration.DecorationNode;
import com.miretra.foundation.decoration.LeafItem;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.layering.FesLayering;
import com.miretra.foundation.graph.layering.LayeringStrategy;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.edit.GridEdit;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.graph.GraphPanel;
import com.miretra.widgets.graphs.ViewFlags;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>Title: CreateDiagram action </p>
 * <p>Description: this action creates an architecture diagram from the current dependency graph.
 */

public class CreateDiagramAction extends BaseAction implements com.miretra.widgets.action.ActionProvider {

  /**
   * Supplies the pattern given to each leaf cell in populateLayers.
   */
  final PatternProvider patternProvider;
  final Browser browser;
  final ApplicationContext host;
  final ViewFlags graphView;
  final NodeLabelRenderer labeller;
  /**
   * Dialog for the warnings and the unsuitable-graph message shown by perform.
   */
  final PanelDialog messages;
  final PartitionOptionPanel options;

  /**
   * Content of the confirmation prompt in perform. A single instance lives in the action, so the
   * checkbox keeps its state between invocations.
   */
  private class PartitionOptionPanel extends JPanel {

    private final JCheckBox includePartitions = new JCheckBox(
        "Include partitions in diagram (if available)");

    PartitionOptionPanel() {
      super(new BorderLayout());
      includePartitions.setSelected(true);
      add(new JLabel("<html>"
          + "This will initialize a new architecture diagram based on the current dependency"
          + "<br>graph and take you to the <b>Architecture</b> perspective." + "<br><br>"), BorderLayout.CENTER);
      add(includePartitions, BorderLayout.SOUTH);
    }

    /**
     * A disabled checkbox counts as unchecked, so partitions are only requested when perform found
     * a partitioning on the panel.
     */
    boolean isIncludePartitions() {
      return includePartitions.isEnabled() && includePartitions.isSelected();
    }

  }

  public CreateDiagramAction(Browser browser, ViewFlags graphView,
      NodeLabelRenderer labeller) {
    super(browser.getContext().getUi().getActionFactory().create(
        "Create architecture diagram", "diagram-new.gif",
        "Create a new architecture diagram based on the displayed dependency graph"));

    this.browser = browser;
    this.host = browser.getContext();
    this.patternProvider = host.getSession().getProfile().getPatternProvider();
    this.graphView = graphView;
    this.labeller = labeller;
    this.options = new PartitionOptionPanel();
    // The dialog is titled with the action's name, as is the confirmation prompt.
    this.messages = new PanelDialog(getSpec().getName(), host.getUi().getFrame());
  }

  /**
   * @see com.miretra.widgets.actions.BaseAction#perform(javax.swing.Action)
   */
  @Override
  public void perform(Action a) {
    MutableRuntime lr = host.getArchitecture().getRuntime();
    if (lr != null) {
      if (graphView.getPanel() != null) {
        Graph g = graphView.getPanel().getGraph();
        if (isSuitable(g)) {
          // Enables the partition option only when the panel currently has a partitioning. The
          // checked state itself stays as the user last left it.
          options.includePartitions.setEnabled(graphView.getPanel().getPartitioning() != null);
          if (JOptionPane.showConfirmDialog(host.getUi().getFrame(), options,
              getSpec().getName(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            Grid grid = buildArchitecture(graphView.getPanel(), g,
                options.isIncludePartitions());
            // The new grid takes the panel's name before it is wrapped in a GridEdit and applied
            // to the runtime.
            grid.setName(graphView.getPanel().getName());
            lr.apply(new GridEdit(lr, grid));
          }
        } else {
          messages
              .showMessage("<html>"
                  + "Sorry, this dependency graph is not suitable for an architecture diagram"
                  + "<br>because it only contains low-level code items (methods, fields, etc.)");
        }
      } else {
        messages.showWarning("The action cannot be performed because the dependency graph is not available");
      }
    } else {
      messages
          .showWarning("The action cannot be performed because the architecture for this project is not available");
    }
  }

  /**
   * Rejects the graph as soon as one node is neither a container nor directly under a container.
   * Top-level nodes and nodes whose parent is a container pass, and a graph without nodes is
   * accepted.
   */
  private boolean isSuitable(Graph g) {
    /* check that the minimum size node is class or higher */
    NodeCursor c = g.nodes();
    while (c.hasNext()) {
      HiNode n = (HiNode) c.next().data;
      if (!n.isContainer() && n.getParent() != null && !n.getParent().isContainer()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Builds and returns an architecture diagram for the given graph.
   */
  private Grid buildArchitecture(GraphPanel params,
      Graph g, boolean includePartitions) {
    /* prepare model */
    DecoratedGraph decoration = params.decorate(includePartitions);
    LayeringModel model = new LayeringModel(
        host.getSession().getProfile().getPatternProvider().getHStringSeparator());
    Grid grid = model.addGrid();
    // The whole diagram hangs off a single expanded root cell. The layers go into that cell's
    // inner grid, not into the top grid.
    Cell rootCell = grid.addRow().addCell();
    rootCell.setExpanded(true);
    populateLayers(rootCell.getInnerGrid(), decoration.getRootDecoration());

    /* a grid without rows is left unlocked */
    if (grid.getRows().size() == 0) {
      grid.setLocked(false);
    }
    return grid;
  }

  /**
   * Fills a grid from one decoration level: each FesLayering layer becomes a row and each node in
   * it becomes a cell, in layer order and then node order.
   */
  private void populateLayers(AbstractGrid grid, Decoration decoration) {
    Graph graph = decoration.getGraph();

    /* do layering */
    FesLayering layering = new FesLayering(graph,
        LayeringStrategy.defaultStrategy());

    /* transform */
    for (int i = 0; i < layering.getLayerCount(); i++) {
      FesLayering.FesLayer layer = layering.getLayer(i);
      LayerRow row = grid.addRow();
      for (int j = 0; j < layer.size(); j++) {
        DecorationNode node = (DecorationNode) layer.getNode(j).data;
        Cell cell = row.addCell();
        LeafItem p = node.getLeaf();
        // A node with a leaf becomes a labelled cell with the pattern of its source node. A node
        // without one is a nested decoration: it is labelled by its toString and filled
        // recursively into the cell's inner grid, so grid nesting follows decoration nesting.
        if (p != null) {
          HiNode hiNode = p.getSource().toNode(true);
          cell.setLabel(labeller.getText(node));
          cell.setPattern(patternProvider.getPatternFor(hiNode), hiNode);
        } else {
          Decoration decoration2 = node.getChildDecoration();
          cell.setLabel(decoration2.toString());
          populateLayers(cell.getInnerGrid(), decoration2);
        }
      }
    }
  }

}
