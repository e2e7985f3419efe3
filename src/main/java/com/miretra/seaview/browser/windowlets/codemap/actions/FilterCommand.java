package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeRef;
import com.miretra.foundation.restructuring.ActionFactory;
import com.miretra.foundation.restructuring.MultiStepAction;
import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.seaview.browser.Browser;

import java.util.Collection;
import java.util.List;

/**
 * Filters the nodes of the given cells, lines or nodes out of the code map, as one step that can
 * be undone.
 */
public class FilterCommand extends DeleteAction {

  public FilterCommand(Browser browser, Collection items) {
    super(browser, items);
  }

  @Override
  protected RestructuringAction buildOperation(List nodes) {
    // The label counts the nodes, for example "Filter out 3 items".
    return hideAll("Filter out " + nodes.size() + " items", nodes);
  }

  /** One step that hides each of the nodes. */
  static RestructuringAction hideAll(String label, List nodes) {
    // Builds one hide per node, in list order, and wraps them in a MultiStepAction so they undo as
    // one step. An empty list yields a step with no hides.
    RestructuringAction[] hides = new RestructuringAction[nodes.size()];
    for (int i = 0; i < hides.length; i++) {
      hides[i] = ActionFactory.createHide(new NodeRef((HiNode) nodes.get(i)));
    }
    return new MultiStepAction(label, hides);
  }
}
