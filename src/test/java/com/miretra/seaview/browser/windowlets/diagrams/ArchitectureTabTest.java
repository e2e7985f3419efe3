/*
 * Drives the Architecture tab, the third tab of an opened window, through Swing the way a user
 * would: it creates, reorders, reloads and removes diagrams, clicks and right-clicks cells, ticks
 * viewing options and zooms. Each test starts from the window
 * DiagramPropertiesWindowletTest.withNewDiagram leaves on that tab and closes it in a finally
 * block. Every read or change of a component runs on the Swing event thread through invokeAndWait,
 * and results come back in final arrays or builders. Between steps the test thread waits with
 * settle. The helpers find components by type under tab index 2, and take the diagram list to be
 * the table whose first column is Name.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.layering.view.LayerItemNode;
import com.miretra.widgets.table.DependencyTable;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The Architecture tab as the user works it: create, list, select, refresh and the violation breakout. */
public class ArchitectureTabTest {

    /**
     * Lists the diagrams twice, first in the runtime's grid order with a space after each name,
     * then in the list table's row order with a bar before each name. With grids root and Diagram
     * 1 copy 1 the result is "root Diagram 1 copy 1 |root|Diagram 1 copy 1", so one string checks
     * that model and table agree on order.
     */
    private static String names(OpenedWindow w) throws Exception {
        final StringBuilder s = new StringBuilder();
        // invokeAndWait blocks until the task has run, so the builder is complete by the time it
        // is returned.
        SwingUtilities.invokeAndWait(() -> {
            MutableRuntime runtime = w.context.getArchitecture().getRuntime();
            for (int i = 0; i < runtime.getGridCount(); i++) s.append(runtime.getGrid(i).getName()).append(' ');
            // The list is told apart from other tables on the tab by having more than one column
            // with Name first; every table that matches adds its rows.
            for (JTable t : OpenedWindow.find(w.tabs.getComponentAt(2), JTable.class))
                if (t.getColumnCount() > 1 && "Name".equals(t.getColumnName(0)))
                    for (int r = 0; r < t.getRowCount(); r++) s.append('|').append(((Grid) t.getValueAt(r, 0)).getName());
        });
        return s.toString();
    }

    /**
     * Selects the same row in each list table, then waits for the tab to follow the selection
     * before returning.
     */
    private static void select(OpenedWindow w, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (JTable t : OpenedWindow.find(w.tabs.getComponentAt(2), JTable.class))
                if (t.getColumnCount() > 1 && "Name".equals(t.getColumnName(0))) t.setRowSelectionInterval(row, row);
        });
        w.settle();
    }

    /** Presses the mouse button on the diagram halfway between the named cells' centres. */
    private static void press(OpenedWindow w, int button, String cells) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            LayeringDiagram d = OpenedWindow.find(w.tabs.getComponentAt(2), LayeringDiagram.class).get(0);
            Point2D.Double at = new Point2D.Double();
            // Each cell whose name occurs in the string adds its centre divided by the string's
            // length, so the point is the mean of the centres when every letter names one found
            // cell; for "ab" with centres (100, 40) and (100, 120) it is (50 + 50, 20 + 60) =
            // (100, 80).
            for (Object cell : ((Grid) d.getGrid()).getAllCells())
                if (((Cell) cell).getName() != null && cells.contains(((Cell) cell).getName())) {
                    // The node's global centre is mapped through the camera's viewToLocal into the
                    // coordinates the mouse event is given.
                    Point2D p = d.getCamera().viewToLocal(d.getViewMap().getItemByModel((LayeringItem) cell).getGlobalFullBounds().getCenter2D());
                    at.setLocation(at.x + p.getX() / cells.length(), at.y + p.getY() / cells.length());
                }
            // The press goes straight to the canvas's listeners, at a point truncated to whole
            // pixels; for the right button it is flagged as a popup trigger so a context menu can
            // open on the press itself.
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, InputEvent.getMaskForButton(button), (int) at.x, (int) at.y, 1,
                    button == MouseEvent.BUTTON3, button));
        });
        w.settle();
    }

    /** The texts of the tab's labels, each followed by a bar. */
    private static String labels(OpenedWindow w) throws Exception {
        // Starting with a bar puts a bar on both sides of every text, so a check such as
        // contains("|125%|") matches a whole label and not part of one.
        final StringBuilder texts = new StringBuilder("|");
        SwingUtilities.invokeAndWait(() -> {
            for (JLabel label : OpenedWindow.find(w.tabs.getComponentAt(2), JLabel.class)) texts.append(label.getText()).append('|');
        });
        return texts.toString();
    }

    @Test
    public void diagramsAreListedSelectedAndKeptThroughARefresh() throws Exception {
        OpenedWindow w = DiagramPropertiesWindowletTest.withNewDiagram();
        try {
            // The fresh diagram must be fitted: the whole layer lies inside what the camera shows.
            final boolean[] inView = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                LayeringDiagram d = OpenedWindow.find(w.tabs.getComponentAt(2), LayeringDiagram.class).get(0);
                inView[0] = d.getCamera().getViewBounds().contains(d.getLayer().getGlobalFullBounds());
            });
            assertTrue(inView[0]);
            // Adds a second, empty diagram through the wizard; the radio button whose text
            // mentions empty picks that kind.
            DiagramPropertiesWindowletTest.press(w.getFrame(), "Create new architecture diagram");
            final Dialog wizard = DiagramPropertiesWindowletTest.dialog();
            SwingUtilities.invokeAndWait(() -> {
                for (JRadioButton b : OpenedWindow.find(wizard, JRadioButton.class))
                    if (b.getText().contains("empty")) b.setSelected(true);
            });
            DiagramPropertiesWindowletTest.press(wizard, "Finish");
            w.settle();
            assertEquals("root Diagram 1 copy 1 |root|Diagram 1 copy 1", names(w));
            // Selecting a row shows that diagram's name in row 1 of the Properties pane.
            select(w, 0);
            assertEquals("root", DiagramPropertiesWindowletTest.property(w, 1));
            select(w, 1);
            assertEquals("Diagram 1 copy 1", DiagramPropertiesWindowletTest.property(w, 1));
            // With the second diagram selected, moving it up swaps the two in the runtime and in
            // the table alike.
            DiagramPropertiesWindowletTest.press(w.getFrame(), "Move diagram up");
            w.settle();
            assertEquals("Diagram 1 copy 1 root |Diagram 1 copy 1|root", names(w));

            // Reloads the model and polls up to 40 times 250 ms, ten seconds, for it to come back,
            // then checks that the order set by the move survived.
            SwingUtilities.invokeAndWait(() -> w.context.reloadModel(true));
            for (int i = 0; i < 40 && (w.context.getCurrentModel().getModel() == null); i++) Thread.sleep(250);
            w.settle();
            assertEquals("Diagram 1 copy 1 root |Diagram 1 copy 1|root", names(w));

            // the violation c -> a, drawn through b, shows in the Dependencies frame
            select(w, 1);
            // After the move row 1 holds root, the diagram made from the graph and the one holding
            // cells a, b and c; the press lands midway between a and b.
            press(w, MouseEvent.BUTTON1, "ab");
            assertTrue(labels(w), labels(w).contains("|Dependency breakout:  'c' uses  'a' [1]|"));
            // Only a showing DependencyTable adds rows, so hidden tables on the tab are left out.
            final StringBuilder rows = new StringBuilder();
            SwingUtilities.invokeAndWait(() -> {
                for (DependencyTable t : OpenedWindow.find(w.tabs.getComponentAt(2), DependencyTable.class))
                    for (int r = 0; t.isShowing() && r < t.getRowCount(); r++) rows.append(t.getValueAt(r, 0)).append('|');
            });
            assertTrue(rows.toString(), rows.toString().contains("C1.back"));

            // Removing the selected diagram asks for confirmation; after Yes only the empty
            // diagram is left.
            DiagramPropertiesWindowletTest.press(w.getFrame(), "Remove diagram");
            DiagramPropertiesWindowletTest.press(DiagramPropertiesWindowletTest.dialog(), "Yes");
            w.settle();
            assertEquals("Diagram 1 copy 1 |Diagram 1 copy 1", names(w));
        } finally {
            w.close();
        }
    }

    @Test
    public void aRightClickOpensTheMenuOnTheCellUnderTheMouse() throws Exception {
        OpenedWindow w = DiagramPropertiesWindowletTest.withNewDiagram();
        try {
            // A right press on cell d must both open a popup menu and select d, whose name the
            // Properties pane then shows in row 8.
            press(w, MouseEvent.BUTTON3, "d");
            final boolean[] shown = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                // A popup may sit in its own window, so every window is searched and any showing
                // menu counts.
                for (Window win : Window.getWindows())
                    for (JPopupMenu menu : OpenedWindow.find(win, JPopupMenu.class)) shown[0] |= menu.isShowing();
            });
            assertTrue(shown[0]);
            assertEquals("d", DiagramPropertiesWindowletTest.property(w, 8));
        } finally {
            w.close();
        }
    }

    /** Whether the violation's line is drawn. */
    private static boolean violationShown(LayeringDiagram d) {
        // True as soon as any LayerItemNode among the layer's nodes is visible; false when none
        // is, including when the layer has none.
        for (Object node : d.getLayer().getAllNodes())
            if (node instanceof LayerItemNode && ((PNode) node).getVisible()) return true;
        return false;
    }

    @Test
    public void theViolationsTickShowsTheDrawingAndRedrawsAtOnce() throws Exception {
        OpenedWindow w = DiagramPropertiesWindowletTest.withNewDiagram();
        try {
            // The tick is found only in the menu titled Viewing options, by its text. All checks
            // run in the same Swing task, so the lines must be hidden by the time doClick returns,
            // with no wait for a later repaint.
            SwingUtilities.invokeAndWait(() -> {
                LayeringDiagram d = OpenedWindow.find(w.tabs.getComponentAt(2), LayeringDiagram.class).get(0);
                JCheckBoxMenuItem tick = null;
                for (JMenuBar bar : OpenedWindow.find(w.tabs.getComponentAt(2), JMenuBar.class))
                    for (int i = 0; i < bar.getMenuCount(); i++)
                        for (Component item : bar.getMenu(i).getMenuComponents())
                            if ("Viewing options".equals(bar.getMenu(i).getText()) && item instanceof JCheckBoxMenuItem
                                    && "Show violations".equals(((JMenuItem) item).getText())) tick = (JCheckBoxMenuItem) item;
                assertTrue(tick.isSelected() && violationShown(d));
                tick.doClick();
                assertFalse(tick.isSelected() || violationShown(d));
            });
        } finally {
            w.close();
        }
    }

    @Test
    public void theToolbarZoomShowsItsScaleBesideTheOverview() throws Exception {
        OpenedWindow w = DiagramPropertiesWindowletTest.withNewDiagram();
        try {
            // Clicks every button on the tab labelled Zoom in; afterwards a label must read
            // exactly 125%.
            SwingUtilities.invokeAndWait(() -> {
                for (AbstractButton b : OpenedWindow.find(w.tabs.getComponentAt(2), AbstractButton.class))
                    if ("Zoom in".equals(b.getText())) b.doClick();
            });
            w.settle();
            final boolean[] overview = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                // The overview counts as shown when any Piccolo canvas other than the diagram
                // itself is showing; the menu loop then also requires each overview item it finds
                // to be ticked.
                for (PCanvas canvas : OpenedWindow.find(w.tabs.getComponentAt(2), PCanvas.class))
                    overview[0] |= !(canvas instanceof LayeringDiagram) && canvas.isShowing();
                for (JMenuBar bar : OpenedWindow.find(w.tabs.getComponentAt(2), JMenuBar.class))
                    for (int i = 0; i < bar.getMenuCount(); i++)
                        for (Component item : bar.getMenu(i).getMenuComponents()) // its tick shows it
                            if (item instanceof JMenuItem && "Show overview for large diagrams".equals(((JMenuItem) item).getText())) overview[0] &= ((JMenuItem) item).isSelected();
            });
            assertTrue(labels(w), labels(w).contains("|125%|"));
            assertTrue(overview[0]);
        } finally {
            w.close();
        }
    }

    @Test
    public void aRowOfTheViolationsDialogShowsItsBreakout() throws Exception {
        OpenedWindow w = DiagramPropertiesWindowletTest.withNewDiagram();
        try {
            // a second diagram made from the graph leaves the first its violation
            w.selectTab(1);
            DiagramPropertiesWindowletTest.press(w.getFrame(), "Create a new architecture diagram");
            DiagramPropertiesWindowletTest.press(DiagramPropertiesWindowletTest.dialog(), "OK");
            w.settle();
            // invokeLater, not invokeAndWait: the item opens a modal dialog, and waiting for the
            // click would block the test thread until that dialog closed. The item sought is Show
            // violations in any menu other than Viewing options, which holds the tick of the same
            // name.
            SwingUtilities.invokeLater(() -> {
                for (JMenuBar bar : OpenedWindow.find(w.tabs.getComponentAt(2), JMenuBar.class))
                    for (int i = 0; i < bar.getMenuCount(); i++)
                        for (Component item : bar.getMenu(i).getMenuComponents())
                            if (!"Viewing options".equals(bar.getMenu(i).getText()) && item instanceof JMenuItem
                                    && "Show violations".equals(((JMenuItem) item).getText())) ((JMenuItem) item).doClick();
            });
            // The violations dialog must list two rows; selecting the first shows its breakout in
            // the tab's labels.
            final Dialog violations = DiagramPropertiesWindowletTest.dialog();
            SwingUtilities.invokeAndWait(() -> assertEquals(2, OpenedWindow.find(violations, JTable.class).get(0).getRowCount()));
            SwingUtilities.invokeAndWait(() -> OpenedWindow.find(violations, JTable.class).get(0).setRowSelectionInterval(0, 0));
            w.settle();
            assertTrue(labels(w), labels(w).contains("|Dependency breakout:  'c' uses  'a' [1]|"));
            // the breakout recomputes the violation's edge from its parts: its weight stays
            SwingUtilities.invokeAndWait(() -> assertEquals(1, OpenedWindow.find(violations, JTable.class).get(0).getValueAt(0, 1)));
        } finally {
            w.close();
        }
    }
}
