/*
 * Checks the Go submenu in the Composition hierarchy's popup menu. It tests which entries a
 * package, a class and a method row offer. It checks that the suppliers entry opens the
 * Collaboration perspective listing b and c, with a filled dependency table once b is selected. It
 * checks that the callgraph entry opens a view whose table includes b.B2.g(), whose rows answer a
 * right click with a menu, and whose camera frames every box. The goTo helper both lists and
 * clicks entries, working on the tree field that the test sets first.
 */
package com.miretra.seaview.browser.windowlets.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miretra.assemblies.seaview.OpenedWindow;
import com.miretra.widgets.table.DependencyTable;
import edu.umd.cs.piccolo.PCanvas;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The Go submenu's suppliers and call graph views, from the Composition tab's hierarchy, behind the licence check. */
public class GoToPerspectivesTest {

    private OpenedWindow w;

    private JTree tree;

    @Test
    public void goToSuppliersAndCallgraphShowTheirPerspectives() throws Exception {
        w = new OpenedWindow();
        try {
            w.selectTab(1);
            // The first JTree inside tab 1 is the hierarchy that goTo searches by row name.
            tree = OpenedWindow.find(w.tabs.getComponentAt(1), JTree.class).get(0);
            // getRowCount is read again on each pass, so rows revealed by expanding are expanded
            // too, which makes nested rows such as a.A1.f() reachable.
            SwingUtilities.invokeAndWait(() -> { for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i); });
            // A package row offers exactly these three entries in this order. A null click only
            // lists them.
            assertEquals("[Go to composition of \"a\", Go to suppliers of \"a\", Go to consumers of \"a\"]", goTo("a", null).toString());
            assertTrue(goTo("a.A1", null).contains("Go to class hierarchy of \"A1\""));
            List<String> method = goTo("a.A1.f()", null);
            // A method gets a callgraph entry but no class hierarchy entry, which the class row
            // does offer.
            assertTrue(method.toString(), method.contains("Go to callgraph of \"f()\"") && !method.toString().contains("class hierarchy"));

            goTo("a", "Go to suppliers of \"a\"");
            assertEquals("Collaboration", w.tabs.getTitleAt(w.tabs.getSelectedIndex()));
            // The second JTree in the Collaboration view is expected to show a's suppliers, b then
            // c, in its first two rows.
            JTree used = OpenedWindow.find(w.tabs.getSelectedComponent(), JTree.class).get(1);
            assertEquals("b c", used.getPathForRow(0).getLastPathComponent() + " " + used.getPathForRow(1).getLastPathComponent());
            SwingUtilities.invokeAndWait(() -> used.setSelectionRow(0));
            w.settle();
            DependencyTable breakout = OpenedWindow.find(w.tabs.getSelectedComponent(), DependencyTable.class).get(0);
            assertTrue(breakout.isShowing() && breakout.getRowCount() > 0);

            // Returns to the Composition tab, because goTo still right-clicks the hierarchy tree
            // held in the tree field.
            w.selectTab(1);
            goTo("a.A1.f()", "Go to callgraph of \"f()\"");
            List<String> labels = new ArrayList<String>();
            for (JLabel l : OpenedWindow.find(w.tabs.getSelectedComponent(), JLabel.class)) labels.add(l.getText());
            assertTrue(labels.toString(), labels.contains("Call graph: a.A1.f()"));
            JTable items = OpenedWindow.find(w.tabs.getSelectedComponent(), JTable.class).get(0);
            List<String> called = new ArrayList<String>();
            for (int i = 0; i < items.getRowCount(); i++) called.add(String.valueOf(items.getValueAt(i, 0)));
            assertTrue(called.toString(), called.contains("b.B2.g()"));
            // a right click on a row of the graph contents opens its menu
            SwingUtilities.invokeAndWait(() -> items.dispatchEvent(new MouseEvent(items, MouseEvent.MOUSE_PRESSED, 0,
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
            // The menu selection manager's path starts with the popup the right press opened, so
            // its first element must be a non-empty JPopupMenu.
            assertTrue(((JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponentCount() > 0);
            // the graph's frame starts tall enough to show all its boxes
            PCanvas graph = OpenedWindow.find(w.tabs.getSelectedComponent(), PCanvas.class).get(0);
            // The camera's view bounds must contain the layer's full global bounds, so no box
            // starts outside the visible frame.
            assertTrue(graph.getCamera().getViewBounds().contains(graph.getLayer().getGlobalFullBounds()));
        } finally {
            w.close();
        }
    }

    /** The items of the Go submenu of the hierarchy row named so; clicks the item named click. */
    private List<String> goTo(final String row, final String click) throws Exception {
        final List<String> items = new ArrayList<String>();
        final JMenuItem[] clicked = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            int i = 0;
            while (!row.equals(String.valueOf(tree.getPathForRow(i).getLastPathComponent()))) i++;
            Rectangle r = tree.getRowBounds(i);
            // A right-button press with the popup-trigger flag, 5 pixels inside the row's bounds,
            // opens the popup. The popup is then found among the showing popup menus of all
            // windows.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            for (Window win : Window.getWindows())
                for (JPopupMenu m : OpenedWindow.find(win, JPopupMenu.class))
                    if (m.isShowing()) {
                        for (Component c : m.getComponents())
                            if (c instanceof JMenu && "Go".equals(((JMenu) c).getText()))
                                for (Component item : ((JMenu) c).getMenuComponents()) {
                                    items.add(((JMenuItem) item).getText());
                                    if (((JMenuItem) item).getText().equals(click)) clicked[0] = (JMenuItem) item;
                                }
                        // Each showing popup is hidden after it is read, so the next goTo starts
                        // with none open.
                        m.setVisible(false);
                    }
            // The chosen item is clicked after the popup is hidden, still on the event thread. The
            // two settle calls follow before the caller inspects the tabs.
            if (clicked[0] != null) clicked[0].doClick();
        });
        w.settle();
        w.settle();
        return items;
    }
}
