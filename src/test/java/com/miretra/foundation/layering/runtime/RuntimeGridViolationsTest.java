/*
 * Tests violation tracking in the layering runtime, using one enforced grid with row logic above
 * row data. A dependency from data up to logic goes against the layers, and one from logic down to
 * data does not. The tests check that only the upward dependency is listed, that removing it
 * clears counts, scores and link flags, and that a MutableRuntime given a ready-made graph still
 * shows its violation after a rebuild.
 */
package com.miretra.foundation.layering.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.graph.ClassGraph;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.util.key.StringKey;
import com.miretra.util.transform.ClassDepot;

import java.io.StringReader;
import java.util.Arrays;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class RuntimeGridViolationsTest {

    /** The plug-in's violation tables list what getNodes hands them: the violating dependencies. */
    @Test
    public void getNodesListsTheDependenciesThatGoAgainstTheLayers() throws Exception {
        // Row order gives the layering: logic sits over data.
        LayeringRuntime runtime = new LayeringRuntime(new SAXBuilder().build(new StringReader(
            "<grid-set sep=\".\"><grid name=\"Layers\" enforce=\"true\"><row><cell name=\"logic\" pattern=\"logic.*\"/></row>"
            + "<row><cell name=\"data\" pattern=\"data.*\"/></row></grid></grid-set>")).getRootElement(), true, false);
        ClassGraph graph = new ClassGraph(new ClassDepot(ClassPath.empty()), false);
        Node service = graph.addNode(graph.createVertex(ArtifactRef.of("logic/Service")));
        Node record = graph.addNode(graph.createVertex(ArtifactRef.of("data/Record")));
        // The casts rely on edges of a ClassGraph being LSRDependency objects.
        LSRDependency down = (LSRDependency) service.addEdgeTo(record);
        LSRDependency up = (LSRDependency) record.addEdgeTo(service);

        // addDependency reports true for the violating dependency. The result for the downward one
        // is not checked.
        assertTrue(runtime.addDependency(up, null));
        runtime.addDependency(down, null);

        // Only the upward dependency is listed, although both were added.
        assertEquals(Arrays.asList(up), runtime.gridAt(0).getNodes());
    }

    /** A violating dependency that leaves the code base takes its violation off both cells and their link. */
    @Test
    public void removingAViolatingDependencyClearsTheCellsScores() throws Exception {
        LayeringRuntime runtime = new LayeringRuntime(new SAXBuilder().build(new StringReader(
            "<grid-set sep=\".\"><grid name=\"Layers\" enforce=\"true\"><row><cell name=\"logic\" pattern=\"logic.*\"/></row>"
            + "<row><cell name=\"data\" pattern=\"data.*\"/></row></grid></grid-set>")).getRootElement(), true, false);
        ClassGraph graph = new ClassGraph(new ClassDepot(ClassPath.empty()), false);
        Node service = graph.addNode(graph.createVertex(ArtifactRef.of("logic/Service")));
        Node record = graph.addNode(graph.createVertex(ArtifactRef.of("data/Record")));
        LSRDependency up = (LSRDependency) record.addEdgeTo(service);
        assertTrue(runtime.addDependency(up, null));

        // removeDependency takes the source node together with the edge.
        runtime.removeDependency(record, up);

        assertEquals(0, runtime.gridAt(0).getViolationCount());
        // Every cell's score is back to 0, and none of its links is marked violating.
        for (Object cell : runtime.gridAt(0).getAllCells()) {
            assertEquals(0, ((RuntimeItem) cell).getScore());
            for (Object link : ((EditTarget) cell).getLinks())
                assertFalse(((RuntimeLink) link).isViolating());
        }
    }

    /** After a rebuild, a runtime given a ready-made graph still recomputes its violations. */
    @Test
    public void rebuildWithAReadyMadeGraphStillRecomputesTheViolations() throws Exception {
        MutableRuntime runtime = new MutableRuntime(new SAXBuilder().build(new StringReader(
            "<grid-set sep=\".\"><grid name=\"Layers\" enforce=\"true\"><row><cell name=\"logic\" pattern=\"logic.*\"/></row>"
            + "<row><cell name=\"data\" pattern=\"data.*\"/></row></grid></grid-set>")).getRootElement());
        Graph graph = new Graph();
        // data.Record -> logic.Service points upward, which is the single violation.
        graph.getOrAddNode(new StringKey("data.Record")).connectTo(graph.getOrAddNode(new StringKey("logic.Service")));
        runtime.setRuntimeData(graph);
        assertEquals(1, runtime.gridAt(0).getNodes().size());

        // rebuild, reset and refreshModels run in this order before the count is checked again.
        runtime.rebuild();
        runtime.reset();
        runtime.refreshModels();
        assertEquals(1, runtime.gridAt(0).getNodes().size());
    }
}
