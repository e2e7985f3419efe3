package com.miretra.widgets.layering;

/**
 * The display options a diagram selector renders its diagrams with.
 */
public interface DiagramListener extends LayerDisplayOptions {
}
