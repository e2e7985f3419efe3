package com.miretra.foundation.model;

import com.miretra.foundation.graph.Graph;
import com.miretra.util.Counter;
import com.miretra.util.Tracer;
import com.miretra.util.ValueUtil;
import com.miretra.util.key.Keyed;
import com.miretra.util.key.KeyedRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Node in a model tree.
 * Relationships between parents and children are one-to-many.
 */
public abstract class HiNode implements Keyed, NodeHolder {

  // numeric mappings
  public static final int STATE_OPEN = 0;
  public static final int STATE_VISIBLE = 1;
  public static final int STATE_LOCKED = 2;
  public static final int STATE_FOLDED = 3;
  public static final int STATE_DIRTY = 4;
  private static final int STATE_COUNT = 5;
  public static final int NO_FLAGS = 0;
  public static final int ROOT_INDEX = 0;
  public static final boolean ENABLED_FLAG = true;

  private HiNode parent = null;
  private KeyedRegistry children = null;
  private int cachedWeight = -1;

  /**
   * attachments keyed by their statistic
   */
  private final HashMap attachments = new HashMap();

  /**
   * cached aggregate state values, packed per state index
   */
  private int stateFlags = 0;

  /**
   * user data by key
   */
  private Map userData = null;

  // counts the live instances
  public static final Counter instanceCounter = new Counter();

  /**
   * instanceCounter rises here and falls in finalize, so it tracks instances not yet finalized.
   */
  public HiNode() {

    instanceCounter.count++;

  }

  @Override
  protected final void finalize() throws Throwable {

    instanceCounter.count--;

    super.finalize();

  }

  /**
   * @return the main Graph representation ('view') for this node
   */
  public Graph getDefaultView() {

    return getView(true);

  }

  public Graph getView(boolean details) {

    return buildView(details, true);

  }

  public Graph buildView(boolean details, boolean useCache) {

    // Only non-detailed views are cached; callers get the result of copyGraph, not the cached
    // graph itself.
    if (useCache && childCacheEnabled && !details) {

      if (cachedView == null)
        cachedView = new DefaultKey(details).build(this);

      return cachedView.copyGraph();

    } else
      return new DefaultKey(details).build(this);

  }

  public boolean isSpecial() {
    return false;
  }

  public boolean hasLabel() {
    return label != null;
  }

  public boolean isNonBlank(String s) {
    return s != null && s.trim().length() > 0;
  }

  public boolean setLabel(String s) {

    if (!isNonBlank(s))
      return false;

    label = s;

    return true;

  }

  public String getLabel() {
    return label;
  }

  public void clearLabel() {
    label = null;
  }

  public boolean isAbsorbing(boolean forTangles) {

    return false;

  }

  public boolean isNameChanged() {

    return isNameChanged(false);

  }

  /**
   * @param recurse if true check name on each ancestor up to root
   * @return if the user has provided a name for this node in the tree
   */
  public boolean isNameChanged(boolean recurse) {

    // An explicit name equal to the default qualified name does not count as a change.
    if (name != null && !name.equals(getDefaultName(true)))
      return true;

    if (recurse && getParent() != null && getParent().isNameChanged(recurse))
      return true;

    return false;

  }

  /**
   * Can the node be renamed to the provided name?
   *
   * @param name the new name the user wishes to give this node
   * @return if this can be done
   */
  public boolean canRename(String name) {

    return applyName(name, true);

  }

  /**
   * Rename the node with the provided name
   *
   * @param name the new name the user wishes to give this node
   * @return if this was successful
   */
  public boolean rename(String name) {

    return applyName(name, false);

  }

  /**
   * Apply the name
   *
   * @param name      the new name the user wishes to give this node
   * @param allowable if true only check whether the rename is possible
   * @return if this was successful
   */
  private boolean applyName(String name, boolean allowable) {

    // Blank names and the current name are rejected. With allowable set, nothing is changed.
    if (name == null || name.trim().length() <= 0)
      return false;

    if (name.equals(getName(true)))
      return false;

    if (allowable)
      return true;

    this.name = name;

    return true;

  }

  /**
   * @param qualified if the name should contain its containers
   * @return the name of the node for display purposes
   */
  public final String getName(boolean qualified) {

    if (this.name != null)
      return this.name;

    return getDefaultName(qualified);

  }

  public boolean isReparented() {
    return isReparented(false);
  }

  public boolean isReparented(boolean recurse) {

    // Reparented only while the current parent differs from the recorded original parent.
    if (originalParent != null && originalParent != getParent())
      return true;

    if (recurse && getParent() != null && getParent().isReparented(recurse))
      return true;

    return false;

  }

  /**
   * Can the node be moved to "target"
   *
   * @param target the new parent
   * @param name   the desired name after the move, or null if its current name is OK
   * @return null if this this is a legal move or an error message otherwise
   */
  public String validateDrop(HiNode target, String name) {

    return moveTo(target, name, true);

  }

  public String validateCopy(HiNode target, String name) {

    // Passes allowable=false, so on success the node is actually moved.
    return moveTo(target, name, false);

  }

  /**
   * Legality check that covers all model moves, performing the move
   * unless only the check is asked for
   * <br>
   * <p>
   * Clears caches
   *
   * @param target the new parent
   * @param name   the desired name after the move, or null if its current name is OK
   * @return null if this this is a legal move or an error message otherwise
   */
  private String moveTo(HiNode target, String name, boolean allowable) {

    String eMessage = getMoveError(target);

    if (eMessage != null)
      return eMessage;

    // can't
    if (!target.canHaveChildren())
      return "Target can't have children.";

    // can't
    if (target == this)
      return "Cannot drop on myself.";

    // can't do this...
    if (target.isDescendantOf(this))
      return "Cannot move an ancestor node to a descendant of it.";

    // already here
    if (this.getParent() == target)
      return "";

    // no name conflicts
    String newName = name != null ? name : getName(true);
    for (NodeIterator i = target.getChildIterator(); i.hasNext();) {

      HiNode hn = i.next();

      // A conflict needs both the same name and the same type name.
      if (hn.getName(true).equals(newName) && hn.getTypeName().equals(this.getTypeName()))
        return "Target already has a child with my name (" + newName + ") and type (" + getTypeName() + ").";

    }

    // comfortably true
    if (allowable)
      return null;

    // legit

    HiNode oldParent = getParent();
    // Invalidation below stops at the nearest node shared by the old and new parent chains. A root
    // target is used directly without walking ancestors.
    HiNode ancestor = target instanceof RootNode ? target : target.findCommonAncestor(oldParent);

    // detachFromParent requires this node to be attached and addChild requires it not to be, so
    // the detach must come before the add.
    detachFromParent();
    target.addChild(this); // adds to the target's tree

    // remember
    if (originalParent == null) {
      // originalParent records the parent from before the first move only; later moves keep it.
      // The original parent's dependents list holds the nodes currently moved away from it.
      originalParent = oldParent;
      if (originalParent.dependents == null) originalParent.dependents = new ArrayList<>();
      originalParent.dependents.add(this);
    } else if (originalParent == target) {
      // Moving back to the original parent drops this node from its dependents, but originalParent
      // stays set, so isReparented turns false again.
      if (originalParent.dependents != null) originalParent.dependents.remove(this);
    } else if (originalParent.dependents == null) {
      originalParent.dependents = new ArrayList<>();
      originalParent.dependents.add(this);
    } else if (!originalParent.dependents.contains(this)) {
      originalParent.dependents.add(this);
    }

    // propagate invalidation up to common ancestor
    invalidateUpward(oldParent, ancestor);
    invalidateUpward(target, ancestor);

    // clear stale attachments
    oldParent.removeAttachmentNamed("Fat");
    target.removeAttachmentNamed("Fat");

    return null;

  }

  /**
   * Clears hn and each parent up to the root or up to ancestor, inclusive. A null ancestor means
   * up to the root. Only this path drops "Tanglicity".
   */
  public static void invalidateUpward(HiNode hn, HiNode ancestor) {

    if (hn == null)
      return;

    hn.removeAttachmentNamed("Tanglicity");
    hn.cachedView = null;
    hn.cachedWeight = -1;
    if (!hn.isRoot() && hn != ancestor)
      invalidateUpward(hn.getParent(), ancestor);

  }

  /**
   * Walks current children only; child-set members are not reached.
   */
  public static void invalidateDown(HiNode hn) {

    if (hn == null)
      return;

    hn.cachedView = null;
    hn.cachedWeight = -1;
    for (NodeIterator i = hn.getChildIterator(); i.hasNext();)
      invalidateDown(i.next());

  }

  /**
   * Subclass-specific illegality
   *
   * @return why the drag/copy is illegal or null if it's not (to the specific target)
   */
  protected String getMoveError(HiNode target) {

    return checkMoveTarget(target);  // subclasses may override

  }

  public boolean isPlaceholder() {
    return false;
  }

  /**
   * @param recurse if true check ancestors too
   * @return if this node is a placeholder or this node or any of its ancestors (if recurse) have
   *         been reparented or renamed
   */
  public boolean isChanged(boolean recurse) {

    return isPlaceholder() || isReparented(recurse) || isNameChanged(recurse);

  }

  /**
   * @param recurse if true check descendants too
   * @return if the nodes directly below this have changed
   */
  public boolean hasChangedDescendant(boolean recurse) {

    for (NodeIterator ni = getChildIterator(); ni.hasNext();) {

      HiNode hn = ni.next();

      if (hn.isChanged(false))
        return true;

      if (recurse && hn.hasChangedDescendant(recurse))
        return true;

    }

    return false;

  }

  public boolean detachAndRecord() {

    return detach(true);

  }

  public boolean detachPermanently() {

    return detach(false);

  }

  /**
   * Detach this node and its subtree from the model
   *
   * @param temporary if the node is kept in its parent's child set
   *                  rather than in the detached children list
   * @return if successful
   */
  public boolean detach(boolean temporary) {

    return doDetach(temporary, false);

  }

  /**
   * Perform the detach, or only check whether it can be performed
   *
   * @param temporary if the node is kept in its parent's child set
   *                  rather than in the detached children list
   * @param allowable if true only check whether the detach is possible
   * @return if successful
   */
  private boolean doDetach(boolean temporary, boolean allowable) {

    // The root can never be detached.
    if (isRoot())
      return false;

    if (allowable)
      return true;

    // legit

    invalidateUpward(getParent(), null);
    invalidateDown(this);

    getParent().removeAttachmentNamed("Fat");

    moveToSet(temporary);

    return true;

  }

  /**
   * Move node from parent's child list to the parent's child set or detached children list
   *
   * @param temporary if the node goes to the child set (keeping its parent reference)
   *                  rather than to the detached children list
   */
  protected void moveToSet(boolean temporary) {

    // Only the first detach or move sets originalParent.
    if (originalParent == null)
      originalParent = getParent();

    if (temporary) {

      if (getParent().childSet == null)
        getParent().childSet = new KeyedRegistry();

      getParent().childSet.register(this);

      // remove from children, but keep
      HiNode hn = parent;
      detachFromParent();
      parent = hn;

    } else {

      if (getParent().detachedChildren == null)
        getParent().detachedChildren = new ArrayList();

      getParent().detachedChildren.add(this);

      detachFromParent();

    }

  }

  public boolean detachFromTree() {

    // Puts every child-set member in this subtree back among its parent's children, recomputes all
    // states from the root, then clears cached views and weights. Always returns true.
    markSubtreeFat();

    getRoot().resetStates();

    invalidateUpward(getParent(), null);
    invalidateDown(this);

    return true;

  }

  private void markSubtreeFat() {

    if (hasChildSet()) {

      removeAttachmentNamed("Fat");

      // A copy is iterated because addChild unregisters each node from childSet.
      List l = copyChildSet();

      // re-attach the child set members as children
      for (Iterator i = l.iterator(); i.hasNext();) {

        HiNode n = (HiNode) i.next();
        // parent is cleared so addChild's not-yet-attached check passes.
        n.parent = null;
        addChild(n);

      }

    }

    // Runs after the re-adds, so restored members are visited as well.
    for (NodeIterator i = getChildIterator(); i.hasNext();)
      i.next().markSubtreeFat();

  }

  /**
   * @return true if this node's child set is not empty
   */
  public boolean hasChildSet() {

    return childSet != null && childSet.size() > 0;

  }

  public List copyChildSet() {

    if (hasChildSet())
      return new ArrayList(childSet.values());
    else
      return null;

  }

  /**
   * @return if this node is in the child set of its parent or of an ancestor's parent
   */
  public boolean isInChildSet() {

    if (getParent() != null) {

      if (getParent().hasChildSet())
        if (getParent().childSet.lookup(getKey()) != null)
          return true;

      // Also true when any ancestor sits in its own parent's child set.
      return getParent().isInChildSet();

    }

    return false;

  }

  /**
   * Ancestors depend on this subtree's answer and weight, so both caches are cleared up to the root.
   */
  public void invalidateCache() {

    hasMarkedDescendant = null;
    cachedWeight = -1;

    if (getParent() != null)
      getParent().invalidateCache();

  }

  /**
   * @return true if this node or any of its descendants has a non-empty child set
   */
  public boolean hasMarkedDescendant() {

    if (hasMarkedDescendant == null)
      hasMarkedDescendant = computeMarked(this);

    return hasMarkedDescendant;

  }

  private boolean computeMarked(HiNode node) {

    if (node.hasChildSet())
      return true;

    for (NodeIterator i = node.getChildIterator(); i.hasNext();) {
      if (computeMarked(i.next())) {
        return true;
      }
    }

    return false;

  }

  /**
   * @return the children detached from this node
   */
  public List getDetachedChildren() {

    return detachedChildren;

  }

  public List getDependents() {

    return dependents;

  }

  public List getOutEdges() {

    return outEdges;

  }

  public void addOutEdge(com.miretra.foundation.graph.Edge ge) {

    if (outEdges == null)
      outEdges = new ArrayList();

    outEdges.add(ge);

  }

  public void removeOutEdge(com.miretra.foundation.graph.Edge ge) {

    if (outEdges != null)
      outEdges.remove(ge);

  }

  public List getInEdges() {

    return inEdges;

  }

  public void addInEdge(com.miretra.foundation.graph.Edge ge) {

    if (inEdges == null)
      inEdges = new ArrayList();

    inEdges.add(ge);

  }

  public void removeInEdge(com.miretra.foundation.graph.Edge ge) {

    if (inEdges != null)
      inEdges.remove(ge);

  }

  /**
   * @return whether or not this node is allowed to have children
   */
  public abstract boolean canHaveChildren();

  public abstract String getDefaultName(boolean qualified);

  /**
   * Get the path name for this node.
   *
   * @param qualified whether the top level name has additional info (like its package)
   * @return the namepath for this node
   */
  public String getPathName(boolean qualified) {

    // filters out invisible nodes...
    if (isFullyVisible())
      return joinNames(qualified, getAncestorPath());
    else
      return "...";

  }

  protected char getSeparator() {

    return getTree().metadata.getSeparator();

  }

  /**
   * Hidden ancestors, the root and this node are skipped in the loop. For example, a path root, a,
   * b with this = b and separator '.' gives "a.b". If nothing is visible and this node is hidden,
   * the result is "(default)".
   */
  protected String joinNames(boolean qualified, HiNode[] path) {

    StringBuffer buffer = new StringBuffer();
    boolean appended = false;

    for (int i = 0; i < path.length; i++) {
      if (path[i].isVisible() && path[i] != this) {
        if (appended)
          buffer.append(path[i].getSeparator());
        buffer.append(path[i].getName(qualified));
        appended = true;
      }
    }

    // The root is not visible but still contributes its own name when it is the target.
    if (isVisible() || isRoot()) {
      if (appended)
        buffer.append(getSeparator());
      buffer.append(getName(qualified));
    } else if (buffer.length() == 0) {
      buffer.append("(default)");
    }

    return buffer.toString();

  }

  /**
   * Hide the node in the interface
   */
  public void hide() {

    hidden = true;

  }

  /**
   * @return displayable in the interface
   */
  public boolean isVisible() {

    return !isRoot() && !hidden;

  }

  /**
   * @param qualified whether or not the name has additional info (like it's package)
   * @return the name for this node
   */
  public abstract String getShortName(boolean qualified);

  /**
   * Return the key object for this node.
   *
   * @return the key to use when adding this HiNode as a map key
   */
  public abstract Object getKey();

  /**
   * Not supported for general nodes; always throws.
   *
   * @param key the new key
   */
  public void setKey(Object key) {

    throw new RuntimeException("Only special cases where HiNode.setKey can be called.");

  }

  /**
   * Some nodes may have a 'weight' of 0 so they aren't included in node
   * counts and percentages.
   *
   * @return The weight for the node
   */
  public abstract int getWeight();

  /**
   * @return the name of the node's type
   */
  public abstract String getTypeName();

  public abstract int getOwnWeight();

  public String getTypeLabel() {

    return getTypeName();

  }

  public boolean isSelectable() {

    return true;

  }

  public boolean hasFlags() {

    return false;

  }

  /**
   * @return if the node is counted
   */
  public boolean isCounted() {

    return true;

  }

  public int getWeightValue() {

    return getWeight();

  }

  @Override
  public String toString() {

    if (!this.isAttached())
      return "...";
    else
      return getPathName(true);

  }

  // relativize with another node (assume attached)
  public String getRelativeName(HiNode altRoot, boolean qualified) {

    if (altRoot == this)
      return getName(qualified);

    String root = altRoot.getPathName(qualified);
    String fname = getPathName(qualified);

    // The root path is stripped as a prefix. For example, root "a.b" and name "a.b.c" give ".c",
    // with the separator kept.
    if (fname.startsWith(root))
      return fname.substring(root.length());
    else
      return fname;

  }

  /**
   * Assume attached
   *
   * @return node info
   */
  public String getSubtitle() {

    return null;  // subclasses may override

  }

  public String getTooltip() {

    return null;  // subclasses may override

  }

  /**
   * Are the node's children a mix of counted and uncounted nodes?
   *
   * @param recurse if we should check counted descendants too
   * @return if the children include both counted and uncounted nodes
   */
  public final boolean isMixed(boolean recurse) {

    return checkMixed(this, recurse);

  }

  /**
   * Only counted children are searched for deeper mixing.
   */
  private final boolean checkMixed(HiNode node, boolean recurse) {

    boolean notCounted = false, counted = false;

    for (NodeIterator i = node.getChildIterator(); i.hasNext();) {
      if (!(i.next().isCounted()))
        notCounted = true;
      else
        counted = true;
    }

    if (notCounted && counted)
      return true;

    if (recurse)
      for (NodeIterator i = node.getChildIterator(); i.hasNext();) {

        HiNode hn = i.next();
        if (hn.isCounted())
          if (hn.checkMixed(hn, recurse))
            return true;

      }

    return false;

  }

  public final ModelGraph getTree() {

    return findTree(false);

  }

  private final ModelGraph findTree(boolean noCheck) {

    // The tree is looked up once and kept until clearAll. noCheck lets disposal find the tree
    // without the attach check.
    if (treeCache == null) {

      if (!noCheck)
        checkAttached(true);

      treeCache = getRoot().owner;

    }

    return treeCache;

  }

  public RootNode getRoot() {

    checkAttached(true);
    return isRoot() ? (RootNode) this : getParent().getRoot();

  }

  /**
   * @return the parent of this node in the model or null if this is the root
   */
  public final HiNode getParent() {

    return parent;

  }

  public final HiNode getEffectiveParent() {

    return originalParent != null ? originalParent : parent;

  }

  public final HiNode getNavParent() {

    return isAttached() ? parent : originalParent;

  }

  /**
   * @return whether this is the root node
   */
  public boolean isRoot() {

    return this instanceof RootNode;

  }

  public final boolean isCurrentRoot() {

    return this == getTree().findLeaf();

  }

  /**
   * True when no node from here up to the root has a sibling. A parentless node is true.
   */
  public final boolean isOnlyChildChain() {

    if (parent == null)
      return true;
    if (parent.getChildList().size() > 1)
      return false;

    return getParent().isOnlyChildChain();

  }

  /**
   * Some nodes may have a "magic" or behind-the-scenes content generation component
   * and some may not.
   *
   * @return boolean if the node has dynamic child generation.
   */
  public boolean isExpandable() {

    return false;  // subclasses may override

  }

  /**
   * Obtain a NodeLocator reference to this node
   *
   * @return a NodeLocator that can be used to find this node in another model
   */
  public NodeLocator getPathFinder() {

    return new NodePath(this);

  }

  public final int getDepth() {

    // The root has depth 0, and a detached non-root node has depth -1.
    if (isRoot())
      return ROOT_INDEX;
    if (getParent() != null)
      return getParent().getDepth() + 1;

    return -1;

  }

  public final HiNode[] getAncestorPath() {

    return getPathTo(getTree().root);

  }

  /**
   * Get the lineage from the given ancestor down to this entity
   *
   * @return an array of HiNodes from the top of the lineage to the target( inclusive )
   */
  public final HiNode[] getPathTo(HiNode ancestor) {

    // The ancestor must lie on this node's parent chain. Depth 3 up to the root at depth 0 gives 4
    // entries: the root at index 0 and this node at index 3.
    int index = getDepth() - ancestor.getDepth();

    HiNode path[] = new HiNode[index + 1];

    HiNode target = this;

    for (int i = index; i >= 0; i--) {

      path[i] = target;
      target = target.getParent();

    }

    return path;

  }

  /**
   * Does this node or any of its descendants have a flag?
   *
   * @param deep whether this test should look at the descendant hierarchy as well
   * @return if this node or any of its descendants have flags
   */
  public final boolean hasFlaggedDescendant(boolean deep) {

    // All direct children are checked before any deep recursion.
    if (hasFlags())
      return true;

    if (this.canHaveChildren()) {

      for (NodeIterator ite = getChildIterator(); ite.hasNext();)
        if (ite.next().hasFlags())
          return true;

      if (deep)
        for (NodeIterator ite = getChildIterator(); ite.hasNext();)
          if (ite.next().hasFlaggedDescendant(deep))
            return true;

    }

    return false;

  }

  public final List getChildList() {

    // The list is rebuilt only after add or remove clears it. The same list is handed to every
    // caller, and the empty case is immutable.
    if (childListCache == null)
      childListCache = children == null ? Collections.EMPTY_LIST : new ArrayList(children.values());

    return childListCache;

  }

  public final KeyedRegistry getChildSet() {

    return children;

  }

  /**
   * Iterate over this node's children
   *
   * @return a NodeIterator of this node's children
   */
  public final NodeIterator getChildIterator() {

    return new NodeIterator(getChildList());

  }

  /**
   * Test for key management.
   *
   * @param o the HiNode to compare with this one
   * @return true if this node's key is the 'same' as the other node's key
   */
  @Override
  public final boolean equals(Object o) {

    if (this == o)
      return true;

    if (o == null || !(o instanceof HiNode))
      return false;

    HiNode hn = (HiNode) o;

    // Keys are compared by identity, not equals, and equal keys still need the same tree.
    if (this.getKey() == hn.getKey())
      return getTree() == hn.getTree();

    return false;

  }

  public final String getText(boolean fqualify, boolean qualified) {

    return fqualify ? getPathName(qualified) : getName(qualified);

  }

  public HiNode getSelf() {

    return this;

  }

  // UTILITY -------------------------------------------------------------

  public int countNodes() {

    // A cachedWeight of -1 means not computed. Child-set members are added too, so temporarily
    // detached nodes still count toward the weight.
    if (cachedWeight < 0) {

      cachedWeight = getOwnWeight();

      for (NodeIterator i = getChildIterator(); i.hasNext();)
        cachedWeight += i.next().countNodes();

      if (hasChildSet())
        for (Iterator i = copyChildSet().iterator(); i.hasNext();)
          cachedWeight += ((HiNode) i.next()).countNodes();

    }

    return cachedWeight;

  }

  public int getChildCount() {

    return countDescendants(false);

  }

  /**
   * Every direct child counts. With onlyCounted, only counted children are recursed into.
   */
  public int countDescendants(boolean onlyCounted) {

    List l = getChildList();
    int size = l.size();

    if (size > 0) {

      NodeIterator i = new NodeIterator(l);

      while (i.hasNext()) {

        HiNode hnChild = i.next();

        if (!onlyCounted || hnChild.isCounted())
          size += hnChild.countDescendants(onlyCounted);

      }

    }

    return size;

  }

  public List getAllNodes() {

    return collectNodes(false);

  }

  /**
   * The node itself is never included, only its descendants.
   */
  public List collectNodes(boolean payloadOnly) {

    List c = new ArrayList();

    if (!payloadOnly || isCounted())
      c.addAll(getChildList());

    for (NodeIterator i = getChildIterator(); i.hasNext();) {

      HiNode hnChild = i.next();

      if (!payloadOnly || hnChild.isCounted())
        c.addAll(hnChild.collectNodes(payloadOnly));

    }

    return c;

  }

  public final double getFraction() {

    int all = getRoot().countNodes();

    // A root of weight 0 gives 0 instead of dividing by zero.
    return all == 0 ? 0 : (double) countNodes() / all;

  }

  public boolean isShownInTree() {

    return true;

  }

  // CHILDREN ---------------------------------------------------------

  /**
   * Add a new child to the model
   *
   * @param hnChild the child to add
   */
  public final void addChild(HiNode hnChild) {

    Tracer.trace("HiNode", "addChild", "hn", hnChild);

    if (!canHaveChildren())
      throw new IllegalArgumentException("This node " + this + " cannot have children!");

    // This node must be attached and the child must not be, otherwise IllegalStateException.
    this.checkAttached(true);
    hnChild.checkAttached(false);

    getTree().addNode(hnChild);

    // lazy
    if (children == null)
      children = new KeyedRegistry();

    children.register(hnChild);

    childListCache = null;

    hnChild.parent = this;

    // After adding, a node sits in only one of this node's children, detached list or child set.
    if (detachedChildren != null)
      detachedChildren.remove(hnChild);

    if (childSet != null)
      childSet.unregister(hnChild);

    onChildAdded(hnChild);

  }

  public void detachFromChildSet() {

    if (isInChildSet()) {

      if (parent.childSet != null)
        parent.childSet.unregister(this);

      HiNode hn = parent;
      parent = null;
      hn.addChild(this);

    }

  }

  public void detachFromParent() {

    detachFromParent(false, null);

  }

  private void detachFromParent(boolean disposing, ModelGraph tree) {

    // During disposal the attach check and ancestor cache clearing are skipped; clearAll relies on
    // this.
    if (!disposing) {

      checkAttached(true);
      invalidateCache();

    }

    if (tree == null)
      tree = findTree(true);

    tree.removeNode(this);

    parent.children.unregister(this);
    HiNode oldParent = parent;
    parent = null;
    cachedView = null;
    // The old parent is notified only after the link is cleared.
    oldParent.onChildRemoved(this);

  }

  protected void onChildAdded(HiNode hnChild) {

    childListCache = null;
    cachedView = null;
    cachedWeight = -1;

    invalidateCache();

    return;

  }

  protected void onChildRemoved(HiNode hnChild) {

    childListCache = null;
    cachedView = null;
    cachedWeight = -1;

    invalidateCache();

    return;

  }

  /**
   * @return whether this node and all of its ancestors are <b>attached</b> to a view/model.
   */
  public final boolean isFullyVisible() {

    if (!isAttached())
      return false;

    for (HiNode target = getParent(); target != null; target = target.getParent())
      if (!target.isAttached())
        return false;

    return true;

  }

  /**
   * @return whether this node is <b>attached</b> to a view/model.
   */
  public final boolean isAttached() {

    // Child-set members keep their parent and so count as attached.
    return (parent != null || this.isRoot());

  }

  private final void checkAttached(boolean shouldBeAttached) {

    if (isAttached() == shouldBeAttached)
      return;

    StringBuffer buf = new StringBuffer();

    buf.append("Requested action is not available because node '");
    buf.append(getName(false));
    buf.append("' (");
    buf.append(getTypeName());
    buf.append(") is ");
    buf.append(shouldBeAttached ? "not" : "already");
    buf.append(" attached to a view ");

    throw new IllegalStateException(buf.toString());

  }

  // Measurement ------------------------------------------------------------

  /**
   * @param statsKey the statistic of the attachment
   * @return the Measurement attached for that statistic, or null
   */
  public Measurement getAttachment(Attributed statsKey) {

    return (Measurement) attachments.get(statsKey);

  }

  public void addAttachment(Measurement att) {

    attachments.put(att.getStatistics(), att);

  }

  public Iterator getAttachments() {

    return attachments.values().iterator();

  }

  public void removeAttachment(Attributed statsKey) {

    attachments.remove(statsKey);

  }

  public void removeAttachmentNamed(String key) {

    // Removes at most one attachment, the first whose statistic has that key name.
    if (!attachments.values().isEmpty())
      for (Iterator i = attachments.values().iterator(); i.hasNext();)
        if (((Measurement) i.next()).getStatistics().getKeyName().equals(key)) {
          i.remove();
          return;
        }

  }

  // STATES -------------------------------------------------------------

  /**
   * Does this node have the provided state?
   *
   * @param stateIndex the state number
   * @return if the node has it
   */
  public boolean hasState(int stateIndex) {

    // Only nodes whose hasFlags returns true can hold a state, and they are cast to EntityNode, so
    // any subclass returning true from hasFlags must be an EntityNode. An index outside the five
    // states throws.
    if (stateIndex == STATE_VISIBLE)
      return hasFlags() ? ((EntityNode) this).isModified() : false;
    else if (stateIndex == STATE_OPEN)
      return hasFlags() ? ((EntityNode) this).isHidden() : false;
    else if (stateIndex == STATE_FOLDED)
      return hasFlags() ? ((EntityNode) this).isNamed() : false;
    else if (stateIndex == STATE_DIRTY)
      return hasFlags() ? ((EntityNode) this).isPublic() : false;
    else if (stateIndex == STATE_LOCKED)
      return hasFlags() ? ((EntityNode) this).isStatic() : false;
    else
      throw new IllegalArgumentException("Unrecognized state flag");

  }

  /**
   * Convert boolean flags to state
   *
   * @param stateIndex the state number
   * @return the cached or computed state value for the provided state
   */
  public final int getState(int stateIndex) {

    return computeState(stateIndex, false);

  }

  public final void resetStates() {

    for (int i = 0; i < STATE_COUNT; i++)
      computeState(i, true);

  }

  /**
   * Each state index has its own bit field in stateFlags, and 0 (NO_FLAGS) there means not yet
   * computed. A node that itself has the state returns STATE_VISIBLE without caching. Children are
   * always recomputed with clear=true, so any recompute walks the whole subtree.
   */
  public final int computeState(int stateIndex, boolean clear) {

    // base cases

    if (hasState(stateIndex))
      return STATE_VISIBLE;

    // zero means not yet computed

    int value = ValueUtil.getBits(stateFlags, stateIndex);

    if (clear || value == NO_FLAGS) {

      value = combineChildStates(stateIndex);

      if (value == STATE_VISIBLE && stateIndex == STATE_FOLDED && hasFlags())
        value = STATE_FOLDED;

      // cache
      stateFlags = ValueUtil.setBits(stateFlags, stateIndex, value);

    }

    return value;

  }

  private final int combineChildStates(int stateIndex) {

    int childState = 0;

    for (NodeIterator i = this.getChildIterator(); i.hasNext();)
      childState = childState | i.next().computeState(stateIndex, true);

    // Child values are OR-ed together. With no children, or all children 0, the result is
    // STATE_LOCKED, so a cached value is never 0 after computing.
    return childState == 0 ? STATE_LOCKED : childState;

  }

  public final int getStateFlags() {

    return this.stateFlags;

  }

  // USER DATA -------------------------------------------------------------

  public void removeUserData(Object key) {

    if (userData != null)
      userData.remove(key);

  }

  public void putUserData(Object key, Object value) {

    if (userData == null)
      userData = new HashMap();

    userData.put(key, value);

  }

  public Object getUserData(Object key) {

    return userData == null ? null : userData.get(key);

  }

  // ANCESTRY -------------------------------------------------------

  /**
   * @param hnOther the node to compare with
   * @return if this node has the same parent that the other one does
   */
  public final boolean hasSameParent(HiNode hnOther) {

    return this.getParent() == hnOther.getParent();

  }

  /**
   * @param hnAncestor the potential ancestor
   * @return if the provided node is an ancestor of this node
   */
  public final boolean isDescendantOf(HiNode hnAncestor) {

    if (hnAncestor == null)
      return false;

    for (HiNode hnTarget = getParent(); hnTarget != null; hnTarget = hnTarget.getParent())
      if (hnAncestor == hnTarget) {
        return true;
      }

    return false;

  }

  /**
   * @param hnAncestor the other node
   * @return if the nodes are the same or one is an ancestor of the other
   */
  public final boolean isRelatedTo(HiNode hnAncestor) {

    return this == hnAncestor || hnAncestor.isDescendantOf(this) || this.isDescendantOf(hnAncestor);

  }

  /**
   * @param hnAncestor the potential ancestor
   * @return if the provided node is this node or one of its ancestors
   * @see #findCommonAncestor(HiNode)
   */
  public final boolean isSelfOrDescendantOf(HiNode hnAncestor) {

    return this == hnAncestor || this.isDescendantOf(hnAncestor);

  }

  public HiNode findCommonAncestor(HiNode hnOther) {

    // Climbs from this node. Throws when it reaches a parentless node first, as with nodes in
    // different trees or detached nodes.
    if (hnOther.isSelfOrDescendantOf(this))
      return this;

    if (isDescendantOf(hnOther))
      return hnOther;

    if (getParent() == null)
      throw new IllegalStateException("getParent() shouldn't be null in findCommonAncestor()");

    return getParent().findCommonAncestor(hnOther);

  }

  // Finds this node's child that is the provided node or one of its ancestors
  public final HiNode getChildToward(HiNode ancestor) {

    // Walks up from the given node. Returns null when the walk reaches the root without meeting a
    // direct child of this node.
    HiNode hn = ancestor;

    while (!hn.isRoot()) {

      if (hn.getParent() == this)
        return hn;

      hn = hn.getParent();

    }

    return null;

  }

  // attempt to clean up

  final synchronized void clearAll() {

    // Children are cleared depth-first over a copy, because each child's clearAll removes it from
    // this registry.
    if (children != null) {

      ArrayList ar = new ArrayList(children.values());

      for (Iterator i = ar.iterator(); i.hasNext();) {

        HiNode n = (HiNode) i.next();
        n.clearAll();

      }

    }

    attachments.clear();

    if (userData != null) {
      userData.clear();
      userData = null;
    }

    cachedView = null;
    name = null;
    label = null;
    originalParent = null;
    if (detachedChildren != null) detachedChildren.clear();
    detachedChildren = null;
    if (childSet != null) childSet.clear();
    childSet = null;
    hasMarkedDescendant = null;
    if (dependents != null) dependents.clear();
    dependents = null;
    if (outEdges != null) outEdges.clear();
    outEdges = null;
    if (inEdges != null) inEdges.clear();
    inEdges = null;

    // The cached tree is passed so a disposing child need not look up its root.
    if (!isRoot())
      detachFromParent(true, treeCache);

    treeCache = null;

  }

  /** The children, in order (same as {@link #getChildList()}). */
  public final List getChildren() {
    return getChildList();
  }

  /** A cursor over the children. */
  public final ChildCursor children() {
    return new ChildCursor(this);
  }

  /** Same as {@link #getChildIterator()}. */
  public final NodeIterator childIterator() {
    return getChildIterator();
  }

  public final boolean hasChildren() {
    return getChildCount() > 0;
  }

  /**
   * Whether this node (or, if deep, any node under it) holds a child set: duplicate items set
   * aside within a folder. A model whose root reports none is flat and can be restructured.
   */
  public final boolean hasHierarchy(boolean deep) {
    return deep ? hasMarkedDescendant() : hasChildSet();
  }

  /** A node that can have no children. */
  public boolean isTerminal() {
    return !canHaveChildren();
  }

  /** Same as {@link #countNodes()}. */
  public int getCount() {
    return countNodes();
  }

  /** The path of names from the root to this node. */
  public String getFullPath(boolean qualified) {
    return getPathName(qualified);
  }

  public String getFullName(boolean qualified) {
    return getPathName(qualified);
  }

  public String getLocalName(boolean qualified) {
    return getName(qualified);
  }

  /** The label if one is set, else the name. */
  public String getDisplayName(boolean qualified) {
    return hasLabel() ? getLabel() : getName(qualified);
  }

  /**
   * The text nodes sort by: the name path, lower-cased with ignoreCase; with reverse the path runs
   * from this node up to the root, so the local name comes first.
   */
  public String getSortLabel(boolean ignoreCase, boolean reverse) {
    HiNode[] path = getAncestorPath();
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < path.length; i++) {
      HiNode n = path[reverse ? path.length - 1 - i : i];
      if (n.isRoot()) continue;
      if (b.length() > 0) b.append(getSeparator());
      b.append(n.getName(false));
    }
    return ignoreCase ? b.toString().toLowerCase() : b.toString();
  }

  /** A second key the node may be found by: its qualified name. */
  public Object getSecondaryKey() {
    return getName(true);
  }

  /** Same as {@link #getTree()}. */
  public final ModelGraph getModel() {
    return getTree();
  }

  /** Depth below the root. */
  public int getLevel() {
    return getDepth();
  }

  /** Position among the parent's children (0 for a parentless node). */
  public int getIndex() {
    return getParent() == null ? 0 : getParent().getChildList().indexOf(this);
  }

  public Measurement getMeasurement(Attributed statsKey) {
    return getAttachment(statsKey);
  }

  /** Same as {@link #getUserData(Object)}. */
  public Object getProperty(Object key) {
    return getUserData(key);
  }

  /** Same as {@link #putUserData(Object, Object)}. */
  public void setProperty(Object key, Object value) {
    putUserData(key, value);
  }

  /** The nearest node that holds both this node and the other (the tree is not changed). */
  public HiNode attach(HiNode other) {
    return findCommonAncestor(other);
  }

  /** Whether the two nodes are in the same model, so that they can overlap. */
  public boolean canIntersect(HiNode other) {
    return other != null && other != this && getTree() == other.getTree();
  }

  /** Whether one node contains the other. */
  public boolean intersects(HiNode other) {
    return isSelfOrDescendantOf(other) || other.isSelfOrDescendantOf(this);
  }

  /** Hides (true) or shows (false) the node; false if it already was so. */
  public boolean hide(boolean hide) {
    if (hidden == hide) return false;
    hidden = hide;
    return true;
  }

  /** Same as {@link #getShortName(boolean)} with unqualified names. */
  public String getShortName() {
    return getShortName(false);
  }

  /**
   * The name of this node within its container, whose names the path name puts in front of it
   * (joined by the separator); null for a node directly below the root, which has no container
   * to qualify it, so its own name must be the full one.
   */
  public String getQualifiedName(boolean qualified, char separator) {
    if (getParent() == null || getParent().isRoot())
      return null;
    return getShortName(qualified);
  }

  /** Shows again a node hidden by {@link #hide()}; false if it was not hidden. */
  public boolean unhide() {
    if (!hidden)
      return false;
    hidden = false;
    return true;
  }

  /** Whether the node was hidden by {@link #hide()}. */
  public boolean isHidden() {
    return hidden;
  }

  /** Same as {@link #getTree()}. */
  public final ModelGraph getModelGraph() {
    return getTree();
  }

  /** Same as {@link #getParent()}. */
  public final HiNode getParentNode() {
    return getParent();
  }

  /** Where the node was before it was moved (its parent if it never moved). */
  public final HiNode getOriginalParent() {
    return getEffectiveParent();
  }

  /** The path of names from the root. */
  public String getQualifiedName(boolean qualified) {
    return getPathName(qualified);
  }

  /** The name now shown (after any rename). */
  public String getCurrentName(boolean qualified) {
    return getName(qualified);
  }

  /** The name the node had before any rename. */
  public String getOriginalName(boolean qualified) {
    return getDefaultName(qualified);
  }

  /** The name that does not change with renames: the original one. */
  public String getStableName(boolean qualified) {
    return getDefaultName(qualified);
  }

  /** Same as {@link #isNameChanged()}. */
  public boolean isRenamed() {
    return isNameChanged();
  }

  /** Same as {@link #isNameChanged(boolean)}. */
  public boolean wasRenamed(boolean recurse) {
    return isNameChanged(recurse);
  }

  /** Same as {@link #isReparented()}. */
  public boolean isMoved() {
    return isReparented();
  }

  /** Same as {@link #isReparented(boolean)}. */
  public boolean wasMoved(boolean recurse) {
    return isReparented(recurse);
  }

  /** A node the user created (a placeholder until the change is applied). */
  public boolean isCreated() {
    return isPlaceholder();
  }

  public final boolean isAncestorOf(HiNode other) {
    return other.isDescendantOf(this);
  }

  /** Same as {@link #findCommonAncestor(HiNode)}. */
  public final HiNode getCommonAncestor(HiNode other) {
    return findCommonAncestor(other);
  }

  /** Whether this node is the given node or lies below it. */
  public final boolean isWithin(HiNode ancestor) {
    return isSelfOrDescendantOf(ancestor);
  }

  /** The main graph of the node (see {@link #getDefaultView()}). */
  public Graph getGraph() {
    return getDefaultView();
  }

  /** Same as {@link #getView(boolean)}. */
  public Graph getGraph(boolean details) {
    return getView(details);
  }

  /** Same as {@link #getView(boolean)}. */
  public Graph getSubgraph(boolean details) {
    return getView(details);
  }

  /** Same as {@link #getView(boolean)}. */
  public Graph getChildGraph(boolean details) {
    return getView(details);
  }

  /** The graph of the node built afresh (not from the cache). */
  public Graph getBoundedGraph(boolean details) {
    return buildView(details, false);
  }

  /** Removes the node from the tree for good. */
  public boolean remove() {
    return detachPermanently();
  }

  /** A node that can hold others. */
  public boolean isContainer() {
    return canHaveChildren();
  }

  /** A node that holds no others (an item such as a class or member). */
  public boolean isItem() {
    return !canHaveChildren();
  }

  /** A folder the user added. */
  public boolean isFolder() {
    return this instanceof com.miretra.foundation.model.nodes.Folder;
  }

  /** A node that stands for a code entity. */
  public boolean isEntity() {
    return this instanceof EntityNode;
  }

  public boolean hasEntity() {
    return isEntity();
  }

  /** The size of the node: its own weight plus that of everything below it (see countNodes). */
  public int getSize() {
    return countNodes();
  }

  public boolean hasSize() {
    return countNodes() > 0;
  }

  /** Same as {@link #getIndex()}. */
  public int getNodeIndex() {
    return getIndex();
  }

  /** Whether the node may be deleted: anything but the root. */
  public boolean isDeletable() {
    return !isRoot();
  }

  /** A node still attached to its tree. */
  public boolean isValid() {
    return isAttached();
  }

  private static final String COMMENT_KEY = "hinode.comment";

  /** The user's comment on the node, or null. */
  public String getComment() {
    return (String) getUserData(COMMENT_KEY);
  }

  /** Sets the comment; false (and nothing set) if it is blank. */
  public boolean setComment(String comment) {
    if (!isValidComment(comment))
      return false;
    putUserData(COMMENT_KEY, comment);
    return true;
  }

  public void clearComment() {
    removeUserData(COMMENT_KEY);
  }

  /** The children hidden by {@link #hide()}. */
  public final List getHiddenChildren() {
    List hidden = new ArrayList();
    for (NodeIterator i = getChildIterator(); i.hasNext();) {
      HiNode child = i.next();
      if (child.isHidden()) hidden.add(child);
    }
    return hidden;
  }

  /** Same as {@link #getHiddenChildren()}. */
  public final List getHidden() {
    return getHiddenChildren();
  }

  public final boolean hasHidden() {
    return !getHiddenChildren().isEmpty();
  }

  /** The nodes in the child set (kept with this node but not among its children). */
  public final List getSecondaryChildren() {
    return copyChildSet();
  }

  public final boolean hasSecondaryChildren() {
    return hasChildSet();
  }

  /** Sets the name (as a rename does, without its checks); blank or unchanged names are ignored. */
  public void setName(String name) {
    applyName(name, false);
  }

  /** The custom label if one is set, else the name. */
  public String getLabel(boolean qualified) {
    return hasLabel() ? getLabel() : getName(qualified);
  }

  /** Same as {@link #getState(int)}. */
  public final int getFlag(int stateIndex) {
    return getState(stateIndex);
  }

  /** Same as {@link #getState(int)}. */
  public final int getFilterState(int stateIndex) {
    return getState(stateIndex);
  }

  /** Same as {@link #getTypeName()}. */
  public String getKind() {
    return getTypeName();
  }

  /** Makes sure the node carries the measurement of the given metric. */
  public Measurement ensureMeasured(Attributed metric) {
    return metric.createAttachment(this, true, false);
  }

  /** Same as {@link #removeOutEdge}. */
  public void removeEdge(com.miretra.foundation.graph.Edge e) {
    removeOutEdge(e);
  }

  /** Same as {@link #addOutEdge}. */
  public void restoreEdge(com.miretra.foundation.graph.Edge e) {
    addOutEdge(e);
  }

  /** Same as {@link #invalidateUpward(HiNode, HiNode)}: the path from node up to ancestor changed. */
  public static void refreshPath(HiNode node, HiNode ancestor) {
    invalidateUpward(node, ancestor);
  }

  /** Tells that node changed: its cached data, and its ancestors' up to ancestor, are dropped. */
  public static void fireChanged(HiNode node, HiNode ancestor) {
    invalidateUpward(node, ancestor);
  }

  /** Same as {@link #getTypeName()}. */
  public String getType() {
    return getTypeName();
  }

  /** The name before any rename. */
  public String getPreviousName(boolean qualified) {
    return getDefaultName(qualified);
  }

  /** Whether the node's path changed: it was renamed or moved. */
  public boolean isPathChanged(boolean recurse) {
    return isNameChanged(recurse) || isReparented(recurse);
  }

  /** Whether the node and all its ancestors are attached. */
  public final boolean isFullyAttached() {
    for (HiNode n = this; n != null; n = n.getParent()) {
      if (!n.isAttached()) return false;
    }
    return true;
  }

  /** Same as {@link #isPlaceholder()}: a node the user added. */
  public boolean isNew() {
    return isPlaceholder();
  }

  /** Same as {@link #isPlaceholder()}: a node the user added. */
  public boolean isAdded() {
    return isPlaceholder();
  }

  /** A node standing for a piece of code (an entity). */
  public boolean isCodeNode() {
    return isEntity();
  }

  /** Whether metrics are taken of the node: any node its model's exclusion patterns leave in. */
  public boolean isMeasurable() {
    return !isExcluded();
  }

  /** Drops the cached value of a state so it is worked out again; recompute does so now, for the whole subtree. */
  public final void markDirty(int stateIndex, boolean recompute) {
    if (recompute)
      computeState(stateIndex, true);
    else
      stateFlags = ValueUtil.setBits(stateFlags, stateIndex, NO_FLAGS);
  }

  /** Same as {@link #markDirty(int, boolean)}: flags a state as changed. */
  public final void setFlag(int stateIndex, boolean recompute) {
    markDirty(stateIndex, recompute);
  }

  /** Why the node may not go under target, or null; no restriction unless a kind of node says so. */
  protected String checkMoveTarget(HiNode target) {
    return null;
  }

  /** Whether renames of the node go into the name maps: only entities, which stand for code. */
  public boolean isMappable() {
    return isEntity();
  }

  /** Marks the node as visited by a collection pass. */
  public void setMarked(boolean marked) {
    this.marked = marked;
  }

  /** Whether the node carries a user annotation (its comment). */
  public boolean hasAnnotation() {
    return getComment() != null;
  }

  /** The user annotation on the node (its comment), or null. */
  public String getAnnotation() {
    return getComment();
  }

  /** Whether the node carries a tag text (its comment). */
  public boolean hasTag() {
    return getComment() != null;
  }

  /** The tag text of the node (its comment), or null. */
  public String getTag() {
    return getComment();
  }

  /** Whether the text may be put on the node as an annotation: it must not be blank. */
  public boolean isValidComment(String comment) {
    return isNonBlank(comment);
  }

  /** Records that operations were built for the node, and for its subtree when deep. */
  public void setBuilt(boolean built, boolean deep) {
    this.built = built;
    if (deep)
      for (NodeIterator i = getChildIterator(); i.hasNext();)
        i.next().setBuilt(built, true);
  }

  /** Whether the node was detached for good (it sits in the detached list of its old parent). */
  public boolean isDeleted() {
    return originalParent != null && originalParent.detachedChildren != null
        && originalParent.detachedChildren.contains(this);
  }

  /** The nodes merged into this node (its child set), or null when there are none. */
  public List getMergedNodes() {
    return copyChildSet();
  }

  /** Another node of the tree with this node's key (the one it was copied from), or null. */
  public HiNode findOriginal(boolean attachedOnly) {
    ModelGraph tree = getTree();
    HiNode n = tree == null ? null : tree.getNode(getKey());
    return n == null || n == this || (attachedOnly && !n.isAttached()) ? null : n;
  }

  /** The edges mirrored onto this node (its out-edge list), or null. */
  public List getMirroredEdges() {
    return getOutEdges();
  }

  /** The edges the user added at this node (its in-edge list, see AddEdgeAction), or null. */
  public List getUserEdges() {
    return getInEdges();
  }

  /** Whether the node has dependencies: edges of its graph node or edges kept on it. */
  public boolean isConnectedNode() {
    if (isEntity()) {
      com.miretra.foundation.graph.Node gn = ((EntityNode) this).getGraphNode();
      if (gn != null && gn.edgeCount(com.miretra.foundation.graph.Edge.FORWARD, false)
          + gn.edgeCount(com.miretra.foundation.graph.Edge.BACKWARD, false) > 0)
        return true;
    }
    return (outEdges != null && !outEdges.isEmpty()) || (inEdges != null && !inEdges.isEmpty());
  }

  /** Whether a pattern can name the node: any node but the root. */
  public boolean hasPattern() {
    return !isRoot();
  }

  /** Whether the node's short name matches the exclusion patterns of its model. */
  public boolean isExcluded() {
    ModelGraph tree = getTree();
    ExclusionSpec excl = tree == null || tree.getMetadata() == null ? null : tree.getMetadata().getExclusion();
    return excl != null && excl.getPatterns() != null && !excl.getPatterns().isEmpty()
        && new com.miretra.util.match.PatternMatcher(excl.getPatterns()).matches(getShortName(true));
  }

  public boolean isIncluded() {
    return !isExcluded();
  }

  /** Whether the node carries flags of its own (an entity). */
  public boolean isFlagged() {
    return hasFlags();
  }

  /** Whether undoing the node's creation is refused: the root, or a node that holds others by now. */
  public boolean isProtected() {
    return !isDeletable() || hasChildren();
  }

  /** Whether an entity sits below the node (directly, or anywhere below when deep). */
  public boolean containsEntities(boolean deep) {
    for (NodeIterator i = getChildIterator(); i.hasNext();) {
      HiNode child = i.next();
      if (child.isEntity() || (deep && child.containsEntities(true)))
        return true;
    }
    return false;
  }

  /** Whether the node may be changed: it is attached, and (when checking ancestors) not in a child set. */
  public boolean isEditable(boolean checkAncestors) {
    return isAttached() && (!checkAncestors || !isInChildSet());
  }

  /** Whether tidying applies: an editable container with children, or (deep) one below it. */
  public boolean canTidy(boolean deep) {
    if (canHaveChildren() && isContainer() && isEditable(false) && hasChildren())
      return true;
    if (deep)
      for (NodeIterator i = getChildIterator(); i.hasNext();)
        if (i.next().canTidy(true))
          return true;
    return false;
  }

  /** Whether the node stands for something present in the model; placeholders for missing nodes say no. */
  public boolean isResolved() {
    return true;
  }

  /** Whether the node's name can be shown (otherwise "..." is shown). */
  public boolean isDisplayable() {
    return isResolved();
  }

  /** The graph node of an entity, or null for other nodes. */
  public com.miretra.foundation.graph.Node getEntity() {
    return isEntity() ? ((EntityNode) this).getGraphNode() : null;
  }

  /** Whether the node is made of others: a container that holds children. */
  public boolean isComposite() {
    return canHaveChildren() && hasChildren();
  }

  /** Whether the name is shown qualified by default: containers other than entities (e.g. packages). */
  public boolean isQualifiedByDefault() {
    return isContainer() && !isEntity() && !isRoot();
  }

  /** The style a state is shown with: the state value (see {@link #getState(int)}). */
  public int getStyleKind(int stateIndex) {
    return getState(stateIndex);
  }

  /** Same as {@link #getState(int)}: 1 when the node itself has the state. */
  public int getMetricValue(int stateIndex) {
    return getState(stateIndex);
  }

  /** Same as {@link #getState(int)}: 1 when the node itself has the state. */
  public int getCardinality(int stateIndex) {
    return getState(stateIndex);
  }

  /** Whether the node's children are in the model (a node made on demand has none until they are made). */
  public boolean isExpanded() {
    return hasChildren();
  }

  /** Whether the node can be addressed by a path (the root by the empty one): attached. */
  public boolean isAddressable() {
    return isAttached();
  }

  /** Whether the node stands for code outside the project (an extension the user added). */
  public boolean isExternal() {
    return this instanceof com.miretra.foundation.model.nodes.Extension;
  }

  /** The measurement of a condition on this node: the condition's own one if it is a metric, else its metric's. */
  public Measurement evaluate(com.miretra.foundation.visit.ThresholdCondition condition) {
    return condition instanceof Attributed ? getMeasurement((Attributed) condition)
        : getMeasurement(condition.getAttribute());
  }

  /** The identity the node is selected by in graphs: its key. */
  public Object getId() {
    return getKey();
  }

  /** Whether filtering hid nodes here: this node or one below it has hidden children. */
  public boolean hasFilters() {
    if (hasHidden())
      return true;
    for (NodeIterator i = getChildIterator(); i.hasNext();)
      if (i.next().hasFilters())
        return true;
    return false;
  }

  /** Same as {@link #validateDrop(HiNode, String)}: null if the node may move there, else why not. */
  public String checkMoveTo(HiNode target, String name) {
    return validateDrop(target, name);
  }

  /** The full path of the node's parent, or null for a node at the top. */
  public String getPath() {
    HiNode p = getParent();
    return p == null || p.isRoot() ? null : p.getFullPath(true);
  }

  /** The signature of an entity (see {@link EntityNode#getSignature(boolean)}), or null. */
  public String getSig() {
    return isEntity() ? ((EntityNode) this).getSignature(true) : null;
  }

  /** Whether the entity uses others but nothing uses it. */
  public boolean isEntryPoint() {
    if (!isEntity())
      return false;
    com.miretra.foundation.graph.Node gn = ((EntityNode) this).getGraphNode();
    return gn != null && gn.edgeCount(com.miretra.foundation.graph.Edge.BACKWARD, false) == 0
        && gn.edgeCount(com.miretra.foundation.graph.Edge.FORWARD, false) > 0;
  }

  /** The shown state of the node. */
  public final ViewState getState() {
    return new ViewState(!hidden);
  }

  /** Whether a node is shown or hidden. */
  public static final class ViewState {
    private final boolean shown;

    ViewState(boolean shown) {
      this.shown = shown;
    }

    public boolean isShown() {
      return shown;
    }
  }

  /** Drops the cached link to the model. */
  protected void clearOwner() {
    treeCache = null;
  }

  /** Clears this node and its subtree. */
  public void dispose() {
    clearAll();
  }

  protected void onReset() {
  }

  protected String name = null;

  // custom node labels

  protected String label = null;

  private HiNode originalParent = null;

  protected List detachedChildren = null;

  protected KeyedRegistry childSet = null;

  protected List dependents = null;

  /**
   * lazy
   */
  protected List outEdges = null;

  /**
   * lazy
   */
  protected List inEdges = null;

  protected boolean hidden = false;

  /** Set by {@link #setMarked(boolean)} and {@link #setBuilt(boolean, boolean)}. */
  private boolean marked = false, built = false;

  private ModelGraph treeCache = null;

  /**
   * The child view cache is on unless the system property s101.disablechildcache is "true".
   */
  private static boolean childCacheEnabled = System.getProperty("s101.disablechildcache") == null || !System.getProperty("s101.disablechildcache").equals("true") ? true : false;

  private Graph cachedView = null;

  private List childListCache = null;

  private Boolean hasMarkedDescendant = null;

}
