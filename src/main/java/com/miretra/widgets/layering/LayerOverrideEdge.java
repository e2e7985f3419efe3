package com.miretra.widgets.layering;

/**
 * The override edge the display options draw for a cell node.
 */
public interface LayerOverrideEdge extends LayeringEdge {
}
