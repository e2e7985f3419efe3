/*
 * Checks that the dicer view builder nests path-like keys under their common prefix: with "/" as
 * separator, a/b and a/c become children of a. An inline marker supplies the separator, the type
 * key and the names. The builder is paired with a mixed entity structure builder before it builds
 * a model from a graph of three value elements.
 */
package com.miretra.foundation.structure;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.NodeFinder;
import com.miretra.foundation.model.NodeMarker;
import com.miretra.foundation.xbase.ValueElement;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.util.job.JobContext;
import com.miretra.util.key.Keyed;
import org.junit.Test;

public class HiDicerViewBuilderTest {

    @Test
    public void siblingPathsNestUnderTheirCommonParent() throws Exception {
        NodeMarker dicer = new NodeMarker() {
            public NodeFilter getNodeFilter() { return null; }
            public String getTypeKey() { return "path"; }
            public String getSeparator() { return "/"; }
            public String getDisplayName() { return "path"; }
            public String getLabel() { return "path"; }
            protected String getGroupName(Keyed item) { return null; }
        };
        Graph g = new Graph();
        for (String name : new String[] {"a", "a/b", "a/c"})
            g.addNodeFor(new ValueElement(name));
        HiDicerViewBuilder builder = new HiDicerViewBuilder(dicer);
        // The structure builder is made around this builder and registered with it, and this must
        // happen before buildModel runs.
        builder.accepts(new MixedEntityStructureBuilder(builder));

        // The model is built with a selector that returns null, an anonymous job context named
        // "test", and no node finder.
        ModelGraph m = builder.buildModel(new XbSet(g, ctx -> null), new JobContext("test", false, false) {}, (NodeFinder) null);

        HiNode a = m.getNode("a", true);
        assertSame(a, m.getNode("a/b", true).getParent());
        assertSame(a, m.getNode("a/c", true).getParent());
    }
}
