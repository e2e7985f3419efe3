/*
 * A flat hierarchy view that filters nothing: it acts as its own node filter and accepts every
 * node. It takes part in navigation only when the event carries a primary node that lies inside
 * its own tree. The constructor registers goto binding 55 after the superclass has been built from
 * the browser and the configuration element.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;

import org.jdom.Element;

/*
* A hierarchy windowlet used with the call graph; it accepts every node.
*
*/
public class CallGraphHierarchyWindowlet extends HierarchyWindowlet implements com.miretra.foundation.model.NodeFilter {

  public CallGraphHierarchyWindowlet(Browser browser, Element e) throws Exception {

    super(browser, e);


    getGotoProvider().register(55);

  }

  @Override
  public boolean canPerformExternal(NavigationEvent event) {

    HiNode currentSelection = event.getPrimary();
    if (currentSelection == null) {
      return false;
    }

    // The primary node must sit at or below the root of the tree it belongs to; otherwise the
    // navigation is refused.
    if (!currentSelection.isSelfOrDescendantOf(currentSelection.getTree().getRoot())) {
      return false;
    }

    return true;
  }

  @Override
  protected boolean isFlat() {

    return true;

  }

  @Override
  protected NodeFilter getFilter() {

    // Returning this routes all filtering through accept, which lets every node through.
    return this;

  }

  public boolean accept(HiNode node) {

    return true;

  }

}
