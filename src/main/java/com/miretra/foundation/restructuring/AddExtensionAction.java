package com.miretra.foundation.restructuring;

import com.miretra.foundation.extension.ExtensionResult;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.structure.ExtensionInfo;
import com.miretra.foundation.structure.ExtensionNode;

/**
 * <p>
 * Title: AddExtensionAction
 * </p>
 * 
 * <p>
 * Description: action to add a new extension node to the model.
 * </p>
 */
public class AddExtensionAction extends AddFolderAction {

  public static String typeName = "add-extension-node";

  /**
   * @param e
   *                an input element to reconstruct from
   */
  AddExtensionAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * @param parent
   *                the existing parent node to which the action will add the
   *                new child
   * @param name
   *                the label of the new child
   */
  AddExtensionAction(HiNode parent, String name) {
    super("Add " + name + " to " + parent.getLabel(true), parent, name);
  }

  /**
   * Overrides the AddFolderAction buildNode method to instead build an
   * extension node.
   */
  @Override
  protected HiNode buildNode(ModelGraph model) {
    // Unlike the folder version, the parent key is passed even when the parent is the root, so no
    // special case for a root target is made here.
    ExtensionInfo extNode = new ExtensionInfo(model.root, parentRef.key, name,
        model.metadata.nextId());
    ExtensionResult extResult = new ExtensionResult(
        extNode);
    // The graph node wraps the extension result and is registered with its owner before the tree
    // node is built, so the new node is known to the graph when it is added to the parent.
    Node graphNode = model.source.graph.createNode(extResult);
    graphNode.owner.register(graphNode);
    return new ExtensionNode(graphNode, extNode);
  }

  /** the type (category) the action */
  @Override
  public String getTypeName() {
    return typeName;
  }

  /**
   * Used by the duplicate-name check in execute, so an extension only clashes with a sibling
   * extension of the same name, not with a folder.
   */
  @Override
  protected String getNodeKind() {
    return "extension";
  }

}
