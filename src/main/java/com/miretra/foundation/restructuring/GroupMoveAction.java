/*
 * Defines a composite command that moves a list of nodes under a target node by expanding into
 * child Move actions when it is constructed. When reserveName reports that a source's name must
 * change, a RenameAction is queued ahead of that source's Move. The from and target nodes are kept
 * only for getSourceNode and are written as "from-key" and "to-key" NodeRefs inside a "group-move"
 * element. On load they come back as keys, which execute resolves into nodes before the child
 * actions run.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.model.RootNode;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class GroupMoveAction extends CompositeAction {
  public static String groupMoveTypeName = "group-move";

  protected NodeRef fromKey = null, toKey = null;
  protected HiNode fromNode = null, toNode = null;

  GroupMoveAction(Element e) {
    super(e);
  }

  GroupMoveAction(String name) {
    super(name);
  }

  public GroupMoveAction(List sourceNodes, HiNode targetNode) {
    this(sourceNodes, null, targetNode);
  }

  public GroupMoveAction(List sourceNodes, HiNode from, HiNode targetNode) {
    super("Move (" + sourceNodes.size() + ") items to " + targetNode.getPathName(true));
    // move all nodes
    this.fromNode = from;
    this.toNode = targetNode;
    // The registry is built from the target, so each source's name is checked against the names
    // already under it.
    NodeMap nm = RestructureHelper.buildNameRegistry(targetNode);
    for (Iterator it = sourceNodes.iterator(); it.hasNext(); ) {
      HiNode source = (HiNode) it.next();
      RenameAction rename = RestructureHelper.reserveName(source, nm);
      if (rename == null)
        actions.addAction(new Move(source, targetNode));
      else {
        actions.addAction(rename);
        // After the rename the source is addressed by parent, new name and type, because its
        // original name no longer matches.
        actions.addAction(new Move(source.getParent(), rename.newName, source.getTypeName(), targetNode));
      }
    }
  }

  @Override
  public String getTypeName() {
    return groupMoveTypeName;
  }

  @Override
  String execute(ModelGraph model, int version) throws Exception {
    // Resolves only for actions loaded from XML; if resolution fails it logs the failure and still
    // runs the child actions.
    if (fromNode == null && fromKey != null) {
      fromNode = fromKey.resolve(model, version, false);
      if (fromNode == null) HeadwayLogger.severe("Cannot reconstruct from fromKey");
    }
    if (toNode == null && toKey != null) {
      toNode = toKey.resolve(model, version, false);
      if (toNode == null) HeadwayLogger.severe("Cannot reconstruct from toKey");
    }
    return super.execute(model, version);
  }

  @Override
  protected Element writeExtraParams(Element root) throws Exception {
    Element params = new Element("group-move");
    root.addContent(params);
    if (fromNode != null)
      (new NodeRef(fromNode)).writeTo("from-key", params);
    if (toNode != null)
      (new NodeRef(toNode)).writeTo("to-key", params);
    return params;
  }

  @Override
  void readParams() throws Exception {
    super.readParams();
    Element params = element.getChild("group-move");
    if (params != null) {
      // Presence is tested through the "from-key-fqn" child; without it the key stays null and
      // fromNode is never resolved.
      if (params.getChild("from-key-fqn") != null)
        fromKey = new NodeRef(params, "from-key");
      if (params.getChild("to-key-fqn") != null)
        toKey = new NodeRef(params, "to-key");
    }
  }

  @Override
  public HiNode getSourceNode() {
    // Null whenever either node is unset, for example after the two-argument constructor, which
    // passes a null from node.
    if (fromNode == null || toNode == null)
      return null;
    else
      return (fromNode instanceof RootNode) ? fromNode : fromNode.findCommonAncestor(toNode);
  }
}
