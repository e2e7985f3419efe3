/*
 * Configures a dependency breakout view with a non-tree layout that is not flattened by default,
 * and builds the relation to display from the supplemental object of each navigation event.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeLayeringItem;
import com.miretra.foundation.partition.Relation;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.widgets.relations.RelationBuilder;

import org.jdom.Element;

public class GraphEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

  public GraphEdgeViewerWindowlet(Browser browser, Element state) {
    super(browser, state);
  }

  @Override
  protected String getSubtitle() {
    return "<html>Select a dependency in the graph (or a cell in the matrix) to view its breakout";
  }

  @Override
  protected boolean isTreeLayout() {
    return false;
  }

  @Override
  protected boolean isFlattenedByDefault() {
    return false;
  }

  @Override
  protected RelationBuilder createNavigationAction(NavigationEvent event) {
    if (event.getSupplemental() instanceof Relation) {
      return new RelationBuilder((Relation) event.getSupplemental());
    } else if (event.getSupplemental() != null && event.getSupplemental() instanceof LayeringItem[] && ((LayeringItem[]) event.getSupplemental()).length > 0 && ((LayeringItem[]) event.getSupplemental())[0] instanceof RuntimeLayeringItem) {
      return new RelationBuilder((RuntimeLayeringItem) ((LayeringItem[]) event.getSupplemental())[0], true);
    } else {
      return null;
    }
  }

}
