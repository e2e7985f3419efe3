package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.seaview.browser.XmlRegionalAction;
import com.miretra.seaview.browser.windowlets.composition.GraphEdgeViewerWindowlet;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;
import com.miretra.widgets.diagram.EdgeNode;
import edu.umd.cs.piccolo.PNode;
import com.miretra.widgets.graph.matrix.MatrixData;
import com.miretra.widgets.grid.CellPosition;
import com.miretra.widgets.grid.MatrixGrid;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.awt.geom.Rectangle2D;
import javax.swing.JTable;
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
        SwingUtilities.invokeAndWait(() -> opened.getFrame().setSize(1200, 900));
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

    static com.miretra.widgets.diagram.GraphView diagram() {
        return (com.miretra.widgets.diagram.GraphView) ((DiagramView) windowlet(CompositionGraphWindowlet.class).diagramView).getGraphSelection();
    }

    /** The users' side of each dependency the Dependency breakout lists. */
    static List<String> breakoutRows() throws Exception {
        final List<String> rows = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (JTable t : OpenedWindow.find(windowlet(GraphEdgeViewerWindowlet.class).getContent(), JTable.class))
                for (int r = 0; r < t.getRowCount(); r++) rows.add(String.valueOf(t.getValueAt(r, 0)));
        });
        return rows;
    }

    @Test
    public void clickingAnEdgeOfTheGraphShowsItsDependenciesInTheBreakout() throws Exception {
        select("root");
        SwingUtilities.invokeAndWait(() -> {
            for (Object o : diagram().getCanvas().getLayer().getChildrenReference())
                if (o instanceof EdgeNode && String.valueOf(((EdgeNode) o).getGraphItem()).startsWith("c -->")) {
                    PNode label = ((EdgeNode) o).getVisualNode();
                    Rectangle2D at = diagram().getCanvas().getCamera().viewToLocal(label.getGlobalFullBounds());
                    diagram().getCanvas().dispatchEvent(new MouseEvent(diagram().getCanvas(), MouseEvent.MOUSE_CLICKED, 0, 0,
                            (int) at.getCenterX(), (int) at.getCenterY(), 1, false, MouseEvent.BUTTON1));
                }
        });
        opened.settle();
        assertEquals("[c.C1.back]", breakoutRows().toString());
    }

    @Test
    public void theMatrixCountsEachDirectionApartAndACellShowsItsBreakout() throws Exception {
        select("root");
        final MatrixGrid grid = ((MatrixWindowlet) windowlet(CompositionGraphWindowlet.class).matrixView).getMatrixGrid();
        final Map<String, Integer> at = new HashMap<String, Integer>();
        SwingUtilities.invokeAndWait(() -> {
            MatrixData matrix = grid.getModel();
            for (int i = 0; i < matrix.size(); i++) at.put(String.valueOf(matrix.entries[i].element), i);
            assertEquals(1, matrix.getCell(at.get("c"), at.get("a")).getCount());
            assertNull(matrix.getCell(at.get("b"), at.get("a")));
            assertNull(matrix.getCell(at.get("d"), at.get("c")));
            // an empty cell on the diagonal is selected and drawn
            grid.setSelectedCell(new CellPosition(at.get("a"), at.get("a")));
            grid.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
            grid.setSelectedCell(new CellPosition(at.get("b"), at.get("c")));
        });
        opened.settle();
        assertTrue(breakoutRows().toString(), breakoutRows().size() > 0 && breakoutRows().get(0).startsWith("b."));
    }
}
