/*
 * Checks that the swap colors action exchanges a cell's main and alternate colors when it runs.
 */
package com.miretra.foundation.layering.edit;

import static org.junit.Assert.assertEquals;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringModel;
import java.awt.Color;
import java.util.Arrays;
import org.junit.Test;

public class SwapColorsActionTest {

    @Test
    public void swapsTheMainAndAlternateColors() {
        Cell cell = new LayeringModel('.', false).addGrid().addCell();
        cell.setColor(Color.RED);
        cell.setAltColor(Color.BLUE);

        // navigate runs the action at once. One cell is enough to see red and blue trade places.
        new SwapColorsAction(Arrays.asList(cell)).navigate();

        assertEquals(Color.BLUE, cell.getColorValue());
        assertEquals(Color.RED, cell.getAltColorValue());
    }
}
