/*
 * Opens one main window for the whole class, sizes it to 1200×900 and puts it on the Composition
 * tab. The tests drive it through helpers that act like a user: they expand and select hierarchy
 * rows, right-click them and follow menu paths in the popup or the menu bar, each followed by two
 * settle calls. The tests check that the graph is redrawn with edge paths after a method was
 * selected and that clicking an edge label or a matrix cell fills the dependency breakout. They
 * also check that the matrix keeps each direction apart, that tagging works and that hidden items
 * leave the tree and the graph. Every test shares the window, so each one selects its row first.
 */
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
import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.state.NodeState;
import java.awt.Component;
import java.awt.Rectangle;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Composition tab on the opened seven-class project, as a user picks items (needs a display). */
public class CompositionTabTest {

    /**
     * Shared by every test here and by ExcludeFromProjectTest, which calls open and close itself.
     */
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

    /**
     * Returns the first windowlet of the given type among those of the g-composition perspective's
     * controller, or null when none matches.
     */
    static <T> T windowlet(Class<T> type) {
        for (Object w : ((XmlRegionalAction) opened.window.getPerspective("g-composition")).getController().getWindowlets())
            if (type.isInstance(w)) return type.cast(w);
        return null;
    }

    /**
     * Looked up afresh on each call: the first JTree inside the hierarchy windowlet's content.
     */
    static JTree tree() {
        return OpenedWindow.find(windowlet(HierarchyWindowlet.class).getContent(), JTree.class).get(0);
    }

    /** The rows of the Hierarchy tree, all expanded, by name. */
    static Map<String, Object> rows() throws Exception {
        final Map<String, Object> rows = new HashMap<String, Object>();
        SwingUtilities.invokeAndWait(() -> {
            // The row count is read again on each pass, so rows revealed by earlier expansions are
            // expanded as well.
            for (int r = 0; r < tree().getRowCount(); r++) tree().expandRow(r);
            // Rows are keyed by their printed last path component. Two rows showing the same text
            // would keep only the later path.
            for (int r = 0; r < tree().getRowCount(); r++)
                rows.put(String.valueOf(tree().getPathForRow(r).getLastPathComponent()), tree().getPathForRow(r));
        });
        return rows;
    }

    /** Selects the tree row of that name, as a click does, and waits for the views to follow. */
    static void select(String name) throws Exception {
        // The path is read in one event-thread task and applied in the next, then two settle calls
        // let the views follow.
        final Object path = rows().get(name);
        SwingUtilities.invokeAndWait(() -> tree().setSelectionPath((TreePath) path));
        opened.settle();
        opened.settle();
    }

    /** Right-clicks the selected tree row and picks the entry of a menu path such as "Tag/Selected". */
    static void popup(String path) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A press and a release land 5 pixels inside the selected row's bounds with the
            // popup-trigger flag set, as a right click does.
            Rectangle r = tree().getPathBounds(tree().getSelectionPath());
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                tree().dispatchEvent(new MouseEvent(tree(), id, 0, MouseEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        SwingUtilities.invokeAndWait(() -> {
            // The popup just opened is the first element of the menu selection manager's path. It
            // is hidden before the item is clicked. A path that matches no item makes pick return
            // null, and the test ends in an exception.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            menu.setVisible(false);
            pick(menu.getComponents(), path).doClick();
        });
        opened.settle();
        opened.settle();
    }

    /** Picks the entry of a menu path of the menu bar, such as "Tag/Hide tagged". */
    static void menuBar(final String path) throws Exception {
        SwingUtilities.invokeAndWait(() -> pick(opened.getFrame().getJMenuBar().getComponents(), path).doClick());
        opened.settle();
        opened.settle();
    }

    /**
     * Walks a slash-separated path. A JMenu whose text plus "/" starts the path is entered with
     * the rest of the path. For example, "Tag/Uses selected/Directly" enters Tag, then Uses
     * selected, then matches Directly. The first match wins, and null means nothing matched.
     */
    static JMenuItem pick(Component[] items, String path) {
        for (Component c : items) {
            if (c instanceof JMenu && path.startsWith(((JMenu) c).getText() + "/"))
                return pick(((JMenu) c).getMenuComponents(), path.substring(((JMenu) c).getText().length() + 1));
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(path)) return (JMenuItem) c;
        }
        return null;
    }

    /**
     * Converts the row's tree node to its model node and reads the tagged flag from the NodeState
     * held as its graph node's user object.
     */
    static boolean tagged(String row) throws Exception {
        EntityNode node = (EntityNode) NodeConverter.toHiNode(((TreePath) rows().get(row)).getLastPathComponent());
        return ((NodeState) node.getGraphNode().userObject).isTagged();
    }

    @Test
    public void theGraphIsDrawnAgainAfterAMethodShowedItsMessage() throws Exception {
        // Selecting a method and then root is the sequence after which the redraw is checked.
        select("a.A1.f()");
        select("root");
        final com.miretra.widgets.diagram.GraphView graph = (com.miretra.widgets.diagram.GraphView)
                ((DiagramView) windowlet(CompositionGraphWindowlet.class).diagramView).getGraphSelection();
        final int[] drawn = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            drawn[0] = graph.getCanvas().getLayer().getChildrenCount();
            // every dependency is drawn as a line from box to box, a straight one too
            for (Object o : graph.getCanvas().getLayer().getChildrenReference())
                if (o instanceof EdgeNode) assertNotNull(String.valueOf(o), ((EdgeNode) o).getPathReference().getCurrentPoint());
        });
        // The root graph must show at least four layer children once it has been drawn again.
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
        // The breakout lists exactly one dependency on the using side, c.C1.back.
        assertEquals("[c.C1.back]", breakoutRows().toString());
    }

    @Test
    public void theMatrixCountsEachDirectionApartAndACellShowsItsBreakout() throws Exception {
        select("root");
        final MatrixGrid grid = ((MatrixWindowlet) windowlet(CompositionGraphWindowlet.class).matrixView).getMatrixGrid();
        final Map<String, Integer> at = new HashMap<String, Integer>();
        SwingUtilities.invokeAndWait(() -> {
            MatrixData matrix = grid.getModel();
            // Maps each entry's printed element to its index so cells can be addressed by name.
            // Cell (c, a) counts 1 while (b, a) and (d, c) are empty, so the two orders of a pair
            // are kept apart.
            for (int i = 0; i < matrix.size(); i++) at.put(String.valueOf(matrix.entries[i].element), i);
            assertEquals(1, matrix.getCell(at.get("c"), at.get("a")).getCount());
            assertNull(matrix.getCell(at.get("b"), at.get("a")));
            assertNull(matrix.getCell(at.get("d"), at.get("c")));
            // an empty cell on the diagonal is selected and drawn, and selects its item
            grid.setSelectedCell(new CellPosition(at.get("a"), at.get("a")));
            // Painting into an offscreen 200×200 image draws the grid with the selected diagonal
            // cell without using the screen.
            grid.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
            assertEquals("a", String.valueOf(windowlet(CompositionGraphWindowlet.class).matrixView.getModel()));
            // An off-diagonal cell for b and c is selected next. Its breakout rows are expected to
            // start with "b.".
            grid.setSelectedCell(new CellPosition(at.get("b"), at.get("c")));
        });
        opened.settle();
        assertTrue(breakoutRows().toString(), breakoutRows().size() > 0 && breakoutRows().get(0).startsWith("b."));
    }

    @Test
    public void taggingAMethodTagsItAloneAndUsesSelectedTagsItsCallers() throws Exception {
        // A method is tagged alone, then through direct use from b.B2.g() and indirect use from
        // c.C2.h(). Each time a.A1.f() ends up tagged. Tags are cleared after every step, so one
        // result cannot carry into the next.
        select("a.A1.f()");
        popup("Tag/Selected");
        assertTrue(tagged("a.A1.f()"));
        // Tagging the method leaves its class untagged.
        assertFalse(tagged("a.A1"));
        menuBar("Tag/Clear all tags");
        select("b.B2.g()");
        popup("Tag/Uses selected/Directly");
        assertTrue(tagged("a.A1.f()"));
        menuBar("Tag/Clear all tags");
        select("c.C2.h()");
        popup("Tag/Uses selected/Indirectly");
        assertTrue(tagged("a.A1.f()"));
        menuBar("Tag/Clear all tags");
    }

    @Test
    public void hiddenItemsLeaveTheTreeAndTheGraphUntilUnhidden() throws Exception {
        select("d");
        popup("Tag/Selected");
        menuBar("Tag/Hide tagged");
        select("root");
        assertFalse(rows().containsKey("d"));
        // With d hidden, the diagram at root holds three nodes.
        assertEquals(3, ((DiagramView) windowlet(CompositionGraphWindowlet.class).diagramView).getGraph().getNodes().size());
        // Unhide all brings d back into the tree. d's tag is not cleared here.
        menuBar("Tag/Unhide all");
        assertTrue(rows().containsKey("d"));
    }
}
