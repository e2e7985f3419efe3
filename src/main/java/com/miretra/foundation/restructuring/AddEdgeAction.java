/*
 * Defines a restructuring command that connects two entity nodes with an edge, or reattaches an
 * edge that an earlier undo detached. The endpoints are kept as NodeRef keys, which are written to
 * and read from a "params" XML element, and each execute resolves them against the model into
 * fromEntity and toEntity and caches the edge. Undo removes the edge and stores it as a property
 * keyed by the edge itself, and a later execute that finds that property reuses the edge instead
 * of creating one. Both paths invalidate nodes from each endpoint up to their common ancestor.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * A restructuring command that adds an edge to a model.
 */
public class AddEdgeAction extends RestructuringAction {
  public static String addEdgeTypeName = "add-edge";

  /**
   * Null until the node constructor or readParams sets them; validate reports whichever one is
   * still missing.
   */
  protected NodeRef fromKey = null, toKey = null;
  /**
   * Set only by a successful addEdge; undo dereferences both, so it requires an earlier execute.
   */
  protected EntityNode fromEntity, toEntity;
  protected Edge edge;

  /**
   * Recreates the command from XML.
   */
  AddEdgeAction(Element e) {
    super(e);
  }

  AddEdgeAction(HiNode fromNode, HiNode toNode) {
    // The display name joins both path names with "-->", and the keys capture the nodes so they
    // can be resolved again in a later model.
    super("Add edge " + fromNode.getPathName(true) + "-->" + toNode.getPathName(true));
    fromKey = new NodeRef(fromNode);
    toKey = new NodeRef(toNode);
  }

  @Override
  public void reset() {
    // Clears resolved state so the next execute resolves the keys afresh.
    super.reset();
    fromEntity = null;
    toEntity = null;
    edge = null;
  }

  // =====================================================
  // data access
  // =====================================================

  @Override
  public String getTypeName() {
    return addEdgeTypeName;
  }

  @Override
  public HiNode getSourceNode() {
    return fromEntity;
  }

  @Override
  public NavigatableItem getNavigatable() {
    return fromKey.toNavigatableItem();
  }

  // =====================================================
  // loading
  // =====================================================

  /**
   * Writes out parameters to XML.
   */
  @Override
  protected Element writeParams(Element root) throws Exception {
    Element e = new Element("params");
    root.addContent(e);
    fromKey.writeTo("from", e);
    toKey.writeTo("to", e);
    return e;
  }

  /**
   * Checks from and to names are not null.
   */
  @Override
  public String validate() {
    if (fromKey == null)
      return "Can't add edge action because from is null";
    else if (toKey == null)
      return "Can't add edge action because to is null";
    return null;
  }

  /**
   * Recreates parameters from XML.
   */
  @Override
  void readParams() throws Exception {
    Element pe = element.getChild("params");
    fromKey = new NodeRef(pe, "from");
    toKey = new NodeRef(pe, "to");
  }

  // =====================================================
  // applying and undoing the action
  // =====================================================

  @Override
  protected String execute(ModelGraph model, int version) throws Exception {
    return addEdge(model, version, true);
  }

  @Override
  protected String undo(int version, boolean preview) throws Exception {
    // Undo is refused while either endpoint sits in a child set.
    if (fromEntity.isInChildSet() || toEntity.isInChildSet())
      return "Cannot undo \"" + name + "\".";
    else if (edge != null) {
      fromEntity.removeInEdge(edge);
      // Stores the edge as a property of the source's tree, which lets the next execute recognise
      // and reattach this same edge.
      fromEntity.getTree().putProp(edge, edge);
      // Invalidation stops at the common ancestor, so nodes above it keep their state.
      HiNode anc = fromEntity.findCommonAncestor(toEntity);
      HiNode.invalidateUpward(fromEntity, anc);
      HiNode.invalidateUpward(toEntity, anc);
      return null;
    } else
      return "No edge added to undo";
  }

  /**
   * Performs edge adding for execution and validation.
   *
   * @return null if completed okay, else an error message.
   */
  private String addEdge(ModelGraph newModel, int version, boolean addEdge) {
    // ------------- from node --------------
    HiNode fromNode = fromKey.resolve(newModel, version, false);
    // Resolution can fail with a null node or a node without flags; each case returns its own
    // message and leaves toEntity unresolved.
    if (fromNode == null)
      return "Source node not found.";
    else if (!fromNode.hasFlags())
      return "Source node is not an entity node.";
    // hasFlags acts as the entity test that guards this cast.
    fromEntity = (EntityNode) fromNode;
    // ------------- to node --------------
    HiNode toNode = toKey.resolve(newModel, version, false);
    if (toNode == null)
      return "To node not found.";
    else if (!toNode.hasFlags())
      return "To node is not an entity node.";
    toEntity = (EntityNode) toNode;
    // ---------------- connect --------------------
    edge = fromEntity.getGraphNode().findEdgeTo(toEntity.getGraphNode());

    // An existing edge with no model property is live, so adding it again is an error; one with
    // the property was detached by undo and is reattached.
    if (edge != null) {
      if (newModel.getProp(edge) == null)
        return "Edge already exists.";
      else {
        newModel.removeProp(edge);
        fromEntity.addInEdge(edge);
      }
    } else {
      edge = fromEntity.getGraphNode().createEdgeTo(toEntity.getGraphNode());
      // The new edge is added to its source's edge list explicitly and given weight 1.
      edge.source.edges.add(edge);
      edge.setWeight(1);
      fromEntity.addInEdge(edge);
    }

    HiNode anc = fromEntity.findCommonAncestor(toEntity);
    HiNode.invalidateUpward(fromEntity, anc);
    HiNode.invalidateUpward(toEntity, anc);

    return null;
  }
}
