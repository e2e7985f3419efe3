package com.miretra.seaview.browser.windowlets.analysis;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The Complexity tab behind the licence check: the distribution of the XS metric and its offenders. */
public class XSDistributionWindowletTest {

    static List<String> column(final JTable t, final int c) throws Exception {
        final List<String> values = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < t.getRowCount(); r++) values.add(String.valueOf(t.getValueAt(r, c)));
        });
        return values;
    }

    @Test
    public void distributionDrillsDownAndOffendersShowTheTangledDesign() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(3);
            JTable distribution = null, offenders = null;
            for (JTable t : OpenedWindow.find(w.tabs.getComponentAt(3), JTable.class)) {
                if (t.getColumnCount() == 2 && t.getColumnName(1).startsWith("Size and")) distribution = t;
                if (t.getColumnCount() == 2 && "Parent".equals(t.getColumnName(1))) offenders = t;
            }
            assertNotNull("the distribution has its size column", distribution);
            assertEquals(List.of("root"), column(distribution, 0));
            // the package cycle makes the root's design tangled
            assertNotNull(offenders);
            assertEquals(List.of("root"), column(offenders, 0));

            final JTable table = distribution;
            SwingUtilities.invokeAndWait(() -> {
                Rectangle r = table.getCellRect(0, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
            });
            w.settle();
            assertEquals(List.of("a", "b", "c", "d"), column(distribution, 0));
        } finally {
            w.close();
        }
    }
}
