package com.miretra.foundation.filter;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A simple filter is defined in terms of a set of nodes and an attribute
 * 'inclusive' that determines whether filtering is exclusive (i.e. the nodes
 * and all their children are excluded from the view), or inclusive (i.e. the nodes
 * and only their children are included in the view).
 */
public class SimpleViewFilter extends HashSet implements ViewFilter {

  /**
   * Construct an immutable simple filter from a collection of nodes.  The nodes' keys are used to create the filter.
   *
   * @param nodeKeys	Collection of nodes to include in filter.
   * @param inclusive	Whether the filter is inclusive or not.
   */
  public SimpleViewFilter(Collection nodeKeys, boolean inclusive) {
    // Every element of nodeKeys must be a HiNode or the cast below throws. Only the keys are kept,
    // so duplicates collapse and the set cannot change afterwards.
    this.inclusive = inclusive;

    Set nks = new HashSet();
    Iterator i = nodeKeys.iterator();
    while (i.hasNext()) nks.add( ((HiNode)i.next()).getKey() );
    this.nodeKeys = Collections.unmodifiableSet(nks);
  }

  public boolean isInclusive() {
    return inclusive;
  }

  public Set getNodeKeys() {
    return nodeKeys;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("SimpleViewFilter ");
    sb.append(inclusive ? "inclusive " : "exclusive ");
    sb.append(nodeKeys.toString());
    return sb.toString();
  }

  public void apply(ModelGraph g) {
    if (inclusive) {
      includeNodes(g);
    } else {
      excludeNodes(g);
    }
  }

  /**
   * Detaches each node of the filter's node set that is present in the
   * graph from its parent.
   */
  private void excludeNodes(ModelGraph g) {
    // Keys with no node in the graph are skipped.
    for (Iterator i = nodeKeys.iterator(); i.hasNext(); ) {
      HiNode n = g.getNode(i.next());
      if (n != null) n.detachFromParent();
    }
  }

  /**
   * Keeps the filter's node set and their ancestors: every sibling of these
   * nodes and of their ancestors (up to the root) that is not kept itself
   * is detached from its parent.
   */
  private void includeNodes(ModelGraph g) {
    // inc holds the kept nodes and all their ancestors; anc holds their siblings, which are the
    // candidates for detaching.
    Set anc = new HashSet();
    Set inc = new HashSet();

    for (Iterator i = nodeKeys.iterator(); i.hasNext();) {
      HiNode n = g.getNode(i.next());
      if (n != null) collectReachable(n, anc, inc);
    }

    // Detaching waits until every key is processed. A node taken as a sibling of one key may turn
    // out to be another key or its ancestor, and the inc check here spares it.
    for (Iterator i = anc.iterator(); i.hasNext(); ) {
      HiNode n = (HiNode) i.next();
      if (!inc.contains(n)) n.detachFromParent();
    }
  }

  /**
   * Walks from n up to the root, so the recursion depth equals n's depth in the tree.
   */
  private void collectReachable(HiNode n, Set anc, Set inc) {
    inc.add(n);
    if (!n.isRoot()) {
      NodeIterator i = n.getParent().getChildIterator();
      while (i.hasNext()) {
        HiNode node = i.next();
        if (!inc.contains(node)) anc.add(node);
      } // while
      collectReachable(n.getParent(), anc, inc);
    }
  }

  /**
   * Determines whether this is an inclusive or exclusive filter.
   */
  private final boolean inclusive;

  /**
   * The set of node keys for the filter.
   */
  private final Set nodeKeys;

} // end of class SimpleViewFilter
