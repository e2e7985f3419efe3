/*
 * Builds a model tree with a container named app and three children, a dependency graph over those
 * children and a stub PatternProvider. It then writes LayeringXmlExport into a byte stream and
 * parses the UTF-8 output with JDOM. One case leaves the nodes unlabelled and expects two layers,
 * the second holding two members ordered by name. The other labels the nodes, chains them into
 * three layers and checks each layer's index. It also checks that a node with a pattern is written
 * by pattern rather than by name.
 */
package com.miretra.seaview.browser.windowlets.composition;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.ElementSpec;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.util.rules.PatternRule;
import com.miretra.widgets.graphs.ViewFlags;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.List;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class LayeringXmlExportTest {

    /**
     * Minimal HiNode whose name serves as default name, short name and key. container decides both
     * whether it can have children and whether its type reads package or class. Every weight is 1.
     */
    static class Item extends HiNode {
        final String name;
        final boolean container;
        Item(String name, boolean container) { this.name = name; this.container = container; }
        public boolean canHaveChildren() { return container; }
        public String getDefaultName(boolean qualified) { return name; }
        public String getShortName(boolean qualified) { return name; }
        public Object getKey() { return name; }
        public int getWeight() { return 1; }
        public String getTypeName() { return container ? "package" : "class"; }
        public int getOwnWeight() { return 1; }
    }

    @Test
    public void unlabelledNodesSortByTheirNameWithinALayer() throws Exception {
        // The model uses '.' as its separator, matching the provider's separator and the dotted
        // member names expected below.
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Item app = new Item("app", true);
        m.root.addChild(app);
        Item ui = new Item("ui", true), util = new Item("util", true), core = new Item("core", true);
        app.addChild(ui);
        app.addChild(util);
        app.addChild(core);
        // no labels set: ui -> util, ui -> core puts util and core in one layer
        Graph g = new Graph();
        // Only the three children get graph nodes. app is their parent in the model but is not in
        // the graph.
        Node nu = g.addNodeFor(ui), nt = g.addNodeFor(util), nc = g.addNodeFor(core);
        nu.connectTo(nt);
        nu.connectTo(nc);
        ViewFlags flags = new ViewFlags();
        flags.setGraph(g);
        // Stub provider: no node has a pattern, rules pass through unchanged and no type is given.
        // The members below are therefore read by their name attribute.
        PatternProvider patterns = new PatternProvider() {
            public char getHStringSeparator() { return '.'; }
            public String getPatternFor(HiNode node) { return null; }
            public PatternRule makeWellFormed(PatternRule rule) { return rule; }
            public String getTypeFor(ElementSpec spec) { return null; }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LayeringXmlExport(patterns, flags).write(out);

        List<Element> layers = new SAXBuilder().build(new StringReader(out.toString("UTF-8")))
                .getRootElement().getChildren("layer");
        // ui uses both of the others, so ui forms the first layer and util and core share the
        // second. Sorted by name, core comes before util.
        assertEquals(2, layers.size());
        List<Element> second = layers.get(1).getChildren("member");
        assertEquals(2, second.size());
        assertEquals("app.core", second.get(0).getAttributeValue("name"));
        assertEquals("app.util", second.get(1).getAttributeValue("name"));
    }

    @Test
    public void layersAreWrittenTopDownWithPatternsWhereTheNodeHasOne() throws Exception {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        Item app = new Item("app", true);
        m.root.addChild(app);
        Item ui = new Item("ui", true), core = new Item("core", true), util = new Item("util", true);
        app.addChild(ui);
        app.addChild(core);
        app.addChild(util);
        // labelled nodes sort by their label
        for (Item i : new Item[] {ui, core, util})
            i.setLabel(i.name);

        // ui -> core -> util, and ui -> util
        Graph g = new Graph();
        Node nu = g.addNodeFor(ui), nc = g.addNodeFor(core), nt = g.addNodeFor(util);
        nu.connectTo(nc);
        nc.connectTo(nt);
        // The extra ui -> util edge does not lift util: it still sits below core, which gives
        // three layers of one node each.
        nu.connectTo(nt);
        ViewFlags flags = new ViewFlags();
        flags.setGraph(g);

        PatternProvider patterns = new PatternProvider() {
            public char getHStringSeparator() { return '.'; }
            // Only core has a pattern, so only its member is expected to carry pattern instead of
            // name.
            public String getPatternFor(HiNode node) { return node == core ? "app.core.*" : null; }
            public PatternRule makeWellFormed(PatternRule rule) { return rule; }
            public String getTypeFor(ElementSpec spec) { return null; }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LayeringXmlExport(patterns, flags).write(out);

        Element root = new SAXBuilder().build(new StringReader(out.toString("UTF-8"))).getRootElement();
        assertEquals("layering", root.getName());
        List<Element> layers = root.getChildren("layer");
        assertEquals(3, layers.size());
        String[] expected = {"name=app.ui", "pattern=app.core.*", "name=app.util"};
        for (int i = 0; i < 3; i++) {
            Element layer = layers.get(i);
            // Layer index attributes count from 0 in top-down order, matching the list order.
            assertEquals(String.valueOf(i), layer.getAttributeValue("index"));
            assertEquals(1, layer.getChildren("member").size());
            Element member = layer.getChild("member");
            // A member is read as its pattern when it has that attribute and as its name
            // otherwise, so both forms compare against one expected string.
            String got = member.getAttribute("pattern") != null
                    ? "pattern=" + member.getAttributeValue("pattern") : "name=" + member.getAttributeValue("name");
            assertEquals(expected[i], got);
        }
    }
}
