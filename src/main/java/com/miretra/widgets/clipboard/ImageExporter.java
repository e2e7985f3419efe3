package com.miretra.widgets.clipboard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Exports a picture of an exportable view (or of a component) as a PNG or JPEG image; the format
 * is the one chosen in {@link #format}.
 */
public class ImageExporter extends SizedExporter {

    private final Exportable source;

    public ImageExporter(Exportable source) {
        this.source = source;
        // PNG is the format until the controller picks another one.
        this.format = "png";
    }

    /** Exports the component as it is painted on the screen. */
    public ImageExporter(final Component component) {
        // The component's size is read at each export, so a resized component exports at its new
        // size.
        this(new Exportable() {
            public Dimension getExportSize() {
                return component.getSize();
            }

            public void paintExport(Graphics2D g) {
                // printAll paints the component and its children into the given graphics.
                component.printAll(g);
            }
        });
    }

    public String[] getFormats() {
        return new String[] {"png", "jpg"};
    }

    @Override
    public String getExtension() {
        // A format that isn't a string, such as an ExportFormat, falls back to png.
        return format instanceof String ? (String) format : "png";
    }

    @Override
    public String getDescription() {
        return "Image";
    }

    @Override
    public Dimension getApproxSize() {
        return source.getExportSize();
    }

    /** The memory the image needs, in bytes (four per pixel). */
    public long getImageSize() {
        Dimension d = getApproxSize();
        // Long arithmetic keeps large images from overflowing int. For example, 1000×800 gives
        // 3,200,000 bytes. No size gives 0.
        return d == null ? 0 : 4L * d.width * d.height;
    }

    /** Paints the view into a new image on a white background. */
    public BufferedImage createImage() {
        Dimension d = getApproxSize();
        // Each side is at least 1 pixel, since BufferedImage refuses a width or height of 0.
        BufferedImage image = new BufferedImage(Math.max(1, d.width), Math.max(1, d.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // TYPE_INT_RGB starts black and has no alpha, so this fill is what makes the background
        // white.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        source.paintExport(g);
        g.dispose();
        return image;
    }

    /** Puts the image itself on the clipboard. */
    @Override
    protected void copyToClipboard() {
        // Replaces the text copy in Exporter: the clipboard gets the image itself, not its encoded
        // bytes.
        putOnClipboard(createImage());
    }

    /** Puts an image on the system clipboard. */
    public static void putOnClipboard(final Image image) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                // Only the image flavour is offered; asking for any other flavour is refused, as
                // Transferable requires.
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return image;
            }
        }, null);
    }

    @Override
    public void export(OutputStream out) throws Exception {
        String ext = getExtension().toLowerCase();
        // "jpg" is passed to ImageIO as "jpeg". ImageIO.write returns false instead of throwing
        // when no writer matches, so that case is raised here as an IOException.
        if (!ImageIO.write(createImage(), "jpg".equals(ext) ? "jpeg" : ext, out)) {
            throw new IOException("No image writer for " + ext);
        }
    }
}
