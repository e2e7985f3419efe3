package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.composition.CompositionPresentation;

import org.jdom.Element;

/**
 * A windowlet that shows the composition of a given node as a graph.
 */
public class CompositionGraphWindowlet extends AbstractGraphWindowlet {

  private static final String tooBigMessage =
      "<html>Graph too big. Try the <b>auto-partition</b> option on the toolbar"
      + " for a more manageable view, or select <b>Show as Matrix</b>";

  public CompositionGraphWindowlet(Browser browser, Element e) {
    super(browser, e, tooBigMessage);

    //register goto bindings
    getGotoProvider().register(62);

  }


  @Override
  protected com.miretra.foundation.partition.Presentation getGraphFor(NavigationEvent event) {

    HiNode pkg = event.getPrimary();
    // With no primary node (a selection only, such as a tangle picked in the levels) the
    // composition shown stays.
    if (pkg != null)
      return new CompositionPresentation(event.getPrimary());
    return (com.miretra.foundation.partition.Presentation) getCurrentGraph();

  }

  @Override
  protected boolean isLegendEnabled() {
    return true;
  }

  @Override
  protected boolean usesPreviewPanel() {
    return true;
  }

  public void handleDoubleClick(HiNode hiNode) {
    // Null nodes and nodes without children are ignored, so double-clicking a leaf does nothing.
    if (null != hiNode && !hiNode.getChildList().isEmpty())
      browser.navigateTo(new NavigationEvent(this, hiNode));
  }

}
