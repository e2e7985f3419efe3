/*
 * Checks four things about the layering model: a round trip through XML, the load mode that keeps
 * only enforced grids, moving grids one step in their order, and naming new grids with unused
 * numbers. The two-row helper gives each grid cells and an override, so the tests can see content
 * survive saving and loading.
 */
package com.miretra.foundation.layering;

import static org.junit.Assert.*;

import org.jdom.Element;
import org.junit.Test;

public class LayeringModelTest {

    /** A grid of two rows: "ui" above "core", with an override letting core use ui. */
    static Grid twoLayers(LayeringModel m, String name) {
        Grid g = m.addGrid();
        g.setName(name);
        g.addRow().addCell().setName("ui");
        Cell core = g.addRow().addCell();
        core.setName("core");
        // Row 0 is the upper row, so ui sits above core. getOverride creates the core→ui override,
        // which is the single override counted after reload, and the field is set directly to
        // allow the upward use.
        core.getOverride(g.getRow(0).getCell(0)).allowed = true;
        return g;
    }

    @Test
    public void savedModelLoadsBackWithItsGridsCellsAndOverrides() {
        LayeringModel m = new LayeringModel('/', false);
        twoLayers(m, "Arch").setDescription("layers");
        // The second argument ends up as the version attribute of the saved element.
        Element xml = m.toXml(0, "7");
        assertEquals("7", xml.getAttributeValue("version"));

        // Loading with false keeps every grid, and the '/' separator comes back from the saved
        // XML.
        LayeringModel back = new LayeringModel(xml, false);
        assertEquals('/', back.getSeparator());
        assertEquals(1, back.getGridCount());
        Grid g = back.getGrid(0);
        assertEquals("Arch", g.getName());
        assertEquals("layers", g.getDescription());
        // Enforce is never set, so a new grid starts enforced and stays enforced through the round
        // trip.
        assertTrue(g.isEnforce());
        assertEquals(2, g.getRowCount());
        Cell ui = g.getRow(0).getCell(0), core = g.getRow(1).getCell(0);
        assertEquals("core", core.getName());
        assertEquals(1, g.getAllOverrides().size());
        Override o = (Override) g.getAllOverrides().get(0);
        assertSame(core, o.getSource());
        assertSame(ui, o.getTarget());
        assertTrue(o.isAllowed());
    }

    @Test
    public void onlyEnforcedModelDropsOtherGridsAndCannotBeSaved() {
        LayeringModel m = new LayeringModel('.', false);
        twoLayers(m, "kept");
        twoLayers(m, "dropped").setEnforce(false);
        Element xml = m.toXml(0);
        // The XML is given a two-character separator "::", yet the enforced load below still
        // reports '.'.
        xml.setAttribute("sep", "::");

        // Loading with true keeps only grids with enforce on, so "dropped" is left out. A model
        // loaded this way throws a runtime exception from toXml. Loading the same XML with false
        // keeps both grids.
        LayeringModel enforced = new LayeringModel(xml, true);
        assertEquals(1, enforced.getGridCount());
        assertEquals("kept", enforced.getGrid(0).getName());
        assertEquals('.', enforced.getSeparator());
        try {
            enforced.toXml(0);
            fail();
        } catch (RuntimeException expected) {
        }
        assertEquals(2, new LayeringModel(xml, false).getGridCount());
    }

    @Test
    public void gridsMoveOneStepWithinBounds() {
        LayeringModel m = new LayeringModel('.', false);
        Grid a = m.addGrid(), b = m.addGrid();
        // a is first and b is last, so a cannot move up and b cannot move down.
        assertFalse(m.canMove(a, true));
        assertTrue(m.canMove(a, false));
        assertFalse(m.canMove(b, false));
        m.moveGrid(b, true);
        assertSame(b, m.getGrid(0));
        // b is already first, so moving it up again leaves the order unchanged.
        m.moveGrid(b, true);
        assertSame(b, m.getGrid(0));
        m.moveGrid(b, false);
        assertSame(a, m.getGrid(0));
    }

    @Test
    public void newGridNamesSkipTakenOnes() {
        LayeringModel m = new LayeringModel('.', false);
        // New names are "Diagram " plus the smallest number not taken. That gives 1 when no grid
        // exists and 2 when 1 and 3 are used. uniqueName applies the same rule to any prefix.
        assertEquals("Diagram 1", m.newGridName());
        m.addGrid().setName("Diagram 1");
        m.addGrid().setName("Diagram 3");
        assertEquals("Diagram 2", m.newGridName());
        assertEquals("Layer 1", m.uniqueName("Layer "));
    }
}
