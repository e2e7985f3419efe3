/*
 * Configures a dependency breakout view that lays its content out as trees and starts flattened;
 * its subtitle tells the user that the left tree shows what a selected item uses and the right
 * tree shows what uses it.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.widgets.relations.RelationBuilder;

import org.jdom.Element;

public class CollabEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

  public CollabEdgeViewerWindowlet(Browser browser, Element state) {
    super(browser, state);
  }

  @Override
  protected String getSubtitle() {
    return "<html>Select an item in the left tree to find out what it uses, or an item in the right tree to find out what it is used by. <br>Use CTRL+click to deselect";
  }

  @Override
  protected boolean isTreeLayout() {
    return true;
  }

  @Override
  protected boolean isFlattenedByDefault() {
    return true;
  }

  @Override
  protected RelationBuilder createNavigationAction(NavigationEvent event) {
    return null;
  }

}
