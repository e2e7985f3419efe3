package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.seaview.browser.Browser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Filters the code map down to the nodes of the given cells: everything that is neither one of
 * them, inside one of them nor above one of them is filtered out, as one step that can be undone.
 */
public class ExtractFilterCommand extends DeleteAction {

  public ExtractFilterCommand(Browser browser, Collection items) {
    super(browser, items);
  }

  @Override
  protected RestructuringAction buildOperation(List nodes) {
    // Nodes inside a kept node are never visited, so they stay visible with it.
    Set kept = new HashSet(nodes);
    Set above = new HashSet();
    for (Iterator it = nodes.iterator(); it.hasNext();) {
      for (HiNode p = ((HiNode) it.next()).getParent(); p != null; p = p.getParent()) {
        above.add(p);
      }
    }
    List outside = new ArrayList();
    // The list must not be empty; the root is taken from the first node.
    HiNode root = ((HiNode) nodes.get(0)).getRoot();
    // Example: root R has children A and B, A has children A1 and A2, and A1 is kept. Then above
    // is {A, R}, and A2 and B are hidden. The root itself is never hidden.
    collectOutside(root, kept, above, outside);
    return FilterCommand.hideAll("Filter in " + nodes.size() + " items", outside);
  }

  /** Collects the highest nodes below the node that are neither kept nor above a kept node. */
  private static void collectOutside(HiNode node, Set kept, Set above, List outside) {
    for (Iterator it = node.getChildList().iterator(); it.hasNext();) {
      HiNode child = (HiNode) it.next();
      if (kept.contains(child)) {
        continue;
      }
      if (above.contains(child)) {
        collectOutside(child, kept, above, outside);
      } else {
        outside.add(child);
      }
    }
  }
}
