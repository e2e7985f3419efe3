package com.miretra.widgets.layering;

/**
 * A cell node of a diagram seen as the end of its override edges.
 */
public interface LayerComponentNode extends LayeringCell {
}
