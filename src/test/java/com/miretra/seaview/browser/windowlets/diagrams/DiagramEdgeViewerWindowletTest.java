/*
 * Checks that navigating the main view with a DiagramNavigation, which names a diagram and one of
 * its cells, updates the Architecture tab's Properties pane.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import static org.junit.Assert.assertEquals;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class DiagramEdgeViewerWindowletTest {

    @Test
    public void aSelectedCellReachesThePropertiesPastTheDependencies() throws Exception {
        OpenedWindow w = DiagramPropertiesWindowletTest.withNewDiagram();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Takes the first grid, the diagram withNewDiagram made, and navigates to its cell
                // named d, with the test as the navigation's source; row 8 of the Properties pane
                // must then show that name.
                LayerRuntime diagram = (LayerRuntime) w.context.getArchitecture().getRuntime().getGrid(0);
                for (Object cell : diagram.getAllCells())
                    if ("d".equals(((Cell) cell).getName()))
                        w.context.getMainView().navigateTo(new DiagramNavigation(this, diagram, new LayeringItem[] {(LayeringItem) cell}));
            });
            assertEquals("d", DiagramPropertiesWindowletTest.property(w, 8));
        } finally {
            w.close();
        }
    }
}
