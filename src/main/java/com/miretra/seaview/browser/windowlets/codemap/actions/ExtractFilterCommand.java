package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.restructuring.RestructuringAction;
import com.miretra.foundation.restructuring.RestructuringFactory;
import com.miretra.seaview.browser.Browser;

import java.util.Collection;
import java.util.List;

/**
 * Filters the code map down to the nodes of the given cells: everything outside them is filtered
 * out, as one step that can be undone with the filter history.
 */
public class ExtractFilterCommand extends DeleteAction {

  public ExtractFilterCommand(Browser browser, Collection items) {
    super(browser, items);
  }

  @Override
  protected RestructuringAction buildOperation(List nodes) {
    return RestructuringFactory.createIsolate(nodes);
  }
}
