package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

/**
 * Marks a view that shows a dependency graph, so that other views can tell navigations that come
 * from a graph.
 */
public interface GraphSource {
}
