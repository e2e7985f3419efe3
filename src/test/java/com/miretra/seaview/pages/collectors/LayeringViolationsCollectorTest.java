/*
 * Runs the layering violations collector over a settings element that holds a layering model and a
 * lite base wrapping a four-node graph. It then reads the counts the collector writes under a
 * violations child of the root. The cell helper adds each named, patterned cell in a row of its
 * own, and session builds the same graph for every test, so the tests differ only in the layering
 * model they pass. The cases are one diagram, the same rule in two diagrams, and no model at all.
 */
package com.miretra.seaview.pages.collectors;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.xbase.LiteBase;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.key.StringKey;
import org.jdom.Element;
import org.junit.Test;

public class LayeringViolationsCollectorTest {

    /**
     * Each call adds a new row; the tests add ui before core, in line with the grid description
     * "ui over core".
     */
    static Cell cell(Grid g, String name, String pattern) {
        Cell c = g.addRow().addCell();
        c.setName(name);
        c.setPattern(pattern);
        return c;
    }

    static XmlSettingsElement session(LayeringModel system) throws Exception {
        Graph g = new Graph();
        Node uiA = g.addNodeFor(new StringKey("com.ui.A")), coreB = g.addNodeFor(new StringKey("com.core.B")),
                coreC = g.addNodeFor(new StringKey("com.core.C")), utilD = g.addNodeFor(new StringKey("com.util.D"));
        // There are four edges of total weight 1+1+3+1 = 6, the population counts asserted later.
        // The two edges from core back to ui (weights 1 and 3) give 2 violations of weight 4.
        // util.D matches no cell pattern.
        uiA.connectTo(coreB).setWeight(1);
        coreB.connectTo(uiA).setWeight(1);
        coreC.connectTo(uiA).setWeight(3);
        utilD.connectTo(uiA).setWeight(1);
        XmlSettingsElement s = new XmlSettingsElement(new Element("page"));
        s.setLangPack(new JLanguagePack());
        s.set(XmlSettingsElement.layeringSystemKey, system);
        s.set("lite-base", new LiteBase(g, ctx -> null));
        return s;
    }

    @Test
    public void upwardDependenciesOfTheLiteGraphAreCountedAsViolations() throws Exception {
        LayeringModel system = new LayeringModel('.', false);
        Grid grid = system.addGrid();
        grid.setName("Arch");
        grid.setDescription("ui over core");
        cell(grid, "ui", "com.ui.*");
        cell(grid, "core", "com.core.*");
        XmlSettingsElement s = session(system);

        new LayeringViolationsCollector().collect(s);

        Element v = s.getRoot().getChild("violations");
        assertEquals("2", v.getChildText("total"));
        assertEquals("4", v.getChildText("total-weighted"));
        assertEquals("4", v.getChildText("population"));
        assertEquals("6", v.getChildText("population-weighted"));
        assertEquals("0", v.getChildText("added"));
        // One rule, core to ui, is broken, though two edges break it.
        assertEquals("1", v.getChildText("violated-rules"));
        Element d = v.getChild("diagram");
        assertEquals("Arch", d.getChildText("name"));
        assertEquals("2", d.getChildText("num-violations"));
        assertEquals("4", d.getChildText("num-weighted-violations"));
        assertEquals("ui over core", d.getChildText("description"));
        assertNotNull(d.getChild("violated-rule"));
        assertTrue(s.getLayeringRuntime(false) instanceof LayeringRuntime);
    }

    @Test
    public void aDependencyThatBreaksTwoDiagramsCountsOnce() throws Exception {
        LayeringModel system = new LayeringModel('.', false);
        for (String name : new String[] {"Arch", "Again"}) {
            Grid grid = system.addGrid();
            grid.setName(name);
            cell(grid, "ui", "com.ui.*");
            cell(grid, "core", "com.core.*");
        }
        XmlSettingsElement s = session(system);

        new LayeringViolationsCollector().collect(s);

        Element v = s.getRoot().getChild("violations");
        assertEquals(2, v.getChildren("diagram").size());
        // Both grids flag the same two edges, yet the totals stay at 2 and weight 4 instead of
        // doubling, so a dependency counts once across diagrams.
        assertEquals("2", v.getChildText("total"));
        assertEquals("4", v.getChildText("total-weighted"));
    }

    @Test
    public void withoutALayeringSystemNothingIsReported() throws Exception {
        XmlSettingsElement s = session(null);
        new LayeringViolationsCollector().collect(s);
        // With a null model the collector writes no violations element at all, not an empty one.
        assertNull(s.getRoot().getChild("violations"));
    }
}
