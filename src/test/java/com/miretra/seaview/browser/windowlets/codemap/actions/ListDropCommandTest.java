/*
 * Runs a ListDropCommand through the layering model and checks two things: only the listed cells
 * become shown and enabled again, and undoing on the grid hides them once more.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import java.util.Arrays;
import org.junit.Test;

public class ListDropCommandTest {

    @Test
    public void droppedCellsAreShownAndEnabledAgainAndUndoHidesThem() {
        Grid g = new LayeringModel('.', false).addGrid();
        Cell a = g.addRow().addCell(), b = g.getRow(0).addCell(), c = g.getRow(0).addCell();
        for (Cell x : new Cell[] {a, b, c}) {
            x.setHidden(true);
            x.setDisabled(true);
        }
        // Only a and b are in the list. c is left out so the test shows that the command changes
        // nothing outside its list.
        g.getLayeringModel().execute(new ListDropCommand(Arrays.asList(a, b), true));
        assertTrue(!a.isHidden() && a.isEnabled());
        assertTrue(!b.isHidden() && b.isEnabled());
        assertTrue(c.isHidden());

        assertTrue(g.canUndo());
        g.undo();
        assertTrue(g.getRow(0).getCell(0).isHidden());
        assertTrue(g.getRow(0).getCell(1).isHidden());
    }
}
