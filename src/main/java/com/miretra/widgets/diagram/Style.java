package com.miretra.widgets.diagram;

import java.awt.Stroke;

/**
 * The strokes edges are drawn with: by stroke style (0 solid, 1 dashed, ...), emphasis and
 * render quality.
 */
public interface Style {

    Stroke getBaseStroke();

    /**
     * DefaultStyle draws 0 solid and every other style dashed.
     */
    Stroke getStroke(int strokeStyle, boolean emphasized, boolean highQuality);
}
