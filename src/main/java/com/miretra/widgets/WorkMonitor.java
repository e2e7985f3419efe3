package com.miretra.widgets;

/**
 * Watches the work done in a diagram, starting from the user's presses on it.
 */
public interface WorkMonitor extends ClickHandler {
}
