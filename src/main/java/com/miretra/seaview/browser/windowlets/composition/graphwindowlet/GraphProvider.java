package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.analysis.GraphRequest;

/**
 * A view that shows the graph of a graph request.
 */
public interface GraphProvider {

   /** The request of the graph shown, or null. */
   GraphRequest getCurrentGraph();
}
