/*
 * Parses a layering definition with one enforced grid of two single-cell rows, ui and data, and
 * builds the component of a JavaLayeringFactory for it. The test then finds the LayeringDiagram in
 * that component tree and gathers every ComponentNode under the diagram's layer. After each cell's
 * style is updated, its label must have both colours set, and the label texts together must name
 * exactly the two cells.
 */
package com.miretra.assemblies.plugin.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.widgets.layering.view.ComponentNode;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

import edu.umd.cs.piccolo.PNode;

public class JavaLayeringFactoryNamesTest {

    /** The plug-in's diagram names its cells, in a colour the text shows in. */
    @Test
    public void cellsOfTheDiagramShowTheirNames() throws Exception {
        LayeringRuntime runtime = new LayeringRuntime(new SAXBuilder().build(new StringReader(
            "<grid-set sep=\".\"><grid name=\"Layers\" enforce=\"true\"><row><cell name=\"ui\" pattern=\"ui.*\"/></row>"
            + "<row><cell name=\"data\" pattern=\"data.*\"/></row></grid></grid-set>")).getRootElement(), true, false);
        List<ComponentNode> cells = new ArrayList<ComponentNode>();
        collect(diagramOf(new JavaLayeringFactory(runtime)).getLayer(), cells);
        List<String> names = new ArrayList<String>();
        for (ComponentNode cell : cells) {
            // The style is applied before the label is read, so its text and colours are those the
            // display sets.
            cell.getDisplay().updateStyle(cell, null);
            JLabel l = (JLabel) cell.getComponent();
            assertNotNull(l.getForeground());
            assertNotNull(l.getBackground());
            names.add(l.getText());
        }
        // The order of the nodes in the layer is not fixed here, so the names are sorted before
        // they are compared.
        names.sort(null);
        assertEquals("[data, ui]", names.toString());
    }

    private static LayeringDiagram diagramOf(Component c) {
        // A depth-first search that returns the first diagram found, or null if the tree holds
        // none.
        if (c instanceof LayeringDiagram) return (LayeringDiagram) c;
        for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            LayeringDiagram d = diagramOf(k);
            if (d != null) return d;
        }
        return null;
    }

    private static void collect(PNode n, List<ComponentNode> cells) {
        // Walks the whole Piccolo node tree, so cells nested at any depth are collected.
        if (n instanceof ComponentNode) cells.add((ComponentNode) n);
        for (int i = 0; i < n.getChildrenCount(); i++) collect(n.getChild(i), cells);
    }
}
