/*
 * Removes a container node through RemoveNodeAction but saves the step under its own
 * "remove-container" type.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeContainer;

import org.jdom.Element;

/**
 * Removes a container node together with everything it holds.
 */
public class RemoveContainerAction extends RemoveNodeAction {

  public static String typeName = "remove-container";

  RemoveContainerAction(Element e) {
    super(e);
  }

  RemoveContainerAction(NodeContainer container) {
    // The cast through Object lets a NodeContainer pass as a HiNode; it throws ClassCastException
    // if the object is not a HiNode.
    super((HiNode) (Object) container);
  }

  @Override
  public String getTypeName() {
    return typeName;
  }
}
