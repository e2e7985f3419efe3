/*
 * Shows the call graph of the selected method as a MethodCallGraphView. The view is built from the
 * first view builder's relation filter, the event's primary node and the current call depth. A
 * toolbar spinner holds that depth between 1 and 99, starting at 2. Each change stores the new
 * depth and navigates again to the last selected node, so the graph is rebuilt. Opening a new
 * model forgets that node, and lite-view models or events without a primary node yield no graph.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.partition.Presentation;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import org.jdom.Element;

/*
* A windowlet that shows the call graph for a currently selected method
*
*/
public class CallGraphWindowlet extends AbstractGraphWindowlet implements javax.swing.event.ChangeListener {

  private final static int maxDepth = 99;
  private final static int minDepth = 1;
  private static int defaultDepth = 2;

  private JSpinner depthSpinner;
  private SpinnerNumberModel depthModel;

  private int callDepth = defaultDepth;
  /**
   * The last primary node a graph was built for; stateChanged reuses it to rebuild with a new
   * depth, and it is null after a new model until the next selection.
   */
  private HiNode selectedNode = null;

  public CallGraphWindowlet(Browser browser, Element e) {
    super(browser, e, "<html>Graph too big. Try reducing the <b>call depth</b>, or select <b>Show as Matrix</b>");


    //register goto bindings
    getGotoProvider().register(55);
  }

  @Override
  protected void onNewModel(ModelGraph model) {
    //new model - clear out the selected node
    super.onNewModel(model);
    this.selectedNode = null;
  }

  @Override
  protected Presentation getGraphFor(NavigationEvent event) {

    if (browserContext.getCurrentModel().isLiteView() || event.getPrimary() == null) {
      return null;
    } else {
      //store selected node for call graph
      this.selectedNode = event.getPrimary();
      return new MethodCallGraphView(browserContext.getContext().getSettings().getViewBuilders()[0].getRelationFilter(),
                                     event.getPrimary(),
          callDepth);

    }
  }

  @Override
  protected String getEmptyMessage() {
    return "Call Graph only available in Detailed Granularity";
  }

  /**
   * Gets the default title for this windowlet.
   */
  @Override
  public String getDefaultTitle() {
    return "Call graph";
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
  protected int getDefaultPartitionCount() {
    return 3;
  }

  @Override
  protected boolean isLegendEnabled() {
    return true;
  }

  @Override
  protected boolean usesPreviewPanel() {
    return false;
  }

  // overrides method in parent
  @Override
  protected void addToolbarItems(List actions) {

    depthModel = new SpinnerNumberModel(defaultDepth, minDepth, maxDepth, 1);
    depthSpinner = new JSpinner(depthModel);
    depthSpinner.setEnabled(false);
    depthSpinner.addChangeListener(this);
    actions.add(new JLabel("Call depth "));
    actions.add(depthSpinner);
    actions.add(new JLabel("  "));
  }

  public void handleDoubleClick(HiNode hiNode) {
    // Null nodes are ignored; any other double-clicked node becomes the new navigation target, and
    // the call graph is rebuilt around it.
    if (null != hiNode)
      browser.navigateTo(new NavigationEvent(this, hiNode));
  }

  // listen for spinner value changes
  public void stateChanged(ChangeEvent e) {
    // For example, spinning from 2 to 3 sets callDepth to 3, and the event for the stored node
    // makes getGraphFor build a MethodCallGraphView three levels deep; if nothing was selected
    // yet, the event carries null.
    callDepth = depthModel.getNumber().intValue();
    //re-trigger method call view
    browser.navigateTo(new NavigationEvent(this, this.selectedNode));
  }
}
