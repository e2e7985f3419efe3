/*
 * Writes a graph with GraphXmlSerializer and reads it back, checking node names, edge weights and
 * flags. It also reads hand-written XML in which edges refer to nodes by id, so nodes with the
 * same name stay distinct.
 */
package com.miretra.foundation.graph;

import static org.junit.Assert.*;

import com.miretra.util.key.StringKey;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import org.junit.Test;

public class GraphXmlSerializerTest {

    @Test
    public void writtenGraphReadsBackWithNamesWeightsAndFlags() throws Exception {
        Graph g = new Graph();
        // The key contains & and <, which must be escaped in XML and survive the round trip.
        Node a = g.addNodeFor(new StringKey("a & <b>")), c = g.addNodeFor(new StringKey("c"));
        Edge e = a.connectTo(c);
        e.setWeight(7);
        e.setFlags(2);
        // An edge in the opposite direction, so both directions must come back.
        c.connectTo(a);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GraphXmlSerializer().write(g, out);
        Graph back = new GraphXmlSerializer().readFromStream(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(2, back.nodeCount());
        assertEquals(2, back.getEdges().size());
        Node a2 = null, c2 = null;
        // The read graph has new node objects, so nodes are told apart by name.
        for (Object n : back.getNodes())
            if (n.toString().equals("c")) c2 = (Node) n; else a2 = (Node) n;
        assertEquals("a & <b>", a2.toString());
        assertEquals(7, a2.edgeTo(c2).getWeight());
        assertEquals(2, a2.edgeTo(c2).getFlags());
        assertNotNull(c2.edgeTo(a2));
    }

    @Test
    public void sameNamesStayDistinctNodes() throws Exception {
        // Two nodes share the name x but have different ids, and the edge refers to them by id.
        Graph g = new GraphXmlSerializer().readFromReader(new StringReader(
            "<graph><node id='1' name='x'/><node id='2' name='x'/>"
            + "<edge from='1' to='2' weight='1' flags='0'/></graph>"));
        assertEquals(2, g.nodeCount());
        assertEquals(1, g.getEdges().size());
    }
}
