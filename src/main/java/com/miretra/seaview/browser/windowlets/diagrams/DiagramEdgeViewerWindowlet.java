/*
 * Shows the breakout of a diagram dependency that the user selects. It turns each
 * DiagramNavigation into a RelationBuilder and remembers the last navigation, so that edits to the
 * same model can replay it. It listens to the host model's mutable runtime, registering when a new
 * model arrives and unregistering before a change is passed on. Both breakout trees are wired as
 * drag sources.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeListener;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.composition.DependencyBreakoutWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.DragSourceProvider;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.DragTarget;
import com.miretra.widgets.relations.RelationBuilder;

import java.awt.Component;

import org.jdom.Element;

public class DiagramEdgeViewerWindowlet extends DependencyBreakoutWindowlet implements ModelListener {

  // --------------------------------------------------------------------------------------------
  //  instance fields
  // --------------------------------------------------------------------------------------------

  private DiagramNavigation selectedNode;


  // --------------------------------------------------------------------------------------------
  //  constructors
  // --------------------------------------------------------------------------------------------


  public DiagramEdgeViewerWindowlet(Browser browser, Element e) {
    super(browser, e);

    // make both sides of the breakout draggable
    new DragTarget(browserContext.getServices().getDiagrams().getPatternProvider(), browserContext.getModelGraph(), new BreakoutSource((byte) 0));
    // Side 0 and side 1 give each of the two breakout trees its own drag source.
    new DragTarget(browserContext.getServices().getDiagrams().getPatternProvider(), browserContext.getModelGraph(), new BreakoutSource((byte) 1));

  }


  // ------------------------------------------------------------------------------------------------------
  //  overriden methods
  // ------------------------------------------------------------------------------------------------------


  @Override
  protected String getSubtitle() {
    return "Select a dependency in the diagram to view its breakout";
  }


  @Override
  protected boolean isTreeLayout() {
    // The breakout is laid out as a graph rather than a tree, and starts unflattened.
    return false;
  }


  @Override
  protected boolean isFlattenedByDefault() {
    return false;
  }


  @Override
  protected RelationBuilder createNavigationAction(NavigationEvent event) {
    // Events of other kinds return null and leave selectedNode unchanged.
    if (!(event instanceof DiagramNavigation)) return null;
    DiagramNavigation navigation = (DiagramNavigation) event;
    // Stored before the kind check, so editPerformed can replay even a cell selection that
    // produced no breakout.
    selectedNode = navigation;

    // Only a selected dependency of the diagram has a breakout; a selected cell leaves it empty.
    if (!(navigation.getKind() instanceof RuntimeLayeringItem)) return null;
    return new RelationBuilder(((RuntimeLayeringItem) navigation.getKind()), false);
  }


  //
  //  listen to layering and runtime changes using the ModelListener api
  //


  @Override
  protected void onChange(ModelGraph c) {
    // The runtime is read from the browser host, not from c, and the listener is removed before
    // the superclass handles the change.
    MutableRuntime runtime = browser.getHost().getModelGraph().getMutableRuntime();
    if (runtime != null) runtime.removeListener(this);

    super.onChange(c);
  }


  @Override
  protected void onNew(ModelGraph c) {
    // Cleared so that editPerformed cannot replay a navigation from the previous model.
    selectedNode = null;

    // A null model registers nothing, leaving the pane without runtime events.
    if (c != null) {
      MutableRuntime runtime = browser.getHost().getModelGraph().getMutableRuntime();
      if (runtime != null) runtime.addListener(this);
    }

    super.onNew(c);
  }


  public void editPerformed(LayeringEntry entry) {
    // Replays only when the edit belongs to the same model instance as the last navigation. It
    // calls the superclass navigated directly.
    if (selectedNode != null && selectedNode.getModel() == entry.getModel()) {
      super.navigated(selectedNode);
    }
  }


  // ---------------------------------------------------------------------------------------------
  //  @class BreakoutSource
  // ---------------------------------------------------------------------------------------------

  class BreakoutSource implements DragSourceProvider {
    /**
     * 0 or 1, selecting which of the controller's two trees this source reads.
     */
    byte side;

    public BreakoutSource(byte side) {
      this.side = side;
    }


    public Component getComponent() {
      return controller.getTree(side);
    }

    public HiNode getModel() {
      // Read at call time, so a drag picks up whatever entity that tree has selected at that
      // moment.
      return controller.getTree(side).getSelectedEntity();
    }


  }


}
