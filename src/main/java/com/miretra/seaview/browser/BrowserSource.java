package com.miretra.seaview.browser;

/**
 * Marks the source of a navigation that came from the browser itself (history, address bar)
 * rather than from a windowlet.
 */
public interface BrowserSource {
}
