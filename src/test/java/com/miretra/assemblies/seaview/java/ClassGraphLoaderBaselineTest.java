/*
 * Builds a class graph over the jar holding org.jdom.Element and loads a small compressed snapshot
 * model in which Document has one edge, to Element. After a refresh it checks that this edge is
 * alive and not new, while the edge from Document to DocType, absent from the model, is marked
 * new.
 */
package com.miretra.assemblies.seaview.java;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.graph.ClassGraph;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.util.transform.ClassDepot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class ClassGraphLoaderBaselineTest {

    /** The plug-in's build marks as new only the dependencies the published snapshot lacks. */
    @Test
    public void dependenciesOfTheSnapshotAreNotNewAfterARefresh() throws Exception {
        // The jar is located from where Element was loaded, so the test runs on whichever jdom jar
        // is on the test classpath.
        File jar = new File(org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ClassGraph graph = new ClassGraph(new ClassDepot(ClassPath.parse(jar.getPath(), null)), false);
        File model = File.createTempFile("xbase-lite", ".hsx");
        model.deleteOnExit();
        // The model is deflated and closed before loading so it is complete, and its classnames
        // use the slash form that ArtifactRef.of takes below.
        OutputStream out = new DeflaterOutputStream(new FileOutputStream(model));
        out.write(("<xb-graph><nodes><node id=\"1\" classname=\"org/jdom/Document\" type=\"class\"/>"
            + "<node id=\"2\" classname=\"org/jdom/Element\" type=\"class\"/></nodes>"
            + "<edges><edge from=\"1\" to=\"2\"/></edges></xb-graph>").getBytes("UTF-8"));
        out.close();

        new ClassGraphLoader(graph, model.toURI().toURL());
        graph.refresh(null);

        Node document = graph.getNode(ArtifactRef.of("org/jdom/Document"));
        assertTrue(document.getEdge(graph.getNode(ArtifactRef.of("org/jdom/Element"))).isAlive());
        assertFalse(document.getEdge(graph.getNode(ArtifactRef.of("org/jdom/Element"))).isNew());
        assertTrue(document.getEdge(graph.getNode(ArtifactRef.of("org/jdom/DocType"))).isNew());
    }
}
