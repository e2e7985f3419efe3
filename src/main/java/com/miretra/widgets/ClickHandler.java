package com.miretra.widgets;

/**
 * Handles the clicks on a diagram; it is told of every press.
 */
public interface ClickHandler extends PressListener {
}
