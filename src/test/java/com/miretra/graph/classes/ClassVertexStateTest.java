/*
 * Checks that a class graph keeps a vertex created only from a reference, with no class file
 * scanned for it, when the graph is written to XML and parsed into a fresh graph.
 */
package com.miretra.graph.classes;

import static org.junit.Assert.assertNotNull;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.graph.ClassGraph;
import com.miretra.classpath.ClassPath;
import com.miretra.util.transform.ClassDepot;
import com.miretra.util.xml.XmlParser;
import com.miretra.util.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.xml.sax.InputSource;

public class ClassVertexStateTest {

    /** The plug-in's saved state reads back classes that were only referred to (no class file stamp). */
    @Test
    public void aSavedGraphWithAClassNeverScannedLoadsAgain() throws Exception {
        // Both graphs use an empty class path, so no class file can be read and the vertex can
        // only come from the saved XML.
        ClassGraph graph = new ClassGraph(new ClassDepot(ClassPath.empty()), false);
        graph.addNode(graph.createVertex(ArtifactRef.of("java/lang/Object")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        graph.writeXml(new XmlWriter(out));

        ClassGraph again = new ClassGraph(new ClassDepot(ClassPath.empty()), false);
        // The fresh graph receives the parsed bytes and must rebuild the vertex from them.
        XmlParser.parse(new InputSource(new ByteArrayInputStream(out.toByteArray())), again);
        assertNotNull(again.getNode(ArtifactRef.of("java/lang/Object")));
    }
}
