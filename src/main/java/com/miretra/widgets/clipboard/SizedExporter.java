package com.miretra.widgets.clipboard;

import java.awt.Dimension;

/**
 * An exporter whose output has a size in pixels, and that can write several image formats.
 */
public abstract class SizedExporter extends Exporter {

    /** About how large the output will be, or null when not known. */
    public abstract Dimension getApproxSize();
}
