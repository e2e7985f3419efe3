/*
 * Checks three things about grids: loading one from XML, how exclude patterns collect in a mapped
 * cell when overrides are updated, and the undo/redo history of edits. The cell and override
 * helpers build the small XML elements that the load test places under a grid element with two
 * one-cell rows.
 */
package com.miretra.foundation.layering;

import static org.junit.Assert.*;

import org.jdom.Element;
import org.junit.Test;

public class GridTest {

    static Element cell(String name) {
        return new Element("cell").setAttribute("name", name);
    }

    static Element override(String source, String target, String allowed) {
        return new Element("override").setAttribute("source", source).setAttribute("target", target)
            .setAttribute("allowed", allowed);
    }

    @Test
    public void loadReadsFlagsExcludesAndResolvableOverridesOnly() {
        // The XML sets no enforce, locked or strict attribute. The flag assertions below therefore
        // pin what loadGrid sets when those attributes are absent and true is passed.
        Element e = new Element("grid").setAttribute("name", "G").setAttribute("excludes", "a.*");
        e.addContent(new Element("row").addContent(cell("top")));
        e.addContent(new Element("row").addContent(cell("low")));
        // Three overrides are given. "TRUE" in upper case still reads as allowed. "maybe" leaves
        // top→low allowed. The override whose target "nowhere" names no cell is dropped, which
        // leaves two.
        e.addContent(override("low", "top", "TRUE"));
        e.addContent(override("top", "low", "maybe"));
        e.addContent(override("low", "nowhere", "true"));

        Grid g = new LayeringModel('.', false).loadGrid(true, e);
        assertFalse(g.isEnforce());
        assertTrue(g.isLocked());
        assertFalse(g.isStrict());
        assertEquals("a.*", g.getRoot().getExcludes());
        assertEquals(2, g.getAllOverrides().size());
        Cell top = g.getRow(0).getCell(0), low = g.getRow(1).getCell(0);
        assertTrue(low.getOverride(top).isAllowed());
        assertTrue(top.getOverride(low).isAllowed());
    }

    @Test
    public void updateOverridesMergesExcludesOfUnmappedCellsIntoTheMappedParent() {
        LayeringModel m = new LayeringModel('.', false);
        Grid g = m.addGrid();
        Cell mapped = g.addCell();
        // Only mapped and deeper get a spec; inner has none.
        mapped.setSpec(new ExcludeList("com.a.*"));
        mapped.setExcludes("x");
        Cell inner = mapped.getChildGrid().addCell();
        inner.setExcludes("y");
        Cell deeper = inner.getChildGrid().addCell();
        deeper.setSpec(new ExcludeList("com.a.b.*"));
        deeper.setExcludes("z");

        // After the update, mapped holds x, then y from inner, then z from deeper, joined by
        // commas. Deeper keeps only its own z.
        g.updateOverrides();
        assertEquals("x,y,z", mapped.getExcludes());
        assertEquals("z", deeper.getExcludes());
    }

    @Test
    public void undoReturnsToTheStateBeforeTheLastEditAndRedoComesBack() {
        Grid g = new LayeringModel('.', false).addGrid();
        // apply() before the edit sets the starting point, and saveState() after addCell records
        // the edit. Undo then returns to zero cells with no further undo step, and redo brings the
        // cell back.
        g.apply();
        g.addCell();
        g.saveState();
        assertTrue(g.canUndo());
        g.undo();
        assertEquals(0, g.getCellCount());
        assertFalse(g.canUndo());
        assertTrue(g.canRedo());
        g.redo();
        assertEquals(1, g.getCellCount());
    }
}
