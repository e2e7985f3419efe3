package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeEdge;

/**
 * <p>
 * Title: RemoveEdgeAction
 * </p>
 * 
 * <p>
 * Description: Removes an edge from the model.
 * </p>
 */
public class RemoveEdgeAction extends EdgeAction {

  public static String typeName = "remove-edge";

  /**
   * @param e
   *                an input element to reconstruct from
   */
  RemoveEdgeAction(org.jdom.Element e) {
    super(e);
  }

  /**
   * @param edge
   *                the dependency (edge) to be deleted
   */
  RemoveEdgeAction(NodeEdge edge) {
    super(edge, "Remove dependency " + edge.toString());
  }

  /**
   * @param source
   *                source node
   * @param target
   *                target node
   */
  RemoveEdgeAction(HiNode source, HiNode target) {
    super(source, target, "Remove dependency " + source + " to " + target);
  }

  /** the type (category) the action */
  @Override
  public String getTypeName() {
    // Returns the same text as typeName but does not read the field, so changing the field does
    // not change this.
    return "remove-edge";
  }

  /**
   * Removes the edge from the model when apply is true, otherwise restores it.
   */
  @Override
  protected String applyEdge(ModelGraph model, Edge edge, boolean apply) {

    HiNode from = model.getNode(edge.from), to = model.getNode(edge.to);
    if (apply) {
      // A model property keyed by the edge marks it as deleted, which stops a double delete and an
      // undo of an edge that was never deleted.
      if (model.getProp(edge) != null)
        return "Dependency deleted already: " + edge;
      model.putProp(edge, edge);
      from.removeEdge(edge);
    } else {
      if (model.getProp(edge) == null)
        return "Dependency not deleted so cannot undo: " + edge;
      model.removeProp(edge);
      from.restoreEdge(edge);
    }

    // Nodes on the paths from both ends up to their common ancestor are refreshed, so derived data
    // along the edge is updated.
    HiNode parent = from.getCommonAncestor(to);

    HiNode.refreshPath(from, parent);
    HiNode.refreshPath(to, parent);

    return null;
  }
}
