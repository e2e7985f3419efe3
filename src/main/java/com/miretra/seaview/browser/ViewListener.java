package com.miretra.seaview.browser;

/**
 * Marks a windowlet that a browser view registers as a listener of its view.
 */
public interface ViewListener {
}
