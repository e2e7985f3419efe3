/*
 * Defines a composite command that adds a new folder or extension under the target and moves the
 * given nodes into it. An extension is used only when no source's parent is counted. With
 * generateUniqueName the container may be created under a made-up unique name, and a final
 * RenameAction gives it the requested name once the moves are done.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class WrapAction extends GroupMoveAction {
  public static String wrapTypeName = "wrap";

  WrapAction(Element e) {
    super(e);
  }

  WrapAction(List sourceNodes, HiNode targetNode, String name, boolean generateUniqueName) {
    super("Wrap (" + sourceNodes.size() + ") items into " + name + " in " + targetNode.getPathName(true));
    boolean isExtension = true;
    // The loop stops at the first source whose parent is counted, which selects a folder.
    for (Iterator it = sourceNodes.iterator(); isExtension && it.hasNext(); )
      if (((HiNode) it.next()).getParent().isCounted()) isExtension = false;
    String usedName = name;
    String typeName = isExtension ? "extension" : "folder";
    if (generateUniqueName)
      usedName = RestructureHelper.uniqueName(RestructureHelper.buildNameRegistry(targetNode), name, typeName);
    // add the folder or extension
    if (isExtension) {
      actions.addAction(new AddExtensionAction(targetNode, usedName));
      typeName = "extension";
    } else
      actions.addAction(new AddFolderAction(targetNode, usedName));
    // move all nodes
    NodeMap nm = new NodeMap();
    for (Iterator it = sourceNodes.iterator(); it.hasNext(); ) {
      HiNode source = (HiNode) it.next();
      RenameAction rename = RestructureHelper.reserveName(source, nm);
      if (rename == null) {
        actions.addAction(new Move(source, targetNode, usedName, typeName));
      } else {
        actions.addAction(rename);
        actions.addAction(new Move(source.getParent(), rename.newName, source.getTypeName(), targetNode, usedName, typeName));
      }
    }
    // fix the name
    if (!usedName.equals(name)) actions.addAction(new RenameAction(targetNode, usedName, typeName, name));
  }

  @Override
  public String getTypeName() {
    return wrapTypeName;
  }

  @Override
  public HiNode getSourceNode() {
    // The first child action is the add action queued by the constructor, so its source node is
    // used; null when there are no actions.
    return actions.getActions().size() > 0 ? ((RestructuringAction) actions.getActions().get(0)).getSourceNode() : null;
  }
}
