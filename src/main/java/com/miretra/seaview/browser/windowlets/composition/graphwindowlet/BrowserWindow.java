package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

/**
 * The windowlet that owns a graph view; a view asks it to become the active windowlet when the
 * user works in the view.
 */
public interface BrowserWindow {

   void activate();
}
