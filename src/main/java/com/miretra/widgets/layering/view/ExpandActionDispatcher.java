/*
 * Turns a click on a cell's expand or collapse marker into a layering edit: the marker text is
 * matched against the ExpandCollapseOp labels, and the matching hide, unhide or physical-expand
 * method runs. Hide and unhide build a CellSet or an UnhideCellsAction and execute it on the
 * layering model reached through that operation. Physical expansion throws here, so a subclass has
 * to override it before a marker with that label is dispatched.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.edit.CellSet;
import com.miretra.foundation.layering.edit.ExpandCollapseOp;
import com.miretra.foundation.layering.edit.UnhideCellsAction;

import java.util.List;

public class ExpandActionDispatcher {
  final boolean expandFromPhysical;
  final PatternProvider layering;
  /** Cell headers (expand/collapse markers) are shown only while the dispatcher is active. */
  public boolean active = true;
    
  public ExpandActionDispatcher(PatternProvider layer,boolean expandFromPhysical) {
    layering=layer; 
    this.expandFromPhysical = expandFromPhysical;
  }
    
  /**
   * The collapse label leads to unhiding and the expand label to hiding; text that matches no
   * label does nothing.
   */
  public void dispatch(ComponentNode item, boolean hierarchical) {
  if(item.headerNode.text.equals(ExpandCollapseOp.COLLAPSE_LABEL))
    unhideNode(item, hierarchical);
  else if(item.headerNode.text.equals(ExpandCollapseOp.EXPAND_LABEL))
    hideNode(item, hierarchical);
  else if(item.headerNode.text.equals(ExpandCollapseOp.PHYSICAL_EXPAND_LABEL)) 
        expandFromPhysicalNode(item, hierarchical);
  }
  
  /**
   * Makes the same choice as the single-node form, but hiding and unhiding act on the whole target
   * list, while the physical case still acts only on the clicked item.
   */
  public void dispatch(ComponentNode item, boolean hierarchical, List target) {
    if(item.headerNode.text.equals(ExpandCollapseOp.COLLAPSE_LABEL))
      unhideNodes(target, hierarchical);
    else if(item.headerNode.text.equals(ExpandCollapseOp.EXPAND_LABEL))
      hideNodes(target, hierarchical);
    else if(item.headerNode.text.equals(ExpandCollapseOp.PHYSICAL_EXPAND_LABEL)) 
          expandFromPhysicalNode(item, hierarchical);    
    }
    
  /**
   * The label's item is cast to ComponentNode, so a label on any other node type fails with a
   * ClassCastException.
   */
  public void dispatch(OperatorLabel label, boolean hierarchical) {
  if(label.text.equals(ExpandCollapseOp.COLLAPSE_LABEL))
    unhideNode((ComponentNode) label.item, hierarchical);
  else if(label.text.equals(ExpandCollapseOp.EXPAND_LABEL))
    hideNode((ComponentNode) label.item, hierarchical);
  else if(label.text.equals(ExpandCollapseOp.PHYSICAL_EXPAND_LABEL)) 
        expandFromPhysicalNode((ComponentNode) label.item, hierarchical);
  }

  protected void expandFromPhysicalNode(ComponentNode item, boolean hierarchical) {
  throw new RuntimeException("EXPAND_FROM_PHYSICAL implemented at a higher level");
}

  protected void expandFromPhysicalNodes(List target, boolean hierarchical) {
  throw new RuntimeException("EXPAND_FROM_PHYSICAL implemented at a higher level");
}
    
  /**
   * The default hide and unhide methods ignore the hierarchical flag.
   */
  protected void hideNode(ComponentNode item, boolean hierarchical) {
    ExpandCollapseOp op = new CellSet(item.unit);
    op.getModel().getLayeringModel().execute(op);
  }
    
  protected void hideNodes(List target, boolean hierarchical) {
    ExpandCollapseOp op = new CellSet(target);
    op.getModel().getLayeringModel().execute(op);
  }
    
  protected void unhideNode(ComponentNode item, boolean hierarchical) {
    ExpandCollapseOp op = new UnhideCellsAction(item.unit);
    op.getModel().getLayeringModel().execute(op);
  }
  
  protected void unhideNodes(List l, boolean hierarchical) {
    ExpandCollapseOp op = new UnhideCellsAction(l);
    op.getModel().getLayeringModel().execute(op);
  }

  /**
   * Expands the node from its physical contents.
   */
  public void expandFromPhysical(ComponentNode item, boolean hierarchical) {
    expandFromPhysicalNode(item, hierarchical);
  }
}
