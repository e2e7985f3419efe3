package com.miretra.assemblies.seaview.java;

import com.miretra.build.model.graph.ClassGraph;

import java.io.InputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/** Loads the published model of a snapshot (its compressed xbase component) into a class graph. */
public class ClassGraphLoader {

    private final Document model;

    public ClassGraphLoader(ClassGraph graph, URL component) throws Exception {
        InputStream in = new InflaterInputStream(component.openStream());
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            model = builder.build(in);
        } finally {
            in.close();
        }
        graph.setSnapshotModel(model);
    }

    public Document getModel() {
        return model;
    }
}
