/*
 * Right-clicks row 1, which is package d, in the first tree of the Composition tab. It collects
 * the menu items of every showing popup, then requires exactly one Tag item and a Copy item.
 * Clicking Copy must put "d" on the system clipboard.
 */
package com.miretra.seaview.browser.common;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The context menu of a tree row in the Composition tab, behind the licence check. */
public class NodeMenuHandlerTest {

    @Test
    public void rightClickOnAPackageOpensItsMenuAndCopyCopiesIt() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(1);
            final JTree tree = OpenedWindow.find(w.tabs.getComponentAt(1), JTree.class).get(0);
            final List<JMenuItem> items = new ArrayList<JMenuItem>();
            SwingUtilities.invokeAndWait(() -> {
                // The row is checked first, so that a failure shows the tree order changed rather
                // than the menu.
                assertEquals("d", String.valueOf(tree.getPathForRow(1).getLastPathComponent()));
                Rectangle r = tree.getRowBounds(1);
                // A synthetic right-button press is sent 5 px inside row 1's bounds, with
                // popupTrigger set to true. It is dispatched directly on the event thread.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
                // Popups are looked up across all windows. Only direct JMenuItem children of
                // showing popups are kept, so items inside submenus are not collected.
                for (Window win : Window.getWindows())
                    for (JPopupMenu m : OpenedWindow.find(win, JPopupMenu.class))
                        if (m.isShowing())
                            for (Component c : m.getComponents())
                                if (c instanceof JMenuItem) items.add((JMenuItem) c);
            });
            List<String> texts = new ArrayList<String>();
            for (JMenuItem i : items) texts.add(i.getText());
            // The count must be exactly 1, so a duplicated Tag entry fails as well as a missing
            // one.
            assertEquals(texts.toString(), 1, texts.stream().filter("Tag"::equals).count());
            assertTrue(texts.toString(), texts.contains("Copy"));
            // The click runs on the event thread, and indexOf selects the first item titled Copy.
            SwingUtilities.invokeAndWait(() -> items.get(texts.indexOf("Copy")).doClick());
            // The clipboard text is trimmed, so a trailing newline or spaces around the name still
            // match.
            assertEquals("d", String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).trim());
        } finally {
            w.close();
        }
    }
}
