package com.miretra.seaview.browser;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeLocator;

/**
 * Keeps locators for the primary and secondary nodes of a navigation event so
 * that the event can be resolved against a graph later.
 */
public class NavigationEventProxy {

  /**
   * Locators are kept instead of nodes so that the event can be resolved against a later graph.
   * Either one may be null.
   */
  private final NodeLocator primary, secondary;

  public NavigationEventProxy(NavigationEvent event) {
    primary = event.getPrimary() != null ? event.getPrimary().getPathFinder() : null;
    secondary = event.getSecondary() != null ? event.getSecondary().getPathFinder() : null;
  }

  public NavigationEvent resolve(ModelGraph g) {
    HiNode h1 = primary == null ? null : primary.locate(g);
    HiNode h2 = secondary == null ? null : secondary.locate(g);
    // A side without a locator resolves to a null node. The proxy itself becomes the event source.
    return new NavigationEvent(this, h1, h2, null);
  }

  @Override
  public String toString() {
    StringBuffer b = new StringBuffer("NavigationEventProxy: ");
    b.append("primary=").append(primary).append(" ");
    b.append("secondary=").append(secondary).append(" ");
    return b.toString();
  }
}
