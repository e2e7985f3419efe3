/*
 * Builds a runtime of two named diagrams directly and checks the list table's rows and display
 * texts without any window.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.edit.RenameCellOp;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import org.junit.Test;

public class DiagramTableTest {

    @Test
    public void listsEachDiagramWithItsNameAndViolationCounts() {
        MutableRuntime runtime = new MutableRuntime('.');
        Grid core = runtime.addGrid(), ui = runtime.addGrid();
        core.setName("Core");
        ui.setName("UI");
        // an edit of a diagram marks it as modified
        runtime.execute(new RenameCellOp(ui.addRow().addCell(), "view"));

        // A modified diagram shows its name with a star, "UI*", and one without violations shows
        // "0 (0)" in the second column; loading a null runtime leaves the table empty.
        DiagramTable table = new DiagramTable(null);
        table.setRuntime(runtime);
        assertEquals(2, table.getRowCount());
        assertSame(ui, table.getItem(1));
        assertEquals("Core", table.getColumn(0).getDisplayText(table.getValueAt(0, 0)));
        assertEquals("UI*", table.getColumn(0).getDisplayText(table.getValueAt(1, 0)));
        assertEquals("0 (0)", table.getColumn(1).getDisplayText(table.getValueAt(0, 1)));

        table.loadRuntime(null);
        assertEquals(0, table.getRowCount());
    }
}
