/*
 * Singleton partitioner that runs CycleFinder on a group's view graph and moves each component it
 * reports into a new subgroup. The subgroups get level 1, which getTypeName names Tangle. When no
 * component is found, nothing changes and partition returns false.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.tangle.CycleFinder;
import com.miretra.foundation.model.HiNode;

import java.util.Iterator;
import java.util.List;

/**
 * Moves each tangle of a group into its own subgroup.
 */
public class TanglesPartitioner implements
                               Partitioner {

  private static final TanglesPartitioner INSTANCE = new TanglesPartitioner();

  /**
   *  Hides c'tor for Singleton support.
   */
  private TanglesPartitioner()
  {
  }

  public static final TanglesPartitioner getInstance()
  {
      return INSTANCE;
  }

  // -----------------------------------------------------------------------
  // Partitioner interface
  // -----------------------------------------------------------------------

  public String getName()
  {
    return "Tangles partitioner";
  }

  public int getLevel()
  {
    // Level 1 is also the level PartitionStats counts as a tangle.
    return 1;
  }

  public boolean partition(Decoration m)
  {
    // Dropping the cached graph makes CycleFinder see the current children; this throws once the
    // view is frozen.
    m.invalidateGraph();
    Graph h = m.getDefaultView();

    CycleFinder cycleFinder = new CycleFinder(h);
    if (cycleFinder.getComponentCount() > 0) {
      for (int i = 0; i < cycleFinder.getComponentCount(); i++) {
        List tangleMembers = cycleFinder.getComponent(i);

        Decoration sgm = m.createSubgroup(this);
        for (Iterator iter = tangleMembers.iterator(); iter.hasNext();) {
          Node tn = (Node) iter.next();
          // The payload is the model child; it is detached before it is added to the subgroup so
          // it has only one parent.
          HiNode rn = (HiNode) tn.payload;
          rn.detachFromParent();
          sgm.addChild(rn);
        }
      }

      // The children changed, so the cached graph must be rebuilt on the next getDefaultView.
      m.invalidateGraph();
      return true;
    }

    return false;
  }

}
