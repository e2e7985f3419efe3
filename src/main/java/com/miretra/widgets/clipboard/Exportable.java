package com.miretra.widgets.clipboard;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Something that can be drawn into an exported image: its full size and how to paint it.
 */
public interface Exportable {

    /**
     * The size of the whole picture; an image exporter makes its image this size.
     */
    Dimension getExportSize();

    void paintExport(Graphics2D g);
}
