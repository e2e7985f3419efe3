package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import org.jdom.Element;

/**
 * Adds a dependency between two items chosen by the user.
 */
public class AddDependencyOperation extends AddEdgeAction {

  AddDependencyOperation(Element e) {
    super(e);
  }

  /**
   * Package-private; outside code makes it through RestructuringFactory.createAddDependency.
   */
  AddDependencyOperation(HiNode from, HiNode to) {
    super(from, to);
  }

  /** The item the dependency starts from, once performed. */
  @Override
  public HiNode getResultNode() {
    return fromEntity;
  }
}
