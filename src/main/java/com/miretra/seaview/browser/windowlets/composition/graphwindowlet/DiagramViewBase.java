package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.graphs.ViewFlags;

/**
 * A graph view that draws the graph as a diagram: it has limits on the number of dependencies it
 * lays out, with and without partitioning, and knows the windowlet whose graph it shows.
 */
public abstract class DiagramViewBase extends VisualGraphView {

   private GraphProvider provider;

   protected DiagramViewBase(BrowserWindow owner, Browser browser, ViewFlags session) {
      super(owner, browser, session);
   }

   /** Sets the windowlet whose graph requests this view shows. */
   public void setOwner(GraphProvider provider) {
      this.provider = provider;
   }

   /** The node whose graph is shown, or null. */
   public HiNode getModel() {
      // Null when there is no owner, or the owner shows no graph.
      return provider == null || provider.getCurrentGraph() == null ? null : provider.getCurrentGraph().getRootNode();
   }

   /** Sets the largest number of dependencies laid out for partitioned or unpartitioned graphs. */
   public abstract void setMaxEdges(boolean partitioned, int max);

   public abstract int getMaxEdges(boolean partitioned);
}
