/*
 * Base for views that display one GraphItem through an HGView taken from that item. Passing a
 * controller to the constructor registers the view with it. attach asks the item for a unit
 * filtered by the item's model when the view is linked, or unfiltered otherwise, then calls
 * onViewCreated. detach clears the item and the view before handing the old view to onViewRemoved.
 * reattach rebuilds the unit, so a change to the linked flag or the model takes effect. findCell
 * searches the view's groups for a state-1 relation whose edge keys equal the item's current
 * selection.
 */
package com.miretra.widgets.graphs;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.Group;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.KeyHolder;
import com.miretra.foundation.partition.Relation;
import com.miretra.foundation.partition.SelectionSet;

import java.awt.Component;

/**
 * An abstract view of a graph item, attached to and detached from items by its controller.
 */
public abstract class ItemView implements ViewObserver {

  protected ViewFlags controller;
  
  private GraphItem item;

  private HGView view;
  
  private boolean linked;

  public ItemView() {
    this(null);
  }

  /**
   * setController runs first, so onControllerSet fires before the view is added to the controller.
   * A null controller leaves the view registered nowhere.
   */
  public ItemView(ViewFlags controller) {
    setController(controller);

    if (controller != null) {
      controller.addView(this);
    }

  }
  
  public abstract Component createComponent();
  
  protected abstract void onViewCreated(HGView next);
  
  protected abstract void onViewRemoved(HGView prev);
  
  public final GraphItem getItem() {
    return item;
  }
  
  public final HGView getView() {
    return this.view;
  }
  
  public final boolean isLinked() {
    return this.linked;
  }

  public final void setLinked(boolean linked) {
    this.linked = linked;
  }
  
  /**
   * getView returns null until this is called. The unit is filtered by the item's model only while
   * the view is linked.
   */
  public final void attach(GraphItem item) {
    this.item = item;
    this.view = item.unitFor(getLinkGraph(item));
    onViewCreated(view);
  }
  
  /**
   * The argument is not consulted; whatever item is currently attached is cleared.
   */
  public final void detach(GraphItem item) {
    HGView prev = view;
    this.view = null;
    this.item = null;
    onViewRemoved(prev);
  }

  public final void handleGraph(GraphEvent event) {
    onGraph(event);
  }

  /**
   * Detaches and reattaches the currently attached item, whatever the argument is. Does nothing
   * when no item is attached.
   */
  public void reattach(GraphItem item) {
    GraphItem item2 = this.item;
    if (item2 != null) {
      detach(item2);
      attach(item2);
    }
  }
  
  protected Group getLinkGraph(GraphItem item) {
    return isLinked() ? item.getModel() : null;
  }
  
  protected void onGraph(GraphEvent event) {
    // nothing
  }

  public Relation findCell() {
    return findCellFor(getView());
  }

  /**
   * Returns null when there is no view, or when the view's graph is not the attached item.
   */
  protected final Relation findCellFor(HGView graph2) {
    if (graph2 == null) {
      return null;
    } else if (graph2.getGraph() != getItem()) {
      return null;
    } else {
      return findCellIn(graph2.getRootGroup(), getItem().getSelection());
    }
  }
  
  /**
   * At each group level, the first edge in state 1 decides the result. It is returned only if its
   * edge keys equal the selection; otherwise null is returned at once and child groups are not
   * searched. Only when a level has no such edge are child groups searched, depth-first, returning
   * the first match.
   */
  private final Relation findCellIn(Decoration parent, SelectionSet selection) {
    
    EdgeCursor iter = parent.getGraph().edgeIterator();
    while (iter.hasNext()) {
      Relation edge = (Relation) iter.next();
      if (edge.getAttributes().getState() == 1) {
        SelectionSet edgeSelection = new SelectionSet();
        edgeSelection.addEdgeKeys(edge);
        return selection.equals(edgeSelection) ? edge : null;
      }
    }
    
    NodeIterator subCells = parent.childIterator();
    while (subCells.hasNext()) {
      KeyHolder item = (KeyHolder)subCells.next();
      if (item.getGroup() != null) {
        Relation edge = findCellIn(item.getGroup(), selection);
        if (edge != null) {
          return edge;
        }
      }
    }
    
    return null;
    
  }
  
  public final boolean hasController() {
    return controller != null;
  }
  
  /**
   * Throws instead of returning null; check hasController first.
   */
  public final ViewFlags getController() {
    if (controller == null) {
      throw new IllegalStateException("Controller not set!");
    } else {
      return controller;
    }
  }
  
  /**
   * Only a different controller triggers onControllerSet. Unlike the constructor, this does not
   * add the view to the new controller.
   */
  public final void setController(ViewFlags controller) {
    if (this.controller != controller) {
      if (this.controller != null) {
      }
      this.controller = controller;
      onControllerSet();
    }
  }
  
  protected void onControllerSet() {
    // no action
  }
  
  
}
