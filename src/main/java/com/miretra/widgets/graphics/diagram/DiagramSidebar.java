package com.miretra.widgets.graphics.diagram;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import com.miretra.widgets.layering.DiagramOptions;
import com.miretra.widgets.layering.view.LayeringDiagram;

/**
 * Watches the size of the panel a diagram is shown in: when the diagram is drawn compressed to
 * fit the panel, a resize makes the panel redraw it.
 */
public class DiagramSidebar extends ComponentAdapter {

    /** The panel showing the diagram. */
    public interface Host {
        void refreshLater();
    }

    private final LayeringDiagram diagram;
    private final Host host;
    private final DiagramOptions options;

    public DiagramSidebar(LayeringDiagram diagram, Host host, DiagramOptions options) {
        this.diagram = diagram;
        this.host = host;
        this.options = options;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Size only matters when the diagram is compressed; otherwise, and with no diagram,
        // resizes are ignored. Options must not be null.
        if (diagram != null && (options.isCompressHorizontal() || options.isCompressVertical())) {
            host.refreshLater();
        }
    }
}
