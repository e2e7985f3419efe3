/*
 * Shows a windowlet's graph as a diagram in a Swing panel, either alone or above a preview pane,
 * and turns clicks on the canvas into selection and navigation events on the emitter it is given.
 * The constructor builds the GraphView with the composition layout builder and registers this
 * object as host of the session flags, so the session's graph actions reach it. A click resolves
 * the picked canvas node to a model item: a relation is reported as selected on its own, and
 * anything else is mapped to a HiNode, falling back to the node that selectedNode finds. Queries
 * for the graph, name and selection go through the GraphView's current item and give null or an
 * empty selection while it has none.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.analysis.Partitioning;
import com.miretra.foundation.decoration.DecoratedGraph;
import com.miretra.foundation.decoration.DecorationBuilder;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.Relation;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.seaview.browser.common.NavigationEmitter;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.seaview.browser.common.preview.PreviewPanel;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.diagram.DragHandlerBase;
import com.miretra.widgets.diagram.GraphView;
import com.miretra.widgets.graph.GraphComponent;
import com.miretra.widgets.graph.GraphHost;
import com.miretra.widgets.graph.GraphPanel;
import com.miretra.widgets.graphs.GraphItem;
import com.miretra.widgets.diagram.RelationView;
import com.miretra.widgets.graphs.ViewFlags;

import edu.umd.cs.piccolo.PNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The diagram of a windowlet's graph, laid out in levels, with an optional preview of the item
 * under the pointer; picking an item is passed to the windowlet's navigation emitter.
 */
public class DiagramView extends DiagramViewBase implements GraphHost, GraphPanel {

   /**
    * Draws the graph and holds its current item; the queries below read from that item, which can
    * be null before a graph is shown.
    */
   private final GraphView graph;

   /**
    * The panel that getViewComponent hands out; its centre holds either the diagram alone or a
    * split of diagram and preview.
    */
   private final JPanel component = new JPanel(new BorderLayout());

   /** The partitioning chosen for the graph shown. */
   private Partitioning partitioning;

   public DiagramView(BrowserWindow owner, Browser browser, ViewFlags session, String title, PreviewPanel preview,
         int partitionDepth, NodeLabelRenderer legend, final NavigationEmitter emitter, boolean fastLayout) {
      super(owner, browser, session);
      // title is the windowlet's message for a graph over the view's edge limit
      this.graph = new GraphView(session, partitionDepth, fastLayout) {
         // Ignores the view and the partition statistics and always gives the constructor's title,
         // so the over-limit text stays the same for the life of this view.
         protected String tooBigMessage(com.miretra.foundation.partition.HGView view, com.miretra.foundation.partition.PartitionStats ps) {
            return title;
         }
      };
      // The layout builder is made from the browser context and the legend renderer, and is set
      // before createComponent is called below.
      graph.setLayoutStyle(new com.miretra.seaview.browser.windowlets.composition.CompositionViewBuilder(browser.getContext(), legend));
      // this view draws the session's graph, which the graph's actions (e.g. a new diagram) read
      session.setHost(this);
      if (preview == null) {
         // without a preview below it, the diagram asks for the room itself, so its frame starts tall enough for its boxes
         component.setPreferredSize(new java.awt.Dimension(12, 400));
         component.add(graph.createComponent(), BorderLayout.CENTER);
      } else {
         JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graph.createComponent(), preview);
         // A resize weight of 1.0 gives all extra height to the diagram on top, so the preview
         // keeps its size when the split grows.
         split.setResizeWeight(1.0);
         component.add(split, BorderLayout.CENTER);
      }
      // Listens on the canvas itself, so the click coordinates are canvas coordinates and can go
      // straight to the camera pick.
      graph.getCanvas().addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            // the item under the pointer: a dependency shows its breakout, a box is selected or opened
            ModelItem item = DragHandlerBase.findGraphItem(graph.getCanvas().getCamera().pick(e.getX(), e.getY(), 1).getPickedNode());
            // A dependency is reported alone as the selection; neither the double-click check nor
            // the view's node selection applies to it.
            if (item instanceof Relation) {
               emitter.fireSelected(DiagramView.this, java.util.List.of(item));
               return;
            }
            // When nothing is picked, the node comes from selectedNode instead; if that also gives
            // null, the click is ignored.
            HiNode node = item == null ? selectedNode() : NodeConverter.toHiNode(item);
            if (node == null) {
               return;
            }
            // Two clicks navigate to the node; a single click reports getSelection, which is built
            // from the view's selected canvas node rather than from the item just picked.
            if (e.getClickCount() == 2) {
               emitter.fireNavigated(DiagramView.this, node, null);
            } else {
               emitter.fireSelected(DiagramView.this, getSelection());
            }
         }
      });
   }

   /**
    * Walks from the selected canvas node up through its parents to the first RelationView and
    * converts that view's graph item, so a selected label or inner shape still leads to its box's
    * node; null when nothing is selected or no such ancestor exists.
    */
   private HiNode selectedNode() {
      PNode picked = graph.getSelectedNode();
      for (PNode n = picked; n != null; n = n.getParent()) {
         if (n instanceof RelationView) {
            return NodeConverter.toHiNode(((RelationView) n).getGraphItem());
         }
      }
      return null;
   }

   public void setPartitioning(Partitioning partitioning) {
      this.partitioning = partitioning;
   }

   /**
    * Selects the key through the current item, and does nothing while no graph is shown.
    */
   public void select(GraphComponent component, Object key) {
      if (graph.getItem() != null) {
         graph.getItem().selectObject(graph, key);
      }
   }

   public void recalculateStates(Graph states) {
      graph.getCanvas().repaint();
   }

   /** The graph shown; its partitions are those of the chosen partitioning (auto-partition: the smart one). */
   public DecoratedGraph decorate(final boolean includePartitions) {
      // The item is taken when decorate is called, but partitioning is read each time the returned
      // graph is built, so a later setPartitioning changes what a kept result gives.
      final GraphItem item = graph.getItem();
      return () -> includePartitions ? new DecorationBuilder(item, partitioning).build() : item.unitFor(null).getRootGroup();
   }

   /**
    * Null while the view has no item, as with getName.
    */
   public Graph getGraph() {
      return graph.getItem() == null ? null : graph.getItem().getGraph();
   }

   public Partitioning getPartitioning() {
      return partitioning;
   }

   public String getName() {
      return graph.getItem() == null ? null : graph.getItem().getLabel();
   }

   public Component getViewComponent() {
      return component;
   }

   /**
    * Gives the GraphView itself, which holds the diagram's selection.
    */
   public Object getGraphSelection() {
      return graph;
   }

   /**
    * Adds only the save-image action of the inherited image support.
    */
   public void addViewMenuItems(JMenu menu) {
      menu.add(imageSupport.getPopupAction());
   }

   /**
    * Holds at most one node, the one selectedNode finds; empty when it finds none.
    */
   public HiSelection getSelection() {
      SelectionSet s = new SelectionSet();
      HiNode node = selectedNode();
      if (node != null) {
         s.add(node);
      }
      return s;
   }

   public void onModelOpened(ModelGraph model) {
   }

   /**
    * A model update only repaints the canvas; no graph is rebuilt here.
    */
   public void onModelUpdated(ModelGraph model, DecorationEvent decoration) {
      graph.getCanvas().repaint();
   }

   public void onModelClosed(ModelGraph model) {
      component.repaint();
   }

   /**
    * The partitioned flag picks which of the GraphView's two edge limits is set or read.
    */
   public void setMaxEdges(boolean partitioned, int max) {
      graph.setLimit(partitioned, max);
   }

   public int getMaxEdges(boolean partitioned) {
      return graph.getLimit(partitioned);
   }

   /**
    * Only the image export settings are saved and restored; the edge limits and the partitioning
    * are not part of this state.
    */
   public void saveState(DialogContext state) {
      imageSupport.exportSettings.save(state);
   }

   public void restoreState(DialogContext state) {
      imageSupport.exportSettings.restore(state);
   }
}
