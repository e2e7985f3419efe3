/*
 * Sends click events straight to a LayeringSelectionHandler over the shared test diagram, to check
 * that clicks select cells and that the gap between rows can be picked only while EditMode is
 * active. EditMode is global state, so the After method resets it, keeping one test's edit mode
 * out of the next.
 */
package com.miretra.widgets.layering.view;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.widgets.layering.mode.EditMode;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class LayeringSelectionHandlerTest {

    final Grid g = LayeringDiagramTest.grid();
    final LayeringDiagram d = LayeringDiagramTest.diagram(g);
    /**
     * Built with null and not registered on the diagram; events reach it only through click, whose
     * events have d as their source.
     */
    final LayeringSelectionHandler handler = new LayeringSelectionHandler(null);

    @After
    public void leaveEditMode() {
        EditMode.reset();
    }

    /** Where the node of the model is on the canvas. */
    Point2D at(Object model) {
        // Sizing first lays out the nodes, so the centre taken below falls on the node.
        d.setSize(d.getPreferredSize());
        Point2D p = ((BaseLayerNode) d.model.getItem(model)).getGlobalFullBounds().getCenter2D();
        return d.getCamera().viewToLocal(p);
    }

    void click(Point2D p) {
        handler.mouseClicked(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void clickingACellSelectsIt() {
        Cell core = g.getRow(1).getCell(0), util = g.getRow(1).getCell(1);
        click(at(core));
        assertEquals(Arrays.asList(core), d.getSelectedItems());
        // a click adds to the selection
        click(at(util));
        assertEquals(2, d.getSelectedItems().size());
    }

    @Test
    public void theGapBetweenRowsIsPickedOnlyInEditMode() {
        // Root item 2 is the boundary between the two rows.
        BetweenRowsItem gap = (BetweenRowsItem) d.rootItem.getItems().get(2);
        Point2D p = at(gap);
        // Outside edit mode the point over the gap finds some other item; with edit mode on it
        // finds the gap itself, and clicking it leaves the selection empty.
        assertFalse(d.model.findItemAt((int) p.getX(), (int) p.getY()) instanceof BetweenRowsItem);
        EditMode.setActive(true);
        assertSame(gap, d.model.findItemAt((int) p.getX(), (int) p.getY()));
        click(p);
        assertNull(d.getSelectedItems());
    }
}
