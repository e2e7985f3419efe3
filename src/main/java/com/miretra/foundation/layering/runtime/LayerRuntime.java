package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.vol.VolNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerGrid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.PatternToken;
import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A diagram while it is applied to the dependency graph: maps graph nodes onto its cells and
 * records the dependencies that go against its layers.
 */
public class LayerRuntime extends LayerGrid implements Diagram, RuntimeLayer, RuntimeView {

  protected final LayeringRuntime runtime;

  /** graph node to the cell it maps to; a null value means the node maps to no cell */
  protected final Map itemsByNode = new HashMap();

  protected final List violations = new ArrayList();
  protected int weightedViolations;

  public LayerRuntime(LayeringRuntime runtime) {
    super(runtime);
    this.runtime = runtime;
  }

  @java.lang.Override
  public LayeringRuntime getParentModel() {
    return runtime;
  }

  /** The cells of this diagram that nodes map to (its EditTargets), at any depth. */
  public List getItems() {
    List items = new ArrayList();
    for (Object o : getAllCells())
      if (o instanceof EditTarget)
        items.add(o);
    return items;
  }

  /** Whether the diagram has unsaved edits; the same as isEdited. */
  public boolean isModified() {
    return isEdited();
  }

  /** The model that carries out edits of this diagram. */
  public LayeringRuntime getEditor() {
    return runtime;
  }

  /** Number of layers (rows) of this diagram. */
  public int layerCount() {
    return getRowCount();
  }

  /**
   * The cell the node (a graph node or a class graph node) maps to, or null if none of the cells'
   * patterns matches it.
   */
  public RuntimeItem nodeFor(Object n) {
    if (itemsByNode.containsKey(n))
      return (RuntimeItem) itemsByNode.get(n);
    String name = nameOf(n);
    EditTarget found = null;
    if (!isExcludedName(name)) {
      int depth = -1;
      for (Object o : getAllCells()) {
        if (!(o instanceof EditTarget))
          continue;
        EditTarget c = (EditTarget) o;
        int d = depthOf(c);
        if (d > depth && matches(c, name)) {
          found = c;
          depth = d;
        }
      }
    }
    if (found != null)
      found.addNode(n);
    itemsByNode.put(n, found);
    return found;
  }

  private static String nameOf(Object o) {
    if (o instanceof VolNode)
      return ((VolNode) o).getLabel();
    Object p = o instanceof Node ? ((Node) o).payload : o;
    return p instanceof HiNode ? ((HiNode) p).getPathName(true) : String.valueOf(p);
  }

  private static int depthOf(Cell c) {
    int d = 0;
    for (Cell p = c.getParent(); p != null; p = p.getParent())
      d++;
    return d;
  }

  private static boolean matches(Cell c, String name) {
    for (int i = 0; i < c.getFilterCount(); i++)
      if (c.getFilter(i).matches(name))
        return true;
    return false;
  }

  private boolean isExcludedName(String name) {
    String ex = getRoot().getExcludes();
    if (ex == null)
      return false;
    LayeringModel m = getLayeringModel();
    for (StringTokenizer st = new StringTokenizer(ex, ","); st.hasMoreTokens();)
      if (new PatternToken(st.nextToken().trim(), m.getSeparator()).matches(name))
        return true;
    return false;
  }

  /**
   * Places one dependency: records it on the link between the two cells and, if the upper cell may
   * not use the lower one, as a violation.
   *
   * @return true if the dependency violates this diagram
   */
  public boolean checkDependency(LSRDependency dep) {
    RuntimeItem s = dep.getSource() != null ? nodeFor(dep.getSource()) : null;
    RuntimeItem t = dep.getTarget() != null ? nodeFor(dep.getTarget()) : null;
    if (s == null || t == null || s == t)
      return false;
    EditTarget source = (EditTarget) s, target = (EditTarget) t;
    if (source.containsCell(target) || target.containsCell(source))
      return false;
    boolean allowed = source.canUse(target);
    Override o = (Override) source.newOverride(target);
    if (o != null)
      allowed = o.isAllowed();
    source.linkTo(target).addItem(dep, !allowed);
    if (allowed)
      return false;
    violations.add(dep);
    weightedViolations += dep.getWeight();
    source.addViolation();
    target.addViolation();
    // the broken rule is the link from the source cell to the target cell
    dep.violates(source.linkTo(target), this);
    return true;
  }

  public List getViolations() {
    return violations;
  }

  /** Takes back a dependency that is gone from the code base, with its violation if it was one. */
  public void removeDependency(LSRDependency dep) {
    boolean violation = violations.remove(dep);
    if (violation)
      weightedViolations -= dep.getWeight();
    for (Object o : getAllCells())
      if (o instanceof EditTarget)
        for (Object l : ((EditTarget) o).getLinks())
          if (((RuntimeLink) l).getItems().remove(dep) && violation) {
            ((EditTarget) ((RuntimeLink) l).getSource()).removeViolation();
            ((EditTarget) ((RuntimeLink) l).getTarget()).removeViolation();
            ((RuntimeLink) l).setViolating(!Collections.disjoint(((RuntimeLink) l).getItems(), violations));
          }
  }

  public int getViolationCount() {
    return violations.size();
  }

  public int getWeightedViolationCount() {
    return weightedViolations;
  }

  /** Sums the violations' weights as the strategy gives them. */
  public void weighViolations(WeightingStrategy weighting) {
    weightedViolations = 0;
    for (Object dep : violations)
      weightedViolations += weighting.getDependencyWeight((LSRDependency) dep);
  }

  /** Forgets the mapping and violations of the last run. */
  public void resetRuntime() {
    itemsByNode.clear();
    violations.clear();
    weightedViolations = 0;
    for (Object o : getAllCells())
      if (o instanceof EditTarget)
        ((EditTarget) o).clearRuntime();
  }
}
