/*
 * Checks that a layered graph derived from two unconnected nodes puts both in one layer, and that
 * each node's index in that layer leads back to the same node.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.util.key.StringKey;
import org.junit.Test;

public class DerivedLayeredGraphTest {

    @Test
    public void eachNodeIsFoundInItsLayerAtItsIndexInLayer() {
        Graph g = new Graph();
        // the graph keeps its nodes in a hash map, which yields "q" before "b"
        g.addNodeFor(new StringKey("q"));
        g.addNodeFor(new StringKey("b"));

        DerivedLayeredGraph lg = new DerivedLayeredGraph(g, PathFinder.getDefault());
        assertEquals(1, lg.getLayerCount());
        DerivedLayeredGraph.Layer layer = lg.getLayer(0);
        assertEquals(2, layer.getNodeCount());
        for (int i = 0; i < layer.getNodeCount(); i++) {
            DerivedLayeredGraph.LayeredNode n = layer.getNode(i);
            // describe() serves as the failure message.
            assertSame(n.describe(), n, layer.getNode(n.getIndexInLayer()));
        }
    }
}
