package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.seaview.browser.XmlRegionalAction;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Composition tab on the opened seven-class project, as a user picks items (needs a display). */
public class CompositionTabTest {

    static OpenedWindow opened;

    @BeforeClass
    public static void open() throws Exception {
        opened = new OpenedWindow();
        opened.selectTab(1);
    }

    @AfterClass
    public static void close() {
        opened.close();
    }

    static <T> T windowlet(Class<T> type) {
        for (Object w : ((XmlRegionalAction) opened.window.getPerspective("g-composition")).getController().getWindowlets())
            if (type.isInstance(w)) return type.cast(w);
        return null;
    }

    /** Selects the tree row of that name, as a click does, and waits for the views to follow. */
    static void select(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = OpenedWindow.find(windowlet(HierarchyWindowlet.class).getContent(), JTree.class).get(0);
            for (int r = 0; r < tree.getRowCount(); r++) tree.expandRow(r);
            for (int r = 0; r < tree.getRowCount(); r++)
                if (String.valueOf(tree.getPathForRow(r).getLastPathComponent()).equals(name)) tree.setSelectionRow(r);
        });
        opened.settle();
        opened.settle();
    }

    @Test
    public void theGraphIsDrawnAgainAfterAMethodShowedItsMessage() throws Exception {
        select("a.A1.f()");
        select("root");
        final com.miretra.widgets.diagram.GraphView graph = (com.miretra.widgets.diagram.GraphView)
                ((DiagramView) windowlet(CompositionGraphWindowlet.class).diagramView).getGraphSelection();
        final int[] drawn = new int[1];
        SwingUtilities.invokeAndWait(() -> drawn[0] = graph.getCanvas().getLayer().getChildrenCount());
        assertTrue(String.valueOf(drawn[0]), drawn[0] >= 4);
    }
}
