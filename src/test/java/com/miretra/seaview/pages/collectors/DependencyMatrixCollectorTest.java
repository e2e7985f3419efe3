/*
 * Builds a model of three package items and a graph over them with one weighted edge, then runs
 * the matrix builder on a fresh XML root. It checks that each graph node becomes a row element and
 * that only the edge produces a cell. That cell carries the target's name, and the edge weight
 * appears on both the cell and its row.
 */
package com.miretra.seaview.pages.collectors;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import java.util.List;
import org.jdom.Element;
import org.junit.Test;

public class DependencyMatrixCollectorTest {

    /**
     * Minimal HiNode whose name serves as its key and as both of its names, with every weight
     * fixed at one.
     */
    static class Item extends HiNode {
        final String name;
        Item(String name) { this.name = name; }
        public boolean canHaveChildren() { return true; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public int getWeight() { return 1; }
        public String getTypeName() { return "package"; }
        public int getOwnWeight() { return 1; }
    }

    @Test
    public void everyNodeOfTheGraphGetsARowAndModelEdgesGiveCells() throws Exception {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Item ui = new Item("ui"), core = new Item("core"), util = new Item("util");
        m.root.addChild(ui);
        m.root.addChild(core);
        m.root.addChild(util);
        Graph g = new Graph();
        // Only ui and core are joined. util still gets a graph node, so it must appear as a row
        // with no cells, which makes three rows but a cell total of one.
        Node nu = g.addNodeFor(ui), nc = g.addNodeFor(core);
        g.addNodeFor(util);
        Edge e = nu.connectTo(nc);
        e.setWeight(2);
        // the cell comes from the graph's edge alone: no node has out-edges of its own (all null)
        assertNull(ui.getOutEdges());

        Element root = new Element("matrix");
        new DependencyMatrixCollector().buildMatrix(root, g);

        List<Element> rows = root.getChildren("row");
        assertEquals(3, rows.size());
        int cells = 0;
        for (Element row : rows) {
            if ("ui".equals(row.getChildText("name"))) {
                assertEquals(1, row.getChildren("cell").size());
                assertEquals("core", row.getChild("cell").getAttributeValue("depName"));
                assertEquals("2", row.getChild("cell").getAttributeValue("value"));
                // With one outgoing edge of weight 2, the row value matches the value of its
                // single cell.
                assertEquals("2", row.getAttributeValue("value"));
            }
            cells += row.getChildren("cell").size();
        }
        assertEquals(1, cells);
    }
}
