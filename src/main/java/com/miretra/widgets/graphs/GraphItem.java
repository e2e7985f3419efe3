package com.miretra.widgets.graphs;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.partition.ElementalNode;
import com.miretra.foundation.partition.Group;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.ModelItem;
import com.miretra.foundation.partition.NestedGraph;
import com.miretra.foundation.partition.SelectableItem;
import com.miretra.foundation.partition.SelectionSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A nested graph holding a label, a model and the current selection, shared by the views of a
 * controller.
 */
public class GraphItem extends NestedGraph {

  public final ViewFlags controller;
  
  /**
   * The label.
   */
  private String label;

  /**
   * The model used for filtered views.
   */
  private Group model;

  /**
   * The current selection.
   */
  private SelectionSet selection = new SelectionSet();

  /**
   * Constructs a new item with the supplied arguments.
   * 
   * @param graph The graph reference.
   * @param controller The owning controller.
   * @param model The model reference.
   */
  GraphItem(Graph graph, ViewFlags controller, Group model) {
    super(graph);
    this.controller = controller;
    this.model = model;
  }

  /**
   * Get the label.
   */

  public String getLabel() {
    return label;
  }

  /**
   * Set the label.
   */

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Returns a view of the graph, filtered by the model if requested.
   */
  public HGView getView(boolean filtered) {
    return super.unitFor(filtered ? model : null);
  }

  /**
   * Changes the model and notifies the controller.
   */
  public void setModel(Group model) {
    this.model = model;
    // The controller is notified even if the same model is set again.
    this.controller.fireModelChanged();
  }

  /**
   * Returns the model for this item.
   */
  public Group getModel() {
    return model;
  }

  /**
   * Select with a specified node. Does nothing unless the current selection is empty and the
   * corresponding flag is set in the controller.
   * 
   * @param owner The item this set is originating from.
   * @param node The object to focus this set on. May be <code>null</code>, in which case an empty
   *          selection is applied.
   */

  public synchronized void setHoverItem(ItemView owner, ModelItem node) {
    // Applies only when nothing is selected and option 3 is on. The set is applied as tentative
    // and marked, so the stored selection stays empty and later calls still pass this check.
    if ((selection.size() == 0) && controller.getOption(3)) {
      SelectionSet set = new SelectionSet();
      if (node != null) {
        set.addNode(node);
      }
      applySelection(owner, set, true, true);
    }
  }

  /**
   * Select a single object in the graph by key and notify views.
   */
  public synchronized void selectObject(ItemView owner, Object key) {

    // An unknown key changes nothing. Otherwise the selection is applied to every item, clearing
    // the selected and marked flags of the others.
    SelectableItem item = (SelectableItem) getGraph().findNodeOrNull(key);
    if (item != null) {
      SelectionSet set = new SelectionSet();
      set.add(item);
      applySelection(owner, set, false, false);
    }

  }

  /**
   * Direct call to change the selection. Triggers application of the change to the graph, and sends
   * a notify().
   */
  /**
   * Same as setSelection.
   */
  public void select(ItemView owner, SelectionSet selection) {
    setSelection(owner, selection);
  }

  public synchronized void setSelection(ItemView owner, SelectionSet selection) {

    // if the selection has not changed do nothing, otherwise apply it,
    // marking the selected items if the controller's mark flag is set

    if (!this.selection.equals(selection)) {

      // An equal selection sends no event. Option 2 decides whether items are marked.
      applySelection(owner, selection, false, controller.getOption(2));

    }

  }

  /**
   * Sets items in <code>selection</code>.
   */

  private void applySelection(ItemView owner, SelectionSet selection, boolean tentative,
      boolean marked) {

    // With marking on, every item is marked when the selection is non-empty. The selected nodes
    // and edges, plus the edges and end nodes touching them, are gathered here and unmarked again,
    // so only items away from the selection stay marked.
    Set set = new HashSet();

    for (NodeCursor nc = getGraph().nodeIterator(); nc.hasNext();) {
      ElementalNode node = (ElementalNode) nc.next();

      if (applyTo(node, selection, marked, tentative) && marked) {
        collectNode(set, node);
      }

    }

    for (EdgeCursor ec = getGraph().edgeIterator(); ec.hasNext();) {
      InferredEdge edge = (InferredEdge) ec.next();

      if (applyTo(edge, selection, marked, tentative) && marked) {
        collectEdge(set, edge);
      }

    }

    if (set.size() > 0) {
      for (Iterator iter = set.iterator(); iter.hasNext();) {
        ((SelectableItem) iter.next()).getAttributes().setMarked(false);

      }
    }

    // set the item selection now
    if (!tentative) {
      // A tentative selection updates marks and notifies views. It leaves the stored selection and
      // every selected flag untouched.
      this.selection = selection;
    }
    super.refreshUnits();

    controller.fireSelectionChanged(new SelectionChange(owner, this, tentative));

  }

  private boolean applyTo(SelectableItem item, SelectionSet selection, boolean marked, boolean tentative) {

    // An empty selection clears the mark on every item it is applied to.
    item.getAttributes().setMarked(marked && (selection.size() > 0));

    boolean selected = selection.contains(item);
    if (!tentative) {
      item.getAttributes().setSelected(selected);
    }

    return selected;

  }

  /**
   * Collects a node, its edges and their end nodes.
   */

  private void collectNode(Set collector, Node node) {
    collector.add(node);

    // Walks edgeIterator for both io values 0 and 1, collecting every edge it yields.
    for (byte io = 0; io < 2; ++io) {
      EdgeCursor edgeCursor = node.edgeIterator(io);
      while (edgeCursor.hasNext()) {
        collectEdge(collector, edgeCursor.next());
      }
    }

  }

  /**
   * Collects an edge and its end nodes.
   */

  private void collectEdge(Set collector, Edge edge) {
    collector.add(edge);
    collector.add(edge.source);
    collector.add(edge.target);

  }

  public SelectionSet getSelection() {
    return new SelectionSet(selection);
  }

}
