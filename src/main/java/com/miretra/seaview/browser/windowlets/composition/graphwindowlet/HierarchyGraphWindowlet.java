/*
 * Shows the class hierarchy around the primary node of a navigation event as a ClassHierarchy. It
 * is built from the first view builder's relation filter with a depth of 10. Events without a
 * primary node give no graph, and double-clicking a node that has children navigates to it.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;

import org.jdom.Element;

/**
 * A windowlet that shows the class hierarchy of a given node as a graph.
 */

public class HierarchyGraphWindowlet extends AbstractGraphWindowlet {


  public HierarchyGraphWindowlet(Browser browser, Element e) {
    super(browser, e, "<html>Graph too big. Select <b>Show as Matrix</b>");

    getGotoProvider().register(47);

  }

  @Override
  protected com.miretra.foundation.partition.Presentation getGraphFor(NavigationEvent event) {

    HiNode pkg = event.getPrimary();
    if (pkg != null)
    {
      // The fixed 10 is passed as the depth limit, whereas the call graph takes its depth from a
      // spinner.
      return new ClassHierarchy(browserContext.getContext().getSettings().getViewBuilders()[0].getRelationFilter(), event.getPrimary(), 10);
    }
    return null;
  }

  /**
   * Gets the default title for this windowlet.
   */
  @Override
  public String getDefaultTitle() {
    return "Class hierarchy graph";
  }

  @Override
  protected int getDefaultPartitionCount() {
    return 2;
  }

  @Override
  protected boolean isPartitionable() {
    return false;
  }

  @Override
  protected boolean hasPatterns() {
    return false;
  }

  @Override
  protected boolean isLegendEnabled() {
    return true;
  }

  @Override
  protected boolean usesPreviewPanel() {
    return false;
  }


  public void handleDoubleClick(HiNode hiNode) {
    // Leaf nodes are ignored, so only nodes with children become the new navigation target.
    if (null != hiNode && !hiNode.getChildList().isEmpty())
      browser.navigateTo(new NavigationEvent(this, hiNode));
  }
}
