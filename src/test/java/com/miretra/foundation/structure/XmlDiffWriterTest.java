/*
 * Tests how XmlDiffWriter reports the differences between a current and a baseline model. Each
 * test builds both models from entity names with the model helper, and may wire edges in each
 * model's own graph. It then renders the diff into an XML string through the diff helper. The
 * assertions look for exact tag fragments, such as added and deleted nodes and changed edge
 * counts.
 */
package com.miretra.foundation.structure;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.structure.PackageStructureBuilderTest.Entity;
import com.miretra.util.xml.XmlWriter;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class XmlDiffWriterTest {

    /**
     * Builds a model whose root holds one Entity per given name, each on graph g, with metadata
     * named "test" that uses '.' as its separator.
     */
    static ModelGraph model(Graph g, String... names) {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        for (String name : names)
            m.root.addChild(new Entity(g, name));
        return m;
    }

    /** The diff of current against baseline, with the whitespace between tags removed. */
    static String diff(ModelGraph current, ModelGraph baseline) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter xml = new XmlWriter(out);
        xml.startElement("diff");
        new XmlDiffWriter(current, baseline).writeDiff(xml);
        xml.endElement("diff");
        // Decodes the bytes as UTF-8 and collapses whitespace between tags, so assertions can
        // match fragments whatever indentation the writer uses.
        return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
    }

    @Test
    public void nodesOnlyInTheCurrentModelAreAddedAndNodesOnlyInTheBaselineAreDeleted() {
        // "New" exists only in the current model and "Old" only in the baseline, while "Kept" is
        // in both.
        String xml = diff(model(new Graph(), "Kept", "New"), model(new Graph(), "Kept", "Old"));
        assertTrue(xml, xml.contains("<deleted><node key=\"Old\" type=\"class\"/></deleted>"));
        assertTrue(xml, xml.contains("<added><node key=\"New\" type=\"class\"/></added>"));
    }

    @Test
    public void changedEdgeCountsGiveTheCurrentModelsCountAsCurrent() {
        // Each model gets its own graph, so edges added for the current model never show up in the
        // baseline.
        Graph g = new Graph(), h = new Graph();
        ModelGraph current = model(g, "X", "Y", "Z"), baseline = model(h, "X", "Y", "Z");
        // X gets two outgoing edges here against one in the baseline, and Z gains one incoming
        // edge against none, which gives the 2/1 and 1/0 counts asserted below.
        g.findNode("X", true).connectTo(g.findNode("Y", true));
        g.findNode("X", true).connectTo(g.findNode("Z", true));
        h.findNode("X", true).connectTo(h.findNode("Y", true));

        String xml = diff(current, baseline);
        assertTrue(xml, xml.contains("<edge-count-from key=\"X\" type=\"class\" current=\"2\" baseline=\"1\"/>"));
        assertTrue(xml, xml.contains("<edge-count-to key=\"Z\" type=\"class\" current=\"1\" baseline=\"0\"/>"));
    }
}
