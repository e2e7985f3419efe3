/*
 * Singleton partitioner that splits a group's view graph into the components returned by
 * TangleUtil.findComponents and moves each component's members into a new subgroup. When one
 * component or none is found, the group is left unchanged and partition returns false.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.tangle.TangleUtil;
import com.miretra.foundation.model.HiNode;

import java.util.Iterator;
import java.util.List;

/**
 * Splits a group into its connected components.
 */
public class ClustersPartitioner implements
                                Partitioner {

  private static final ClustersPartitioner INSTANCE = new ClustersPartitioner();

  /**
   *  Hides c'tor for Singleton support.
   */
  private ClustersPartitioner()
  {
  }

  public static final ClustersPartitioner getInstance()
  {
      return INSTANCE;
  }

  // -----------------------------------------------------------------------
  // Partitioner interface
  // -----------------------------------------------------------------------

  public String getName()
  {
    return "Clusters partitioner";
  }

  public int getLevel()
  {
    // The Decoration constructor copies this value into level, so groups made here report the type
    // name Cluster unless a caller reassigns their level later.
    return 2;
  }

  public boolean partition(Decoration m)
  {
    // Dropping the cached graph makes getDefaultView rebuild it from the current children; this
    // throws IllegalStateException once the view is frozen.
    m.invalidateGraph();
    Graph h = m.getDefaultView();

    List connectedSubgraphs = TangleUtil.findComponents(h);

    // A single component means the group is already connected, so splitting would only wrap every
    // child in one extra group.
    if (connectedSubgraphs.size() > 1) {

      for (Iterator iter = connectedSubgraphs.iterator(); iter.hasNext();) {
        TangleUtil csf = (TangleUtil) iter.next();

        Decoration sgm = m.createSubgroup(this);
        for (Iterator iter2 = csf.getMembers().iterator(); iter2.hasNext();) {
          Node tn = (Node) iter2.next();
          // Each graph node's payload is the model child it was built from; it is detached before
          // addChild so it ends up under the subgroup only.
          HiNode rn = (HiNode) tn.payload;
          rn.detachFromParent();
          sgm.addChild(rn);
        }
      }

      // The children changed, so the cached graph is stale and must be rebuilt on the next
      // getDefaultView.
      m.invalidateGraph();
      return true;
    }

    return false;
  }

}
