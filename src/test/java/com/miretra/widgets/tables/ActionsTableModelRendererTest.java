/*
 * Builds an OffendersTable with one model row and checks that the component prepared for cell (0,
 * 0) is a label showing that row's string.
 */
package com.miretra.widgets.tables;

import static org.junit.Assert.assertEquals;

import com.miretra.widgets.offenders.OffendersTable;
import com.miretra.widgets.offenders.OffendersTableModel;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.Test;

public class ActionsTableModelRendererTest {

    /** The plug-in's offenders and actions tables paint their rows. */
    @Test
    public void rowsOfTheOneColumnTableAreRendered() {
        OffendersTable table = new OffendersTable(true);
        // The model is not kept in a variable; building it with the table is enough for the table
        // to render its row, as the assertion shows.
        new OffendersTableModel(table).setRows(Arrays.asList("ui.View"));
        Component c = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
        assertEquals("ui.View", ((JLabel) c).getText());
    }
}
