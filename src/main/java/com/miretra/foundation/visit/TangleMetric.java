package com.miretra.foundation.visit;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.events.ListenerDispatcher;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.LeafNode;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.partition.Decoration;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.NestedGraph;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.SmartPartitioner;

import java.util.Iterator;
import java.util.List;

/**
 * Pseudo-implementation of a metric that identifies tangles.
 * 
 */
public class TangleMetric implements MeasureSource {

  /**
   * The single metadata key that associates its possessing <tt>Node</tt> with a
   * <tt>Tangle</tt>.
   */
  public static final String TANGLE_MARK = "i-am-in-a-tangle";

  private static final boolean ENABLED_FLAG = false;
  /**
   * One dispatcher shared by every TangleMetric instance.
   */
  private static final ListenerDispatcher tangleFinder = new ListenerDispatcher();

  /**
   * Returns a non-negative value equal to the sum of the items belonging
   * to each tangle that touches <tt>item</tt>. If <tt>item</tt> does not
   * participate in a tangle, this method always returns <tt>0</tt>.
   */
  public Number value(HiNode item) {

    // An item only qualifies when it is countable and has at least one countable child. All others
    // get 0.
    if (hasCountableNeighbour(item)) {

      // prevents interference with previous calculations
      clearMarks(item);

      //ensure view of elemental graph exists
      Graph eg = item.getDefaultView();
      // An empty default view is not partitioned and yields 0.
      if (eg.getNodes().size() > 0) {
        //perform a pseudo-refactoring of the structure
        NestedGraph ng = new NestedGraph(eg, false);
        HGView view = new HGView(ng, new SmartPartitioner());

        //find tangles within the nested view
        int tangleCount = countTangled(view.getRootGroup());
        if (tangleCount > 0) {
          return new Integer(tangleCount);
        }
      }
    }
    return new Integer(0);
  }

  private void clearMarks(HiNode item) {
    // Both the child list and the child set are cleared, since a node can hold children in either.
    for (int i = 0; i < item.getChildList().size(); i++) {

      HiNode child = (HiNode) item.getChildList().get(i);
      child.removeUserData(TANGLE_MARK);
    }
    if (item.hasChildSet()) {
      List list = item.copyChildSet();

      for (Iterator iter = list.iterator(); iter.hasNext();) {
        HiNode child = (HiNode) iter.next();
        child.removeUserData(TANGLE_MARK);
      }
    }
  }

  /**
   * Counts all the tangled items - that is, ones containing tagged partitions.
   * The count is equal to the sum of the node counts of all items marked as
   * 'tangled' by this method.
   */
  private int countTangled(Decoration unit) {

    //if valid tangle in view then tag all children
    Graph graph = unit.getGraph();
    // The tangle finder processes a copy, so the group's own graph is the one that gets marked.
    // Once a level qualifies, its whole level is marked and the groups below it are not visited.
    if (reachesTangle(graph.copy())) {
      return markTangled(graph);
    }

    //otherwise check the children
    int count = 0;
    NodeCursor it = graph.nodeIterator();
    while (it.hasNext()) {
      // Nodes of a group graph are expected to be Partitions.
      Partition partition = (Partition) it.next();
      Decoration sub = partition.getKeyHolder().getGroup();
      if (sub != null) {
        count += countTangled(sub);
      }
    }

    return count;
  }

  /**
   * Processes the graph with the tangle finder, then checks whether any of its
   * partitions holds an entity whose node is countable.
   */
  private boolean reachesTangle(Graph graph) {

    tangleFinder.processGraph(graph);

    NodeCursor it = graph.nodeIterator();
    while (it.hasNext()) {
      Partition partition = (Partition) it.next();
      EntityNode vertex = partition.getKeyHolder().getEntityNode();
      // Qualifies as soon as one partition holds an entity whose node is countable.
      if (vertex != null && isCountable(vertex.getEntity().getNode(true))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Finds all items of the entities in this graph and marks them as
   * 'tangled'. Returns the sum of their node counts.
   */
  private int markTangled(Graph graph) {
    //look for entity nodes below this one
    int count = 0;
    NodeCursor it = graph.nodeIterator();
    while (it.hasNext()) {
      Partition partition = (Partition) it.next();
      EntityNode vertex = partition.getKeyHolder().getEntityNode();
      if (vertex != null) {
        HiNode item = vertex.getEntity().getNode(true);
        // Example: entity items of 3 and 5 nodes add 8 to the count and are both marked.
        count += item.countNodes();
        item.putUserData(TANGLE_MARK, true);
      }
    }
    return count;
  }

  protected boolean isCountable(HiNode node) {
    // Root, leaf and explicitly counted nodes are countable.
    return node.isRoot() || node instanceof LeafNode || node.isCounted();
  }

  protected boolean hasCountableNeighbour(HiNode item) {

    if (isCountable(item)) {
      for (NodeIterator children = item.getChildIterator(); children.hasNext();) {
        HiNode child = children.next();

        if (isCountable(child)) {
          return true;
        }
      }

      // Also checks the child set, since children may live there instead of in the iterator.
      if (item.hasChildSet()) {
        List list = item.copyChildSet();
        for (Iterator i = list.iterator(); i.hasNext();) {
          if (isCountable((HiNode) i.next()))
            return true;
        }
      }
    }

    return false;
  }

}
