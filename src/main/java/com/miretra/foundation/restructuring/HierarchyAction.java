package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import org.jdom.Element;

/**
 * Reorganizes the hierarchy below one node (flatten or auto-structure) as a single undoable step
 * holding the actual action.
 */
public class HierarchyAction extends CompositeAction {

  public static String typeName = "hierarchy";

  HierarchyAction(Element e) {
    super(e);
  }

  HierarchyAction(RestructuringAction inner) {
    // Takes the inner action's label, so the step is shown and saved under the flatten or
    // auto-structure name.
    super(inner.getLabel());
    actions.addAction(inner);
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  @Override
  public HiNode getSourceNode() {
    // The single inner action decides the source node; with no steps there is none.
    return actions.getActions().isEmpty() ? null : ((RestructuringAction) actions.getActions().get(0)).getSourceNode();
  }
}
