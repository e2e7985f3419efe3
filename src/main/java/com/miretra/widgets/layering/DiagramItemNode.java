package com.miretra.widgets.layering;

/**
 * The node that draws a diagram item, as created by the view settings.
 */
public interface DiagramItemNode {
}
