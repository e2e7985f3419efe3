/*
 * Opens a browser window on a jar project, switches to the arch perspective, adds a two-cell
 * diagram, then checks which items the Mappings windowlet's tree lists for the first cell. Setup
 * and selection run on the Swing event thread. The test thread polls in 250 ms steps for the
 * perspective's view, the diagram's commit and the tree's contents. Since the commit refreshes the
 * windowlets later, the selection is repeated during the poll, and every window is disposed at the
 * end, passed or failed.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.BrowserWindow;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.edit.GridEdit;
import com.miretra.foundation.layering.runtime.AssociationFilter;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectOpeningTest;
import com.miretra.seaview.browser.XmlRegionalAction;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import org.junit.Test;

/** The Architecture tab's Mappings panel of the main window, on a diagram made from the opened project. */
public class NodeMappingsWindowletTest {

    /**
     * Depth-first search for the first JTree at or under the component; null when there is none.
     */
    static JTree tree(Component c) {
        if (c instanceof JTree) return (JTree) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                if (tree(child) != null) return tree(child);
        return null;
    }

    /**
     * Collects the text of every node in the model under node, the node itself included; the set
     * keeps each text once.
     */
    static void names(TreeModel model, Object node, Set<String> into) {
        into.add(String.valueOf(node));
        for (int i = 0; i < model.getChildCount(node); i++) names(model, model.getChild(node, i), into);
    }

    @Test
    public void listsTheItemsMappedToTheSelectedCellOfTheSelectedDiagram() throws Exception {
        // Each run gets its own temporary home folder.
        File home = Files.createTempDirectory("mappings").toFile();
        final BrowserWindow window = ProjectOpeningTest.window(home);
        try {
            ProjectOpeningTest.open(window.getContext(), ProjectOpeningTest.jarProject(home));
            final XmlRegionalAction arch = (XmlRegionalAction) window.getPerspective("arch");
            SwingUtilities.invokeAndWait(() -> window.setPerspective(arch));
            // Waits up to 120 tries of 250 ms, thirty seconds, until getHiView returns a view.
            for (int i = 0; i < 120 && arch.getController().getHiView() == null; i++)
                Thread.sleep(250);
            final NodeMappingsWindowlet[] mappings = new NodeMappingsWindowlet[1];
            for (Object w : arch.getController().getWindowlets())
                if (w instanceof NodeMappingsWindowlet) mappings[0] = (NodeMappingsWindowlet) w;
            SwingUtilities.invokeAndWait(() -> {
                // a diagram of two cells, added to the project's architecture as a new diagram is
                MutableRuntime runtime = window.getContext().getCollaborationView().getRuntime();
                // The grid is built in a separate LayeringModel using the runtime's separator,
                // then applied to the runtime as one GridEdit.
                Grid made = new LayeringModel(runtime.getSeparator()).addGrid();
                // Each cell is named after its pattern, one package per cell, so the tree's
                // contents show which cell they belong to.
                for (String pattern : new String[] {"org.jdom.input.*", "org.jdom.output.*"}) {
                    Cell cell = made.addRow().addCell();
                    cell.setName(pattern);
                    cell.setPattern(pattern);
                }
                runtime.apply(new GridEdit(runtime, made));
            });
            // a new diagram is processed by a background job and committed on the Swing thread
            final MutableRuntime runtime = window.getContext().getCollaborationView().getRuntime();
            // Waits up to ten seconds for the runtime to hold a grid.
            for (int i = 0; i < 40 && runtime.getGridCount() == 0; i++)
                Thread.sleep(250);
            // the diagram's commit refreshes the windowlets after a while, as a new model: a user selects again
            final Runnable select = () -> {
                // The diagram taken is the runtime's last grid, and the association filter is set
                // before the two navigations.
                LayerRuntime diagram = (LayerRuntime) runtime.getGrid(runtime.getGridCount() - 1);
                mappings[0].itemSelected(new AssociationFilter.DirectFilter());
                // the browser's own navigation to a node, then the selection of the diagram's first cell
                mappings[0].navigated(new NavigationEvent(arch.getController(), arch.getController().getHiView().getTopNode()));
                mappings[0].navigated(new DiagramNavigation(new Object(), diagram,
                        new LayeringItem[] {(LayeringItem) diagram.getAllCells().get(0)}));
            };
            // The set gathers names over every poll, so a name shown at any moment counts.
            final Set<String> shown = new HashSet<String>();
            // Polls up to 60 times 250 ms, fifteen seconds, and stops once SAXBuilder appears; on
            // tries 0, 12, 24, 36 and 48, every three seconds, the selection is made again in case
            // a refresh dropped it.
            for (int i = 0; i < 60 && !shown.contains("SAXBuilder"); i++) {
                if (i % 12 == 0)
                    SwingUtilities.invokeAndWait(select);
                Thread.sleep(250);
                SwingUtilities.invokeAndWait(() -> {
                    TreeModel model = tree(mappings[0].getContent()).getModel();
                    if (model.getRoot() != null) names(model, model.getRoot(), shown);
                });
            }
            // An item of the first cell's package must appear, and one of the second cell's
            // package never.
            assertTrue(shown.toString(), shown.contains("SAXBuilder"));
            assertFalse(shown.toString(), shown.contains("XMLOutputter"));
        } finally {
            // Disposes every window of the process, dialogs included, so none carry over into the
            // next test.
            for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
        }
    }
}
