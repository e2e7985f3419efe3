/*
 * Supplies the export size and painting of a canvas layer's whole content with a 10-pixel margin
 * on every side, at scale 1 and high rendering quality.
 */
package com.miretra.widgets.components.images;

import java.awt.Dimension;
import java.awt.Graphics2D;

import com.miretra.widgets.clipboard.Exportable;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

/**
 * The whole diagram of a Piccolo canvas as an image source: everything on its layer at scale 1,
 * not just the part scrolled into view.
 */
public class DiagramImageSource implements Exportable {

    private static final int MARGIN = 10;

    private final PCanvas canvas;

    public DiagramImageSource(PCanvas canvas) {
        this.canvas = canvas;
    }

    public Dimension getExportSize() {
        PBounds b = canvas.getLayer().getFullBoundsReference();
        // Each dimension is the rounded-up bound plus both margins, e.g. 200.4 wide gives 201 + 20
        // = 221.
        return new Dimension((int) Math.ceil(b.getWidth()) + 2 * MARGIN, (int) Math.ceil(b.getHeight()) + 2 * MARGIN);
    }

    public void paintExport(Graphics2D g) {
        PLayer layer = canvas.getLayer();
        PBounds b = layer.getFullBoundsReference();
        // Painting goes through a copy so the translation does not change the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        // The layer's top-left corner lands at (MARGIN, MARGIN), e.g. bounds starting at (-30, 5)
        // shift by (40, 5).
        g2.translate(MARGIN - b.getX(), MARGIN - b.getY());
        PPaintContext context = new PPaintContext(g2);
        context.setRenderQuality(PPaintContext.HIGH_QUALITY_RENDERING);
        layer.fullPaint(context);
        g2.dispose();
    }
}
