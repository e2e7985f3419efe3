package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.List;

import org.jdom.Element;

/**
 * Moves several nodes under one new parent, renaming those whose names clash there.
 */
public class MoveNodesAction extends GroupMoveAction {

  public static String typeName = "move-nodes";

  MoveNodesAction(Element e) {
    super(e);
  }

  public MoveNodesAction(List nodes, HiNode target) {
    super(nodes, target);
  }

  @Override
  public String getTypeName() {
    // Its own type name makes a saved action reload as MoveNodesAction, not GroupMoveAction.
    return typeName;
  }
}
