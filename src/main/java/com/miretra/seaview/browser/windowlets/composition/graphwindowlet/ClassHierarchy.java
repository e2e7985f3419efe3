/*
 * Builds a graph around a source node by walking its edges outward and then inward, up to a depth
 * limit, and keeps only the edges that isTraversable accepts. It serves that graph through its own
 * Presentation. buildHierarchy creates the graph once, adds the root and runs expand for each
 * direction. Both passes share the one graph, and expand recurses only into nodes it has just
 * added. The cached graph backs getNodeCount and buildGraph until invalidate clears it.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.HierarchyProvider;
import com.miretra.foundation.partition.Presentation;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relation;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.Graph;
import com.miretra.widgets.relations.RelationBuilder;

/**
 * An implementation of {@link HierarchyProvider} that builds a hierarchy
 * of related nodes rooted on a target node.
 */
public class ClassHierarchy implements HierarchyProvider, Presentation {

  // -----------------------------------------------------------------
  //  instance fields
  // -----------------------------------------------------------------

  /** The node for which the hierarchy is to be built */
  protected final HiNode source;

  /** The filter determines which edges are followed */
  protected final Relation filter;

  /**
   * Cached result of buildHierarchy. It is null before the first build and after invalidate.
   */
  protected Graph hierarchy;
  /**
   * Recursion budget per direction. It is compared in equals, but changing it does not rebuild an
   * already cached graph unless invalidate is called.
   */
  public int depth;


  // -----------------------------------------------------------------
  //  constructors
  // -----------------------------------------------------------------

  public ClassHierarchy(Relation filter, HiNode source) {
    // Default depth of 10.
    this(filter, source, 10);
  }

  public ClassHierarchy(Relation filter, HiNode source, int depth) {
    this.source = source;
    this.filter = filter;
    this.depth = depth;
  }


  // -----------------------------------------------------------------
  //  instance methods
  // -----------------------------------------------------------------


  /**
   * Builds the hierarchy with the property
   * {@link #getTarget()} at its root.
   */
  public Graph buildHierarchy() {

    // Built lazily once, so repeated calls return the same graph until invalidate resets the
    // field.
    if (hierarchy == null) {
      hierarchy = new Graph();
      Node root = hierarchy.getOrAddNode(source);
      expand(root, source, true, depth);
      // The outgoing pass runs first, so any node it added is already found during the incoming
      // pass. Such a node is linked but not expanded inward, since existed stays true.
      expand(root, source, false, depth);
    }

    return hierarchy;

  }


  // -----------------------------------------------------------------
  //  private methods
  // -----------------------------------------------------------------


  /** Recursively expands as necessary */
  private void expand(Node node, HiNode current, boolean outgoing, int remaining) {
    // Each level passes remaining - 1. With depth 1, the root is expanded and its neighbours are
    // added with remaining 0, so they are never expanded. The cast below is reached only when
    // hasFlags is true.
    if (current.hasFlags() && remaining > 0) {
      // Iterator index 0 walks outgoing edges and 1 walks incoming ones.
      EdgeCursor cursor = ((EntityNode) current).getGraphNode().edgeIterator(outgoing ? 0 : 1);
      while (cursor.hasNext()) {
        Edge edge = cursor.next();
        if (edge.getWeight() == 0) {
          int zeroWeight=1;
        }

        if (isTraversable(edge)) {
          // The far end is endpoint 1 for outgoing edges and endpoint 0 for incoming ones. An
          // endpoint with no node in current's tree is skipped.
          HiNode child = current.getTree().getNode(edge.endpoint(outgoing ? (byte) 1 : (byte) 0));
          if (child != null) {
            // The link weight comes from the directed relation between current and child, built in
            // the same direction, not from the source edge's own weight.
            int weight = new RelationBuilder(current, child).buildDirectedRelation(outgoing ? (byte) 0 : (byte) 1).getDirected();

            boolean existed = true;

            // Nodes are looked up by key, so a child reached along several paths maps to one graph
            // node.
            Node childNode = hierarchy.findNodeOrNull(child.getKey());
            if (null == childNode) {
              childNode = hierarchy.addNodeFor(child);
              existed = false;
            }

            // connect up the parent and child nodes
            Edge link;
            // The link keeps the direction of the source edge: parent to child when walking
            // outward, child to parent when walking inward.
            if (outgoing) {
              link = node.connectTo(childNode);
            }
            else {
              link = childNode.connectTo(node);
            }

            // The weight is added rather than assigned, so if connectTo yields a link that already
            // carries weight, the values accumulate.
            link.setWeight(link.getWeight() + weight);    // the rule dictates the weight not the edge

            // catalog flags
            EdgeRules.applyFlags(edge, link, true);

            // Only newly added nodes recurse, which stops cycles from looping and keeps any node
            // from being walked twice.
            if (!existed) {
              expand(childNode, child, outgoing, remaining - 1);
            }

          }
        }

      }

    }

  }

  protected boolean isTraversable(Edge e) {
    // An edge counts if the filter relates it under either argument 1 or argument 2.
    return filter.isRelated(e, 1) || filter.isRelated(e, 2);
  }


  /**
   * Returns the node for which the hierarchy was
   * built.
   */
  public HiNode getTarget() {
    return source;
  }

  public int getMaxDepth() {
    // Returns -1 whatever the depth field holds.
    return -1;
  }


  @Override
  public String toString() {
    return source.getPathName(false);
  }

  @Override
  public boolean equals(Object o) {
    if (o != null && o instanceof ClassHierarchy) {
      // Equal only when both share the same source instance and the same depth. The filter is not
      // compared.
      return (source == ((ClassHierarchy) o).source) && depth == ((ClassHierarchy) o).depth;
    }
    return false;
  }

  public void invalidate() {
    // Drops the cached graph, so the next buildHierarchy walks the edges again.
    hierarchy = null;
  }

  // ---------------------------------------------------------------------------------
  //  HierarchyProvider implementation
  // ---------------------------------------------------------------------------------


  public Presentation getPresentation() {
    return this;
  }

  // ---------------------------------------------------------------------------------
  //  Presentation implementation: the hierarchy graph of the source
  // ---------------------------------------------------------------------------------

  public Object getSubject() {
    return source;
  }

  public boolean isAvailable() {
    return canShowHierarchy();
  }

  public String getMessage() {
    return getEmptyMessage();
  }

  public int getNodeCount() {
    // Triggers a build if no graph is cached yet.
    return buildHierarchy().nodeCount();
  }

  public Graph buildGraph() {
    return buildHierarchy();
  }

  public HiNode getRootNode() {
    return source;
  }

  /** A hierarchy is shown without partitions. */
  public com.miretra.foundation.analysis.Partitioning getPartitioning() {
    return null;
  }


  public String getEmptyMessage() {
    return "Select a class to view its hierarchy";
  }


  public boolean canShowHierarchy() {
    // hasFlags is tested first, so the cast runs only when it holds; the same condition guards
    // expansion in expand.
    return source.hasFlags() && filter.isApplicable(((EntityNode) source).getGraphNode());
  }


}
