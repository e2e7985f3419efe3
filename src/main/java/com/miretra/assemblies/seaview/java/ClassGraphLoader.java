package com.miretra.assemblies.seaview.java;

import com.miretra.build.model.graph.ClassGraph;

import java.net.URL;
import java.util.zip.InflaterInputStream;

/**
 * Loads the published model of a snapshot (its compressed xbase component) into a class graph, as
 * the baseline its builds compare with: the snapshot's classes and dependencies are marked as the
 * benchmark, so only what the class folder adds to them counts as new.
 */
public class ClassGraphLoader {

    public ClassGraphLoader(ClassGraph graph, URL component) throws Exception {
        // The component is read through an inflater, so it must be zlib-compressed.
        new SeaviewXmlLoader(graph, new InflaterInputStream(component.openStream()));
        graph.setRoot(graph);
        // The graph is its own root and records this loader as its snapshot model.
        graph.setSnapshotModel(this);
    }
}
