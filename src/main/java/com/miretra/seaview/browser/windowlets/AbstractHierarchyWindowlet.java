/*
 * Base for hierarchy-driven windowlets that also act as their browser's navigation policy. The
 * constructor builds a HierarchyMenu whose listener turns each selected Metadata item into a
 * browser navigation, and it fires the first item so content appears at once. External navigation
 * goes through performExternal, which parks the event in pendingEvent. getInitialEventFor then
 * hands that event out once, unless a proxy resolves to an event that canPerformExternal accepts.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationEventProxy;
import com.miretra.seaview.browser.NavigationPolicy;
import com.miretra.seaview.browser.common.HierarchyMenu;
import com.miretra.widgets.actions.ItemSelectionListener;

import org.jdom.Element;

/**
 * Base class for <code>Windowlet</code>s that utilize a <code>HierarchyMenu</code>
 * to drive their content and that can have navigation performed externally.
 */
public abstract class AbstractHierarchyWindowlet extends BaseWindowlet implements NavigationPolicy {

  protected final HierarchyMenu itemList;

  /**
   * Event given to performExternal; the next getInitialEventFor without an accepted proxy event
   * returns it and clears it.
   */
  private NavigationEvent pendingEvent;

  public AbstractHierarchyWindowlet(Browser browserContext, Element config, boolean snapshot) {

    super(browserContext, config, snapshot);

    // the hierarchy decides its browser's navigation, and whether a go-to item may navigate there
    browserContext.setNavigationPolicy(this);

    boolean hasFlatContent = "true".equals(config.getAttributeValue("accept-flat"));
    // The selection fired just below runs SelectionListener, and so onItemSelected, while this
    // constructor is still running, before any subclass constructor body.
    itemList = new HierarchyMenu(this.browserContext,new SelectionListener(),hasFlatContent, getConfig().getAttributeValue("hierarchy")); 
    
    // Force initial selection
    
    if (itemList.getButtonCount() > 0)
      itemList.fireSelection(itemList.getValue(0));
    
  }

  protected final void addMenuItems() {
    // With a single item there is nothing to choose, so no buttons are added; addSubMenu uses the
    // same threshold of more than one.
    if (itemList.getButtonCount() > 1)
      for (int i = 0; i < itemList.getButtonCount(); i++)
        toolBar.add(itemList.getButton(i));

  }

  protected final void addSubMenu(String title) {
    if (itemList.getButtonCount() > 1)
      itemList.buildMenu(browserContext, addMenu(title));

  }

  public final void performExternal(NavigationEvent event) {
    pendingEvent = event;
    browser.navigateTo(event);
  }

  public final NavigationEvent getInitialEventFor(ModelGraph graph, NavigationEventProxy proxy) {

    NavigationEvent event = null;

    // A proxy event that resolves against the graph and passes canPerformExternal wins. Otherwise
    // it is dropped, and the pending or standard event is used.
    if (proxy != null) {
      
      event = proxy.resolve(graph);
      
      if (canPerformExternal(event)) 
        return event;
      
    }
  
    if (pendingEvent != null) {
      event = pendingEvent;
      // Cleared so that one performExternal call supplies the initial event only once.
      pendingEvent = null;
    }
    else {
  
      event = getStandardInitialEventFor(graph);
    }
    
    return event;
    
  }

  public final NavigationEventProxy getProxyEvent() {
    NavigationEvent current = browser.getCurrentEvent();
    NavigationEventProxy proxy = new NavigationEventProxy(current);
    return proxy;
    
  }
  
  /**
   * 
   * Subclasses should produce the initial event for this navigation policy
   */
  protected abstract NavigationEvent getStandardInitialEventFor(ModelGraph graph);

  private class SelectionListener implements ItemSelectionListener {

    public void itemSelected(Object obj) {
      // Selections that are not Metadata are ignored, and onItemSelected is then not called.
      if (obj instanceof Metadata) {
        browser.navigateTo((Metadata) obj);
        onItemSelected();
      }
    }
  }

  protected void onItemSelected() {
  }

}
