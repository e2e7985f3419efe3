/*
 * Acts as the codemap's navigation policy: an incoming candidate event never replaces the current
 * one, and nothing is pushed onto history. Upward navigation is never offered. The initial event
 * targets the graph root, or the node a supplied proxy resolves to in that graph. An external
 * action hands the event to the application's main view.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.NavigationEventProxy;

public class CodemapEventRouter implements NavigationPolicy {

  private ApplicationContext owner;

  public CodemapEventRouter(ApplicationContext owner) {
    this.owner = owner;
  }

  public NavigationEvent getEventToBroadcast(NavigationEvent current, NavigationEvent candidate) {
    return current;
  }

  public NavigationEvent getEventToPush(NavigationEvent current, NavigationEvent candidate) {
    return null;
  }

  public NavigationEvent getInitialEventFor(ModelGraph g, NavigationEventProxy pe) {
    HiNode root = g.getRoot();
    if (pe != null) {
      root = pe.resolve(g).getNode();
    }
    // A fresh Object is used as source, so no listener that compares the source with itself treats
    // this event as its own.
    return new NavigationEvent(new Object(), root);
  }

  public boolean canGoUpFrom(NavigationEvent current) {
    return false;
  }

  public void goUpFrom(NavigationEvent current) {
  }

  public boolean canPerformExternal(NavigationEvent current) {
    // External action is offered only when the event points at a node.
    return current.getNode()!=null;
  }

  public void performExternal(NavigationEvent current) {
    owner.getMainView().navigateTo(current);
  }

  public NavigationEventProxy getProxyEvent() {
    return null;
  }
}
