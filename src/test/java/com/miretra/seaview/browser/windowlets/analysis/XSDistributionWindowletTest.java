package com.miretra.seaview.browser.windowlets.analysis;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The Complexity tab behind the licence check: the distribution of the XS metric and its offenders. */
public class XSDistributionWindowletTest {

    /**
     * Model values from getValueAt, read on the event-dispatch thread; unlike shown, not the
     * rendered text.
     */
    static List<String> column(final JTable t, final int c) throws Exception {
        final List<String> values = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < t.getRowCount(); r++) values.add(String.valueOf(t.getValueAt(r, c)));
        });
        return values;
    }

    /** The text each cell of the column shows on screen. */
    static List<String> shown(final JTable t, final int c) throws Exception {
        final List<String> values = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // Assumes every cell renderer is a JLabel; any other renderer throws
            // ClassCastException.
            for (int r = 0; r < t.getRowCount(); r++)
                values.add(((JLabel) t.prepareRenderer(t.getCellRenderer(r, c), r, c)).getText());
        });
        return values;
    }

    @Test
    public void distributionDrillsDownAndOffendersShowTheTangledDesign() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(3);
            JTable distribution = null, offenders = null;
            // Tables are told apart by their columns, not their order. The distribution has
            // exactly two columns, the second starting "Size and"; the offenders' last column is
            // "XS".
            for (JTable t : OpenedWindow.find(w.tabs.getComponentAt(3), JTable.class)) {
                if (t.getColumnCount() == 2 && t.getColumnName(1).startsWith("Size and")) distribution = t;
                if (t.getColumnCount() > 2 && "XS".equals(t.getColumnName(t.getColumnCount() - 1))) offenders = t;
            }
            assertNotNull("the distribution has its size column", distribution);
            // Before drilling down, the distribution holds the root alone.
            assertEquals(List.of("root"), column(distribution, 0));
            // the package cycle makes the root's design tangled
            assertNotNull(offenders);
            // the offenders report: change, item, one column per condition, size and XS
            assertEquals("Item Fat Tangled Size XS", String.join(" ", List.of(offenders.getColumnName(1),
                    offenders.getColumnName(2), offenders.getColumnName(3), offenders.getColumnName(4), offenders.getColumnName(5))));
            // The root is the only offender.
            assertEquals(List.of("root"), column(offenders, 1));
            // its Tangled share, its size and its XS
            assertEquals(List.of("6.67%", "64", "4"), List.of(shown(offenders, 3).get(0), shown(offenders, 4).get(0), shown(offenders, 5).get(0)));
            // double-clicking the offending container opens the Composition tab on it
            final JTable report = offenders;
            SwingUtilities.invokeAndWait(() -> {
                report.setRowSelectionInterval(0, 0);
                Rectangle r = report.getCellRect(0, 1, true);
                // A click count of 2 makes this a double click on the item column.
                report.dispatchEvent(new MouseEvent(report, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
            });
            w.settle();
            // The double click switches to tab 1, the Composition tab, with the root as the
            // primary element.
            assertEquals(1, w.tabs.getSelectedIndex());
            assertEquals("root", w.context.getMainView().getCurrentEvent().getPrimary().getName(false));
            // Back on tab 3 the distribution table is showing again for the drill-down.
            w.selectTab(3);

            final JTable table = distribution;
            SwingUtilities.invokeAndWait(() -> {
                Rectangle r = table.getCellRect(0, 0, true);
                // Double-clicking the root row drills down one level to the packages a to d.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
            });
            w.settle();
            assertEquals(List.of("a", "b", "c", "d"), column(distribution, 0));

            // picking one row and then another: the status bar follows, with the row's size and XS
            JLabel status = null;
            // The status label is found by its class-name suffix; if there are several, the last
            // one wins.
            for (JLabel l : OpenedWindow.find(w.getFrame(), JLabel.class))
                if (l.getClass().getName().endsWith("StatusLabel")) status = l;
            // Selecting row 0 and then row 1 checks that the status follows the latest selection,
            // row 1 being package b.
            for (final int row : new int[] {0, 1}) {
                SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
                w.settle();
            }
            // Package b has size 17 and total XS 0, which is 0.0%.
            assertEquals("b Size = 17 Total XS = 0 (0.0%)", status.getText());
        } finally {
            w.close();
        }
    }
}
