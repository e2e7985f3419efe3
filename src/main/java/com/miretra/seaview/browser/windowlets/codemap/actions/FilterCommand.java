package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.seaview.browser.Browser;

import java.util.Collection;
import java.util.List;

/**
 * Filters the nodes of the given cells, lines or nodes out of the code map, as one step that can
 * be undone with the filter history.
 */
public class FilterCommand extends DeleteAction {

  public FilterCommand(Browser browser, Collection items) {
    super(browser, items);
  }

  @Override
  protected RestructuringAction buildOperation(List nodes) {
    return RestructuringFactory.createHide(nodes);
  }
}
