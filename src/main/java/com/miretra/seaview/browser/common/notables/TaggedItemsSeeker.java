/*
 * Collects, in depth-first pre-order from the graph root, every node whose flag 2 equals 1,
 * descending into all children whether or not a node is expanded; it adds no columns of its own.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.common.metrics.RowItemList;

import java.util.ArrayList;
import java.util.List;

public class TaggedItemsSeeker extends AbstractSeeker {

  @Override
  protected void addColumns(RowItemList cols) {
  }

  @Override
  protected List findNotables(ModelGraph graph) {
    // An empty list, not null, is returned when no node matches.
    List list = new ArrayList();

    collectTagged(graph.root, list);

    return list;
  }

  private void collectTagged(HiNode node, List results) {

    if (node.getFlag(2) == 1) {
      results.add(node);
    }

    for (HiNode child : (List<HiNode>) node.getChildren()) {
      collectTagged(child, results);
    }
  }

  @Override
  public String toString() {
    return "Tagged items";
  }
}
