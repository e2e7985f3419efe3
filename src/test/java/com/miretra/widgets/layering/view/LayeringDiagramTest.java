/*
 * Tests LayeringDiagram as an editable view of a grid: the items it builds, its selection, and the
 * key actions that delete, insert and undo cells. The static helpers are shared with other tests
 * in this package. grid builds two rows with one override, and diagram connects a diagram to that
 * grid's model so each model edit reaches onEdit and the shown items follow. press fires the
 * action bound to a keystroke directly, and names reduces items to cell names, counting every
 * non-cell item as override.
 */
package com.miretra.widgets.layering.view;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.ModelListener;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import javax.swing.KeyStroke;
import org.junit.Test;

public class LayeringDiagramTest {

    /** ui above core and util; core may use ui. */
    static Grid grid() {
        Grid g = new LayeringModel('.', false).addGrid();
        g.addRow().addCell().setName("ui");
        Cell core = g.addRow().addCell();
        core.setName("core");
        g.getRow(1).addCell().setName("util");
        // The override from core to ui is marked allowed; it is the only item in the diagram that
        // is not a cell.
        core.getOverride(g.getRow(0).getCell(0)).allowed = true;
        return g;
    }

    /** A diagram over the grid that hears the model's edits, as the diagram viewer does. */
    static LayeringDiagram diagram(Grid g) {
        final LayeringDiagram d = new LayeringDiagram(g, null, null, new LayeringSettings() { }, true, null);
        // The model listener forwards each edit to onEdit, which is how the diagram's items follow
        // the key actions in the tests below.
        d.installListeners();
        g.getLayeringModel().addListener(new ModelListener() {
            public void editPerformed(LayeringEntry e) { d.onEdit(e); }
        });
        return d;
    }

    static void press(LayeringDiagram d, int key, int modifiers) {
        // The action comes from the diagram's keystroke bindings and is invoked with a made-up
        // event, so no real key event or focus is needed; an unbound keystroke would give a null
        // action and a NullPointerException.
        d.getActionForKeyStroke(KeyStroke.getKeyStroke(key, modifiers)).actionPerformed(new ActionEvent(d, 0, ""));
    }

    static HashSet<String> names(List items) {
        HashSet<String> s = new HashSet<String>();
        for (Object o : items)
            s.add(o instanceof Cell ? ((Cell) o).getName() : "override");
        return s;
    }

    @Test
    public void showsTheCellsRowsAndOverridesOfItsGrid() {
        Grid g = grid();
        LayeringDiagram d = diagram(g);
        assertSame(g, d.getDiagram());
        assertEquals(new HashSet<String>(Arrays.asList("ui", "core", "util", "override")), names(d.getAllItems()));
        // bottom up: a boundary, then a row, ..., and a closing boundary
        List items = d.rootItem.getItems();
        // Two rows give five root items: even indices are boundaries and odd indices are rows.
        assertEquals(5, items.size());
        for (int i = 0; i < 5; i++)
            assertEquals(i % 2 == 0 ? BetweenRowsItem.class : CellRow.class, items.get(i).getClass());
        // each row: its cells with a gap before, between and after them
        assertEquals(5, ((CellRow) items.get(1)).getEntries().size());
        assertEquals(3, ((CellRow) items.get(3)).getEntries().size());
        assertTrue(d.getPreferredSize().width > 0 && d.getPreferredSize().height > 0);
    }

    @Test
    public void selectionReplacesClearsAndSurvivesARefresh() {
        Grid g = grid();
        LayeringDiagram d = diagram(g);
        Cell ui = g.getRow(0).getCell(0), util = g.getRow(1).getCell(1);
        // An empty selection reads as null, not as an empty list.
        assertNull(d.getSelectedItems());
        d.selectItem(util, true, true, true);
        assertEquals(Arrays.asList(util), d.getSelectedItems());
        // Selecting another item with these flags replaces the selection instead of adding to it.
        d.selectItem(ui, true, true, true);
        assertEquals(Arrays.asList(ui), d.getSelectedItems());
        assertArrayEquals(new Cell[] {ui}, d.getSelectedCells());

        // Rebuilding the diagram keeps ui selected.
        d.refreshDiagram(true, false);
        assertEquals(Arrays.asList(ui), d.getSelectedItems());

        d.selectModels(new LayeringItem[] {ui, util}, true, true, true);
        assertEquals(2, d.getSelectedItems().size());
        // Selecting null clears the selection, which reads as null again.
        d.selectItem(null, true, true, true);
        assertNull(d.getSelectedItems());
    }

    @Test
    public void deleteKeyRemovesTheSelectedCellAndUndoBringsItBack() {
        Grid g = grid();
        LayeringDiagram d = diagram(g);
        // The platform's menu shortcut modifier; with Z it triggers undo.
        int undo = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // nothing selected: nothing deleted
        press(d, KeyEvent.VK_DELETE, 0);
        assertEquals(2, g.getRow(1).getCellCount());

        d.selectItem(g.getRow(1).getCell(1), true, true, true);
        press(d, KeyEvent.VK_DELETE, 0);
        // Deleting util removes it from the grid and, through the model edit, from the diagram,
        // and leaves an undoable edit; undo then restores the cell and leaves nothing more to
        // undo.
        assertEquals(1, g.getRow(1).getCellCount());
        assertEquals(new HashSet<String>(Arrays.asList("ui", "core", "override")), names(d.getAllItems()));
        assertTrue(g.canUndo());

        press(d, KeyEvent.VK_Z, undo);
        assertEquals(2, g.getRow(1).getCellCount());
        assertTrue(names(d.getAllItems()).contains("util"));
        assertFalse(g.canUndo());
    }

    @Test
    public void insertKeyAddsACellThatTheDiagramShows() {
        Grid g = grid();
        LayeringDiagram d = diagram(g);
        // Insert adds a cell to the three existing ones, and the diagram lists the four cells plus
        // the override, five items.
        press(d, KeyEvent.VK_INSERT, 0);
        assertEquals(4, g.getCells(true).size());
        assertEquals(5, d.getAllItems().size());
    }
}
