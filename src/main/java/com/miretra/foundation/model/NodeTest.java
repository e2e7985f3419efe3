/*
 * Builds a rollup graph for the subtree under a root HiNode. Each node that isParentOf accepts
 * becomes a result node. Reference edges leaving visible flagged entities are redirected to the
 * accepted ancestors of their endpoints, and their weights are summed on one result edge per
 * ancestor pair. buildRollup creates the result graph, clears the visibility cache, walks the tree
 * depth first through rollup, and then clears the cache again. Subclasses supply isParentOf and
 * may override isRecursive, which controls whether child-set members are visible and walked.
 */
package com.miretra.foundation.model;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

import java.util.HashMap;
import java.util.Iterator;

public abstract class NodeTest implements GraphKey {

  /**
   * Maps each HiNode to a Boolean visibility for the current build. It is only filled when the
   * test is not recursive.
   */
  final HashMap cache = new HashMap();

  private boolean weighted = true;
  
  public void setWeighted(boolean weighted) {
    this.weighted = weighted;
  }
  
  public boolean isWeighted() {
    return weighted;
  }

  protected abstract boolean isParentOf(HiNode node, HiNode root);
  
  /** Same as {@link #buildRollup(HiNode)}. */
  public Graph build(HiNode root) {
    return buildRollup(root);
  }

  public final Graph buildRollup(HiNode root) {
    Graph result = createRollupGraph();
    cache.clear();
    rollup(root, root, root.getTree(), result);
    cache.clear();
    return result;
  }

  protected Graph createRollupGraph() {
    // A weighted build must use RollupGraph so that result edges are CompositeEdges, because the
    // cast in rollup depends on this.
    return weighted ? (Graph)new NodeTest.RollupGraph() : new Graph();
  }

  private boolean isVisible(HiNode node) {
    // In recursive mode every node is visible, so the cache is never consulted.
    if(isRecursive()) return true;
    Boolean isVisible = (Boolean)cache.get(node);
    if(isVisible==null) {
      // A node held in a child set is hidden when the test is not recursive, and the answer is
      // stored for each node.
      isVisible = !node.isInChildSet();
      cache.put(node, isVisible);
    }
    return isVisible;
  }

  private void rollup(
      HiNode node, HiNode root, ModelGraph graph, Graph result
      ) {

    if(isVisible(node)) {
      // add the node if it is a child of root
      if(isParentOf(node, root))
        result.getOrAddNode(node);

      // rollup the references
      if(node.hasFlags()) {
        RollupEndpoints from = new RollupEndpoints((EntityNode)node, root);
        // References are rolled up only when the source has an accepted ancestor inside the root's
        // subtree and that ancestor is visible.
        if(from.rollupNode!=null && isVisible(from.rollupNode)) {
          for(EdgeCursor c = from.graphNode.edgeIterator(0); c.hasNext();) {
            Edge edge = c.next();
            if(graph.getProp(edge)!=null) continue;
            int initialWeight = edge.getWeight();
            // A zero weight still counts as one, so an edge of weight 0 adds 1 and an edge of
            // weight 3 adds 3.
            if(initialWeight==0) initialWeight = 1;
            RollupEndpoints to = new RollupEndpoints(edge.target, root, graph);
            // Edges whose ends roll up to the same ancestor are dropped, so the result gets no
            // self loops.
            if(to.rollupNode!=null && from.rollupNode!=to.rollupNode && isVisible(to.rollupNode)) {
              // add the weight
              Edge rollup = result.getOrAddNode(from.rollupNode).connectTo(result.getOrAddNode(to.rollupNode));
              // The weight is added to whatever the returned edge already carries, so source edges
              // of weight 2 and 0 between the same ancestors give 3.
              rollup.setWeight(rollup.getWeight()+initialWeight);
              // True only when neither end was collapsed into an ancestor.
              boolean self = from.isRolledUpToSelf() && to.isRolledUpToSelf();
              EdgeRules.applyFlags(edge, rollup, self);
              // The first contributing edge supplies the discovery index, and later edges leave it
              // unchanged.
              if(rollup.getDiscoveryIndex()==-1)
                rollup.setDiscoveryIndex(edge.getDiscoveryIndex());
              if(weighted) ((CompositeEdge)rollup).addPart(edge, self);

            }
          }
        }
      }

      // Children are walked only below visible nodes, so the whole subtree of a hidden node is
      // skipped.
      for(NodeIterator i = node.getChildIterator(); i.hasNext();)
        rollup(i.next(), root, graph, result);

      if(isRecursive() && node.hasChildSet())
        for(Iterator i = node.copyChildSet().iterator(); i.hasNext();)
          rollup(
              (HiNode)i.next(), root, graph, result
              );

    }

  }

  public static class RollupGraph extends Graph {

///CLOVER:OFF
    @Override
    protected Edge createEdge(Node from, Node to) {
      return new CompositeEdge(from, to);
    }
///CLOVER:ON

  }

  private class RollupEndpoints {

    final EntityNode node;
    final Node graphNode;
    final HiNode rollupNode;


    RollupEndpoints(EntityNode node, HiNode root) {
      this.node = node;
      this.graphNode = node.graphNode;
      this.rollupNode = findRollupAncestor(node, root);
    }


    /**
     * For edge targets, the model entity is looked up from the graph node. If there is none,
     * rollupNode stays null and the edge is ignored.
     */
    RollupEndpoints(Node node, HiNode root, ModelGraph graph) {
      this.graphNode = node;
      this.node = (EntityNode)graph.getNode(node);
      this.rollupNode = this.node==null ? null : findRollupAncestor(this.node, root);
    }


    boolean isRolledUpToSelf() {
      return node==rollupNode;
    }


    /**
     * Climbs through getParent until isParentOf accepts a node. Returns null if the node lies
     * outside the root's subtree or no such ancestor exists.
     */
    private HiNode findRollupAncestor(HiNode node, HiNode root) {
      // The search stops with null once it leaves the root's subtree. Otherwise it returns the
      // first ancestor, or the node itself, that isParentOf accepts.
      if(!node.isSelfOrDescendantOf(root)) return null;
      if(isParentOf(node, root)) return node;
      return node.getParent()==null ? null : findRollupAncestor(node.getParent(), root);
    }


    @Override
    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Node:         ").append(graphNode).append("\n");
      buffer.append("HiNode:       ").append(node).append("\n");
      buffer.append("HiNodeRollup: ").append(rollupNode);
      return buffer.toString();
    }

  }


///CLOVER:OFF
  protected boolean isRecursive() {
    return false;
  }


  @Override
  public int hashCode() {
    // Equality and hashing depend only on the concrete class, so weighted and any subclass fields
    // such as DefaultKey's recursive flag are ignored.
    return getClass().hashCode();
  }


  @Override
  public boolean equals(Object obj) {
    return obj==null ? false : getClass()==obj.getClass();
  }

///CLOVER:ON

}
