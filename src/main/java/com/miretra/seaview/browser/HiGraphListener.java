package com.miretra.seaview.browser;

import com.miretra.foundation.graph.HiGraph;

/**
 * Told by a browser view when the graph it shows is updated, refreshed or re-selected.
 */
public interface HiGraphListener {

    void refreshView(HiGraph graph);

    void refreshWithEvent(HiGraph graph, BrowserEvent event);

    void handleEventUpdate(HiGraph graph, BrowserEvent event);

    void onSelectionChange(HiGraph graph);

    void onFullUpdate(HiGraph graph);

    void onLoadIfCurrent(HiGraph graph);
}
