package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The diagram grid a layering runtime creates; subclasses may look cells up by model node.
 */
public class RuntimeGrid extends RuntimeDiagram {

  /** model node to the cell made for it, for grids generated from the model */
  protected final Map cellsByNode = new HashMap();

  private boolean refreshable = true;

  public RuntimeGrid(LayeringRuntime runtime) {
    super(runtime);
    // Runs inside the constructor, before a subclass's own field initialisers have run.
    initialise();
  }

  /** Called once on construction. */
  protected void initialise() {
  }

  protected boolean isExpandable() {
    return true;
  }

  public boolean isRefreshable() {
    return refreshable;
  }

  public void setRefreshable(boolean refreshable) {
    this.refreshable = refreshable;
  }

  /** The cell a node (graph node or model node) maps to, or null. */
  public EditTarget getCell(Object node) {
    // Graph nodes go through nodeFor, which caches the result; model nodes are looked up only in
    // cellsByNode, which this class never fills.
    if (node instanceof Node)
      return (EditTarget) nodeFor((Node) node);
    if (node instanceof HiNode)
      return (EditTarget) cellsByNode.get(node);
    return null;
  }

  public Map getCellMap() {
    return cellsByNode;
  }

  /** The dependencies that go against this diagram, as the plug-in's violation tables list them. */
  public List getNodes() {
    // A copy, so callers may change it without touching the diagram's violations.
    return new ArrayList(getViolations());
  }

  public RuntimeGrid getDiagram() {
    return this;
  }
}
