package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeContainer;

import java.util.List;

/**
 * <p>
 * Title: DeleteGroupAction
 * </p>
 * 
 * <p>
 * Description: deletes a group of nodes and their contents.
 * </p>
 */
public class DeleteGroupAction extends CompositeAction {

  public static String typeName = "group-delete";

  /**
   * @param e
   *                an input element to reconstruct from
   */
  DeleteGroupAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * @param label
   *                the action label
   */
  DeleteGroupAction(String label) {
    super(label);
  }

  /**
   * The label becomes "Remove N items", counting every element of the list, including ones later
   * skipped.
   */
  DeleteGroupAction(List list) {
    this("Remove ", list);
  }

  /**
   * Convenience constructor that builds a composite action which operates on a
   * list of target HiNode objects
   * 
   * @param label
   *                the label
   * @param targetNodes
   *                the HiNode objects on which the composite action will
   *                operate
   */
  DeleteGroupAction(String label, List targetNodes) {

    // The count in the label is the size of the input list, not the number of sub actions actually
    // added.
    super(label + targetNodes.size() + " items");

    // cycle through the targets
    for (Object o : targetNodes) {

      // Elements that are neither HiNode nor NodeContainer are ignored, and nodes that are not
      // deletable are skipped silently, so the set can end up empty and fail validation.
      if (o instanceof HiNode) {

        HiNode target = (HiNode) o;

        // create the sub actions
        if (target.isDeletable()) {
          RestructuringAction subAction = createLeafAction(target);
          if (subAction != null)
            actions.addAction(subAction);
        }

      } else if (o instanceof NodeContainer) {

        RestructuringAction action = createContainerAction((NodeContainer) o);
        if (action != null)
          actions.addAction(action);
      }
    }
  }

  /**
   * @return the type (category) the action
   */
  @Override
  public String getTypeName() {
    return DeleteGroupAction.typeName;
  }

  /**
   * Subclasses may override these factories; a null result is tolerated and simply leaves that
   * target out.
   */
  protected RestructuringAction createLeafAction(HiNode target) {
    return new RemoveNodeAction(target);
  }

  protected RestructuringAction createContainerAction(NodeContainer target) {
    return new RemoveContainerAction(target);
  }

}
