/*
 * Checks that replacing a diagram's grid with setDiagram notifies the panel's change listener once
 * before the change and once after it. The after call is only guaranteed once pending work on the
 * Swing event thread has run. The empty invokeAndWait waits for that queue, so both calls have
 * been heard by the final assertions.
 */
package com.miretra.widgets.layering.view;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Grid;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class DiagramViewPanelTest {

    @Test
    public void replacingTheDiagramIsAnnouncedBeforeAndAfter() throws Exception {
        Grid first = LayeringDiagramTest.grid(), second = first.getLayeringModel().addGrid();
        second.addRow().addCell().setName("only");
        LayeringDiagram d = LayeringDiagramTest.diagram(first);
        DiagramViewPanel panel = new DiagramViewPanel(d, null, null);
        // Building the panel makes it the diagram's controller; both return the same canvas.
        assertSame(panel.getCanvas(), ((DiagramViewPanel) d.getController()).getCanvas());
        final List<String> heard = new ArrayList<String>();
        panel.changeListener = new DiagramViewPanel.ChangeListener() {
            public void beforeChange() { heard.add("before"); }
            public void afterChange() { heard.add("after"); }
        };
        d.setDiagram(second, false);
        // before is heard first, straight from setDiagram; after is asserted only once the event
        // queue has been flushed.
        assertEquals("before", heard.get(0));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals("[before, after]", heard.toString());
        assertSame(second, d.getDiagram());
        // The second grid has a single cell, so the diagram now holds one item.
        assertEquals(1, d.getAllItems().size());
    }
}
