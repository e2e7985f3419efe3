/*
 * Drops a diagram cell on rows of a diagram list table without a real drag. The constructor builds
 * two diagrams, puts them in a DiagramTable behind a DependencyTable, attaches the listener, and
 * sends it a drag entry that offers the diagram flavour. drop then sends a drop event whose
 * transferable carries the moved cell and its source diagram. JUnit creates a new instance for
 * each test, so each test starts from the same two diagrams.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.browser.windowlets.diagrams.DiagramTable;
import com.miretra.widgets.layering.dnd.DiagramTransferable;
import com.miretra.widgets.table.DependencyTable;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import org.junit.Test;

public class DiagramDropListenerTest {

    final MutableRuntime runtime = new MutableRuntime('.');
    /**
     * In the table, row 0 is from and row 1 is to, in the order the grids were added.
     */
    final Grid from = runtime.addGrid(), to = runtime.addGrid();
    final EditTarget moved;
    final DependencyTable table = new DependencyTable(true);
    final DiagramDropListener listener;

    public DiagramDropListenerTest() {
        moved = (EditTarget) from.addRow().addCell();
        moved.setName("moved");
        from.addRow().addCell().setName("stays");
        to.addRow().addCell().setName("there");
        // Only the target diagram is unlocked here.
        to.setLocked(false);
        DiagramTable rows = new DiagramTable(null);
        rows.setRuntime(runtime);
        table.setModel(rows);
        listener = new DiagramDropListener(table, null);
        // The entry's offered flavours are overridden to the diagram flavour alone, as a drag from
        // a diagram would offer.
        listener.dragEnter(new DropTargetDragEvent(listener.dropTarget.getDropTargetContext(), new Point(1, 1),
                DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
            public DataFlavor[] getCurrentDataFlavors() { return new DataFlavor[] {DiagramTransferable.FLAVOR}; }
        });
    }

    /** Drops the cell, dragged from a diagram, on the given table row. */
    void drop(int row, int action) {
        // The y coordinate falls one pixel inside the row: with 16-pixel rows, row 1 gives y = 17.
        final Transferable data = new DiagramTransferable(moved, from);
        listener.drop(new DropTargetDropEvent(listener.dropTarget.getDropTargetContext(),
                new Point(1, row * table.getRowHeight() + 1), action, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() { return data; }
        });
    }

    @Test
    public void aCellDroppedOnAnotherDiagramMovesThere() {
        // Moving onto row 1 takes the cell's row out of from and adds one to to: from goes from
        // two rows to one, and to from one to two.
        drop(1, DnDConstants.ACTION_MOVE);
        assertEquals(1, from.getRowCount());
        assertEquals(2, to.getRowCount());
        assertTrue(to.getCells(true).contains(moved));
    }

    @Test
    public void dropsOnItsOwnDiagramOrAsALinkChangeNothing() {
        // from is unlocked too, so a refused drop on it cannot be put down to a lock; neither a
        // move onto its own row nor a link onto to may change a row count.
        from.setLocked(false);
        drop(0, DnDConstants.ACTION_MOVE);
        drop(1, DnDConstants.ACTION_LINK);
        assertEquals(2, from.getRowCount());
        assertEquals(1, to.getRowCount());
    }
}
