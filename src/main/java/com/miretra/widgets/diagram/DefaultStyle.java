package com.miretra.widgets.diagram;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * The usual edge strokes: style 0 solid, any other style dashed; emphasized edges are twice as
 * wide; low quality rendering uses hairlines of the same pattern.
 */
public class DefaultStyle implements Style {

    private static final float[] DASH = {4f, 3f};

    private final Stroke base = new BasicStroke(1f);

    public Stroke getBaseStroke() {
        return base;
    }

    public Stroke getStroke(int strokeStyle, boolean emphasized, boolean highQuality) {
        // With high quality, widths are 1, or 2 when emphasized. Without it, width is 0 (a
        // hairline), or 1 when emphasized.
        float width = highQuality ? (emphasized ? 2f : 1f) : (emphasized ? 1f : 0f);
        if (strokeStyle == 0) {
            return new BasicStroke(width);
        }
        // The dash is 4 on, 3 off, starting at phase 0. A new stroke is made on every call.
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASH, 0f);
    }
}
