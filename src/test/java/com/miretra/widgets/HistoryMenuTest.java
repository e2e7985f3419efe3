/*
 * Tests HistoryMenu, which mirrors a RecentList into a JMenu. At the given index it inserts a
 * separator and then one item per recent entry, labelled "n. item" with the most recent first.
 * When the list changes it replaces the items it added before. Clicking an item passes the
 * underlying value to select.
 */
package com.miretra.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.miretra.util.recent.RecentList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HistoryMenuTest {

    private final List<Object> chosen = new ArrayList<Object>();

    /**
     * invokeAndWait with an empty task returns only after earlier tasks on the Swing event thread
     * have run, so any menu update posted there is finished before the assertions.
     */
    private static void settle() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void listsTheRecentItemsNumberedBeforeTheTrailingEntries() throws Exception {
        JMenu menu = new JMenu();
        JMenuItem open = menu.add(new JMenuItem("Open"));
        JMenuItem exit = menu.add(new JMenuItem("Exit"));
        RecentList recent = new RecentList(5);
        // Index 1 places the history after "Open" and before "Exit".
        new HistoryMenu(recent, menu, 1) {
            public void select(Object value) {
                chosen.add(value);
            }
        };
        recent.add("one.xml");
        recent.add("two.xml");
        settle();

        // Trace: Open, separator, "1. two.xml", "2. one.xml", Exit: five components.
        assertEquals(5, menu.getMenuComponentCount());
        assertSame(open, menu.getMenuComponent(0));
        assertTrue(menu.getMenuComponent(1) instanceof JSeparator);
        assertEquals("1. two.xml", menu.getItem(2).getText());
        assertEquals("2. one.xml", menu.getItem(3).getText());
        assertSame(exit, menu.getMenuComponent(4));

        // The item labelled "2. one.xml" passes the raw value "one.xml" to select, not its label.
        menu.getItem(3).doClick();
        assertEquals("one.xml", chosen.get(0));
    }

    @Test
    public void rebuildingReplacesTheItemsAddedBefore() throws Exception {
        JMenu menu = new JMenu();
        RecentList recent = new RecentList(5);
        recent.add("a");
        // "a" is already in the list when the menu is built, and adding "b" later triggers a
        // rebuild.
        new HistoryMenu(recent, menu, 0) {
            public void select(Object value) {
            }
        };
        recent.add("b");
        settle();
        // A separator and two items make 3. The count is not 4, so the earlier "a" item was
        // replaced rather than kept.
        assertEquals(3, menu.getMenuComponentCount());
        assertEquals("1. b", menu.getItem(1).getText());
    }
}
