package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import org.jdom.Element;

/**
 * Moves one node under a new parent; the node may be given itself or by its parent, name and kind.
 */
public class MoveNodeAction extends Move {

  public static String typeName = "move-node";

  MoveNodeAction(Element e) {
    super(e);
  }

  public MoveNodeAction(HiNode node, HiNode target) {
    super(node, target);
  }

  public MoveNodeAction(HiNode parent, String name, String kind, HiNode target) {
    super(parent, name, kind, target);
  }

  @Override
  public String getTypeName() {
    // Its own type name makes a saved move-node reload as MoveNodeAction, not as a plain Move.
    return typeName;
  }
}
