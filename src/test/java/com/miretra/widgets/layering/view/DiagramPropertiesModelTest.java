/*
 * Tests the property sheet model that shows a grid's own properties and, while exactly one cell is
 * selected, that cell's properties too. Edits made in the sheet go through the layering model, so
 * they reach its listeners and the undo history. The constructor names the grid, registers a
 * listener that records each edit, and gives the grid to the sheet before any test runs. Row
 * positions come from the constants; column 1 holds the values.
 */
package com.miretra.widgets.layering.view;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import org.junit.Test;

public class DiagramPropertiesModelTest {

    // rows: Diagram:, Name, Locked, Enforce, Strict, Excludes, Description, Selected cell:, Name, ...
    static final int NAME = 1, EXCLUDES = 5, DESCRIPTION = 6, CELL_NAME = 8;

    final Grid g = LayeringDiagramTest.grid();
    final Cell core = g.getRow(1).getCell(0), util = g.getRow(1).getCell(1);
    final DiagramPropertiesModel sheet = new DiagramPropertiesModel(new JTable(), null);
    /**
     * The listener appends every edit the layering model reports, so the size of this list counts
     * the edits made through the sheet.
     */
    final List<LayeringEntry> edits = new ArrayList<LayeringEntry>();

    public DiagramPropertiesModelTest() {
        g.setName("Arch");
        g.getLayeringModel().addListener(new ModelListener() {
            public void editPerformed(LayeringEntry e) { edits.add(e); }
        });
        sheet.setDiagram(g);
    }

    @Test
    public void editsInTheSheetChangeTheDiagramAndTheSelectedCellThroughItsModel() {
        assertEquals("Arch", sheet.getValueAt(NAME, 1));
        sheet.setSelection(new LayeringItem[] {core});
        assertEquals("core", sheet.getValueAt(CELL_NAME, 1));

        // Three writes, to the cell name, the description and the grid name, each change the model
        // and each record one edit, and the history can then be undone.
        sheet.setValueAt("kernel", CELL_NAME, 1);
        assertEquals("kernel", core.getName());
        sheet.setValueAt("the layers", DESCRIPTION, 1);
        assertEquals("the layers", g.getDescription());
        sheet.setValueAt("Layers", NAME, 1);
        assertEquals("Layers", g.getName());
        assertEquals(3, edits.size());
        assertTrue(g.canUndo());
    }

    @Test
    public void cellRowsAreEmptyAndIgnoredUnlessOneCellIsSelected() {
        // With two cells selected the cell-name row reads null, and writing to it changes no name
        // and records no edit.
        sheet.setSelection(new LayeringItem[] {core, util});
        assertNull(sheet.getValueAt(CELL_NAME, 1));
        sheet.setValueAt("kernel", CELL_NAME, 1);
        assertEquals("core", core.getName());
        assertTrue(edits.isEmpty());
    }

    @Test
    public void excludesAreEditableOnlyWhileTheDiagramIsUnlocked() {
        // The excludes row is read-only until setLocked(false) and read-only again after
        // clearModel detaches the grid.
        assertFalse(sheet.isCellEditable(EXCLUDES, 1));
        g.setLocked(false);
        assertTrue(sheet.isCellEditable(EXCLUDES, 1));
        sheet.clearModel();
        assertFalse(sheet.isCellEditable(EXCLUDES, 1));
    }
}
