/*
 * Filters decide which code-base nodes belong to a view of a diagram, optionally relative to a
 * selected cell. The default collect walks every node of the graph, looks up the node's
 * RuntimeItem in the runtime, and keeps the node's HiNode payload when matches accepts that item
 * with the anchor as selection. The nested filters cover direct and indirect association with the
 * selection, explicit exclusion, and having no item in this diagram. UnassociatedFilter replaces
 * collect to test the node against every grid of the runtime's parent model instead. getTitle,
 * getHelpText and describe give the text shown for each filter.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeSet;

public abstract class AssociationFilter {

  
  public abstract String getTitle();
  
  public abstract String getHelpText();
  
  /**
   * item is what runtime.nodeFor gives for a node and may be null, which DiagramUnassociatedFilter
   * treats as its match.
   */
  public abstract boolean matches(RuntimeItem item, RuntimeItem selectedCell);

  public abstract String describe(RuntimeItem selectedCell);
  
  /**
   * Among the nested filters, only DirectFilter and IndirectFilter return help text.
   */
  public final boolean hasHelpText() {
    return getHelpText() != null;
  }
  
  /**
   * Returns true if the filter doesn't care about a selected cell.
   */
  public boolean isGlobal() {
    return false;
  }
  
  /**
   * Every node's payload is cast to HiNode, so graph nodes must carry HiNode payloads.
   */
  public NodeSet collect(Graph graph, LayerRuntime runtime, RuntimeItem anchor) {
    NodeSet result = new NodeSet();
    for (NodeCursor nc = graph.nodeIterator(); nc.hasNext(); ) {
      Node n = nc.next();
      RuntimeItem item = runtime.nodeFor(n);
      
      if (matches(item, anchor)) {
        result.add((HiNode) n.payload);
      }
    }
    
    return result;    
  }
  
  public static class DirectFilter extends AssociationFilter {
    @Override
    public String getTitle() {
      return "Items directly associated with the selected cell";
    }
    
    @Override
    public String getHelpText() {
      return "<html>Select a cell in an architecture diagram to view its directly associated code-base items.";
    }
    
    @Override
    public boolean matches(RuntimeItem other, RuntimeItem selectedCell) {
      // A null selection matches nothing, because a matched item must be non-null and identical to
      // it.
      return other != null && other == selectedCell;
    }

    @Override
    public String describe(RuntimeItem selectedCell) {
      return  selectedCell == null ? "Directly associated items (this diagram)" : "Items directly associated with '" + selectedCell.getLabel() + "' (this diagram)"  ;
    }  
  }
  
  public static class IndirectFilter extends AssociationFilter {
    @Override
    public String getTitle() {
      return "Items indirectly associated with the selected cell";
    }
    
    @Override
    public String getHelpText() {
      return "<html>Select a cell in an architecture diagram to view its indirectly associated code-base items.";
    }
    
    @Override
    public boolean matches(RuntimeItem other, RuntimeItem selectedCell) {
      // Widens DirectFilter by also accepting items whose includes reports the selection.
      return other != null && (other == selectedCell || other.includes(selectedCell));
    }
    
    @Override
    public String describe(RuntimeItem selectedCell) {
      return  selectedCell == null ? "Indirectly associated items (this diagram)" : "Items indirectly associated with '" + selectedCell.getLabel() + "' (this diagram)";
    }  
  }
  
  /**
   * Filter for items excluded from this diagram.
   */
  public static class ExcludedFilter extends AssociationFilter {
    @Override
    public String getTitle() {
      return "Items explicitly excluded from this diagram";
    }
    
    @Override
    public String getHelpText() {
      return null;
    }
    
    @Override
    public boolean matches(RuntimeItem other, RuntimeItem selectedCell) {
      // Ignores the selection; only the item's explicit-exclusion flag counts.
      return other != null && other.isExplicitlyExcluded();
    }
    
    @Override
    public String describe(RuntimeItem selectedCell) {
      return "Excluded items (this diagram)";
    }
  }  
  
  /**
   * Filter for items unassociated with cells in this diagram.
   */
  public static class DiagramUnassociatedFilter extends AssociationFilter {
    @Override
    public String getTitle() {
      return "Items not associated with any cells in this diagram";
    }
    
    @Override
    public String getHelpText() {
      return null;
    }
    
    @Override
    public boolean matches(RuntimeItem other, RuntimeItem selectedCell) {
      // Matches exactly the nodes that this runtime maps to no item; the selection is ignored.
      return other == null;
    } 
    
    @Override
    public String describe(RuntimeItem selectedCell) {
      return "Unassociated items (this diagram)";
    }
  }
  
  /**
   * Filter for items unassociated with a cell in any diagram.
   */
  public static class UnassociatedFilter extends AssociationFilter {
    @Override
    public String getTitle() {
      return "Items not associated with a cell in any diagram";
    }
    
    @Override
    public String getHelpText() {
      return null;
    }
    
    @Override
    public boolean matches(RuntimeItem other, RuntimeItem selectedCell) {
      // Never consulted by its own collect, which is final and decides membership across all
      // grids.
      return false;
    }
    
    @Override
    public boolean isGlobal() {
      return true;
    }
    
    @Override
    public final NodeSet collect(Graph graph, LayerRuntime runtime, RuntimeItem anchor) {
      NodeSet result = new NodeSet();
      for (NodeCursor nc = graph.nodeIterator(); nc.hasNext(); ) {
        Node n = nc.next();
        boolean found = false;
        // The inner loop stops at the first grid, cast to LayerRuntime, that maps the node. For
        // example, with three grids and a node mapped only in the second, found becomes true at
        // li=1 and the node is left out. The cost grows with nodes times grids, and the anchor is
        // ignored.
        for (int li = 0; !found && li < runtime.getParentModel().getGridCount(); li++) {
          if (((LayerRuntime) runtime.getParentModel().getGrid(li)).nodeFor(n) != null) {
            found = true;
          }
        }
        
        if (!found) {
          result.add((HiNode) n.payload);
        } 
      }
      
      return result;
    }

    @Override
    public String describe(RuntimeItem selectedCell) {
      return "Unassociated items (all diagrams)";
    }
  }
  
  
}
