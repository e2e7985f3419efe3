package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a running diagram: besides its layout it holds the model nodes mapped onto it, its links
 * to other cells and the number of violations it takes part in.
 */
public class EditTarget extends Cell implements RuntimeItem, RuntimeEntry, LSRCell {

  protected final LayeringRuntime runtime;
  protected final List nodes = new ArrayList();
  protected final List links = new ArrayList();
  protected int score;
  protected boolean excluded;
  private int cachedTotal = -1;
  private com.miretra.foundation.model.HiNode sourceNode;

  public EditTarget(LayeringRuntime runtime, RuntimeLayerRow row) {
    super(runtime, row);
    this.runtime = runtime;
  }

  /** Makes sure the nested grid exists, so that its cells can be listed and laid out. */
  public void loadChildren() {
    getChildGrid();
  }

  /** Readies the target to be dragged or linked: its nested grid exists to take cells. */
  public void prepare() {
    loadChildren();
  }

  /** The same as prepare. */
  public void initialize() {
    prepare();
  }

  /** Names the diagram the target stands for. */
  public void setTarget(String diagramName) {
    setName(diagramName);
  }

  /** Puts the cell in a new row of the target's nested grid. */
  public void addCell(Cell cell) {
    getChildGrid().addRow().addCell(0, cell);
  }

  /** The same as addCell. */
  public void add(Cell cell) {
    addCell(cell);
  }

  public final LayeringRuntime getRuntime() {
    return runtime;
  }

  /** Sets the pattern that maps model items onto the target, naming the node it was made from. */
  public void addPattern(String pattern, com.miretra.foundation.model.HiNode node) {
    setPattern(pattern, node);
  }

  /** Remembers the node the target was made from (e.g. the node dragged onto a diagram). */
  public void setSourceNode(com.miretra.foundation.model.HiNode node) {
    this.sourceNode = node;
  }

  /** What the target stands for: the node it was made from, else the target itself. */
  public Object getSubject() {
    return sourceNode != null ? sourceNode : this;
  }

  /** The node the cell stands for: the one of its pattern, else the one it was made from. */
  private com.miretra.foundation.model.HiNode getStateNode() {
    com.miretra.foundation.model.HiNode n = getSpec() != null ? getSpec().getHiNode() : null;
    return n != null ? n : sourceNode;
  }

  /**
   * The packed state flags of the node the cell stands for (see HiNode.computeState), with the
   * locked and folded states computed; 0 when the cell stands for no node.
   */
  public int getFlags() {
    com.miretra.foundation.model.HiNode n = getStateNode();
    if (n == null)
      return 0;
    n.computeState(com.miretra.foundation.model.HiNode.STATE_LOCKED, false);
    n.computeState(com.miretra.foundation.model.HiNode.STATE_FOLDED, false);
    return n.getStateFlags();
  }

  /** True if the node the cell stands for, or a node below it, is changed (dirty). */
  public boolean isChanged() {
    com.miretra.foundation.model.HiNode n = getStateNode();
    return n != null && (n.computeState(com.miretra.foundation.model.HiNode.STATE_DIRTY, false)
        & com.miretra.foundation.model.HiNode.STATE_VISIBLE) != 0;
  }

  // ------------------------------------------------------------ mapped nodes

  public boolean containsNode(Object n) {
    return nodes.contains(n);
  }

  public void addNode(Object n) {
    nodes.add(n);
    cachedTotal = -1;
  }

  public List getNodes() {
    return nodes;
  }

  public List getItems() {
    return nodes;
  }

  public int getItemCount() {
    return nodes.size();
  }

  public int getTotalCount() {
    if (cachedTotal < 0)
      cachedTotal = getAllItems().size();
    return cachedTotal;
  }

  public List getAllItems() {
    List all = new ArrayList(nodes);
    if (hasChildGrid())
      for (Object o : getChildGrid().getAllCells())
        if (o instanceof EditTarget)
          all.addAll(((EditTarget) o).nodes);
    return all;
  }

  /** Drops the nodes and links mapped to the cell, so they are mapped again by the next layout. */
  public void prepareRelayout() {
    nodes.clear();
    links.clear();
    invalidateCache();
  }

  public void invalidateCache() {
    cachedTotal = -1;
  }

  public boolean includes(RuntimeItem other) {
    return other instanceof Cell && containsCell((Cell) other);
  }

  public boolean isExplicitlyExcluded() {
    return excluded;
  }

  public boolean isExcluded() {
    return excluded;
  }

  public void setExcluded(boolean excluded) {
    this.excluded = excluded;
  }

  // ------------------------------------------------------------ links and violations

  public int getScore() {
    return score;
  }

  void addViolation() {
    score++;
  }

  void removeViolation() {
    score--;
  }

  /** The link from this cell to the target, created on first use. */
  RuntimeLink linkTo(EditTarget target) {
    for (Object o : links) {
      RuntimeLink l = (RuntimeLink) o;
      if (l.getSource() == this && l.getTarget() == target)
        return l;
    }
    RuntimeLink l = new Link(this, target);
    links.add(l);
    target.links.add(l);
    return l;
  }

  public List getLinks() {
    return links;
  }

  /** Forgets the nodes, links and violations found by the last run. */
  void clearRuntime() {
    nodes.clear();
    links.clear();
    score = 0;
    cachedTotal = -1;
  }

  // ------------------------------------------------------------ editing

  /** True if the item may be dragged onto this cell. */
  public boolean isDraggable(LayeringItem item, boolean canExclude) {
    return runtime.canEdit() && item != this && !(item instanceof Cell && ((Cell) item).containsCell(this));
  }

  /** True if a cell nested in this one is hidden. */
  protected boolean hasHiddenCell() {
    if (hasChildGrid())
      for (Object o : getChildGrid().getAllCells())
        if (((Cell) o).isHidden())
          return true;
    return false;
  }

  /** True if either end of the link is a hidden cell. */
  protected boolean isHiddenLink(RuntimeLink link) {
    return link.getSource() instanceof Cell && ((Cell) link.getSource()).isHidden()
        || link.getTarget() instanceof Cell && ((Cell) link.getTarget()).isHidden();
  }
}
