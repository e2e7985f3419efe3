/*
 * Drives a LayeringDiagram with mouse events to check selection by clicking, and that a press on
 * an expanded cell's header goes to the expand dispatcher. The diagram shows app, expanded around
 * a nested inner cell, and lib. host records each hide or unhide request as text instead of acting
 * on it. at converts a node's centre from view to canvas coordinates, and press sends a press then
 * a release there, so each call is one full click.
 */
package com.miretra.widgets.layering.view;

import static org.junit.Assert.*;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class LayeringMouseHandlerTest {

    final List<String> dispatched = new ArrayList<String>();
    /**
     * hideNode and unhideNode are overridden to record the cell name and the hierarchical flag, so
     * dispatched lists each request in order.
     */
    final ExpandActionDispatcher host = new ExpandActionDispatcher(null, false) {
        protected void hideNode(ComponentNode item, boolean hierarchical) {
            dispatched.add("hide " + item.getUnit().getName() + " " + hierarchical);
        }
        protected void unhideNode(ComponentNode item, boolean hierarchical) {
            dispatched.add("unhide " + item.getUnit().getName() + " " + hierarchical);
        }
    };
    final Grid g = new LayeringModel('.', false).addGrid();
    final Cell app = g.addRow().addCell(), lib = g.addRow().addCell(), inner;
    final LayeringDiagram d;

    public LayeringMouseHandlerTest() {
        app.setName("app");
        lib.setName("lib");
        // inner is placed in app's child grid, and app is expanded before the diagram is built so
        // inner gets a node of its own.
        inner = app.getChildGrid().addRow().addCell();
        inner.setName("inner");
        app.setExpanded(true);
        d = new LayeringDiagram(g, host, null, new LayeringSettings() { }, true, null);
        // placed in a panel, as in a window, the canvas takes mouse input
        new javax.swing.JPanel().add(d);
        // Sizing the canvas to its preferred size lays the nodes out, so the points from at land
        // on them.
        d.setSize(d.getPreferredSize());
    }

    Point2D at(Object key) {
        BaseLayerNode n = (BaseLayerNode) d.model.getItem(key);
        // The node's bounds are in view coordinates; viewToLocal maps the centre through the
        // camera into the canvas coordinates a MouseEvent uses.
        return d.getCamera().viewToLocal(n.getGlobalFullBounds().getCenter2D());
    }

    void press(Point2D p, int modifiers) {
        // The press carries BUTTON1_DOWN_MASK and the release does not, as when a real button is
        // let go.
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK,
                (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, modifiers,
                (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
    }

    static final int CTRL = InputEvent.CTRL_DOWN_MASK;

    @Test
    public void pressingCellsSelectsThemAndPressingEmptySpaceClears() {
        press(at(lib), 0);
        assertEquals(Arrays.asList(lib), d.getSelectedItems());
        // ctrl adds a cell, here one nested in an expanded cell
        press(at(inner), CTRL);
        assertEquals(2, d.getSelectedItems().size());
        // a plain press on a selected cell keeps the selection; ctrl takes it out
        press(at(inner), 0);
        assertEquals(2, d.getSelectedItems().size());
        press(at(inner), CTRL);
        assertEquals(Arrays.asList(lib), d.getSelectedItems());
        // Point (1, 1) is expected to lie outside every node, so this press clears the selection.
        press(new Point2D.Double(1, 1), 0);
        assertNull(d.getSelectedItems());
    }

    @Test
    public void pressingTheOperatorOfAnExpandedCellGoesToTheHost() {
        ComponentNode n = (ComponentNode) d.model.getItem(app);
        // A ctrl press on app's header node reaches the host as an unhide of app with hierarchical
        // true and selects nothing.
        press(d.getCamera().viewToLocal(n.headerNode.getGlobalFullBounds().getCenter2D()), CTRL);
        assertEquals(Arrays.asList("unhide app true"), dispatched);
        assertNull(d.getSelectedItems());
    }
}
