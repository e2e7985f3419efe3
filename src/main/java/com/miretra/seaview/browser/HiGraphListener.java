package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;

/**
 * Told by a browser view when the graph it shows is updated, refreshed or re-selected.
 */
public interface HiGraphListener {

    void refreshView(ModelGraph graph);

    /**
     * The event variants carry BrowserEvent flags, so listeners can skip work that the kind does
     * not need.
     */
    void refreshWithEvent(ModelGraph graph, BrowserEvent event);

    void handleEventUpdate(ModelGraph graph, BrowserEvent event);

    void onSelectionChange(ModelGraph graph);

    void onFullUpdate(ModelGraph graph);

    void onLoadIfCurrent(ModelGraph graph);
}
