/*
 * Checks that DiagramOptions, built over a LayeringDiagram, decides the text the diagram's own
 * renderer gives a cell: its name while names are shown, and its pattern once they are not. The
 * renderer is taken from the diagram's UI factory, so the option's effect is seen on the same
 * renderer the diagram uses.
 */
package com.miretra.widgets.layering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.layering.view.LayeringSettings;

import org.junit.Test;

public class ShowNamesOptionTest {

    @Test
    public void theDiagramViewersNameOptionDecidesTheCellText() {
        Grid g = new LayeringModel('.', false).addGrid();
        // The cell gets both a name and a pattern, so each display mode yields a different string.
        final Cell cell = g.addRow().addCell();
        cell.setName("core");
        cell.setPattern("com.acme.core.*");
        LayeringDiagram d = new LayeringDiagram(g, null, null, new LayeringSettings() { }, true, null);
        DiagramOptions options = new DiagramOptions(d);
        // The cast expects the diagram's default render factory to be a BaseRenderer.
        BaseRenderer renderer = (BaseRenderer) d.getUIFactory().getRenderFactory();
        LayeringCell shown = new LayeringCell() {
            public Cell getUnit() { return cell; }
            public Object getModel() { return null; }
            public LayeringCell getParentCell() { return null; }
            public boolean isSelected() { return false; }
            public boolean isHighlighted() { return false; }
            public boolean isMarked() { return false; }
            public boolean isFocused() { return false; }
            public boolean isInHighlight() { return false; }
            public boolean hasChildHighlight() { return false; }
            public boolean isFixed() { return false; }
            public void addOverride(LayeringEdge edge) { }
            public int getCellWidth() { return 0; }
            public int getCellHeight() { return 0; }
            public void applyBounds(java.awt.Rectangle bounds) { }
        };
        assertTrue(options.isShowNameOnCell());
        assertEquals("core", renderer.getDisplayText(shown));
        // Turning names off switches the alternative name on, and the text becomes the pattern's
        // toString.
        options.setShowNameOnCell(false);
        assertTrue(options.isShowAltName());
        assertEquals(cell.getPattern().toString(), renderer.getDisplayText(shown));
    }
}
