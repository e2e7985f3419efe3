/*
 * Reads a pipeline XML file once, at construction, into an ordered list of operations: each
 * operation element is built by OperationFactory, and each argument element goes into that
 * operation's options as a FileArgument, which HeadlessTaskBase.getOption reads back as its value
 * text.
 */
package com.miretra.assemblies.seaview.headless;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A pipeline file: a list of operations, each with a type and its options, e.g.
 * &lt;operation type="publish"&gt;&lt;argument name="project-spec" value="p.hsp"/&gt;&lt;/operation&gt;.
 */
public class PipelineConfig {

    public final File baseFile;
    private final List operations = new ArrayList();

    public PipelineConfig(String path) throws Exception {
        this.baseFile = new File(path);
        SAXBuilder builder = new SAXBuilder();
        // Keeps the parser from loading an external DTD named in a DOCTYPE.
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = builder.build(baseFile).getRootElement();
        for (Iterator i = root.getChildren("operation").iterator(); i.hasNext();) {
            Element oe = (Element) i.next();
            HeadlessOperation op = OperationFactory.create(oe.getAttributeValue("type"));
            for (Iterator j = oe.getChildren("argument").iterator(); j.hasNext();) {
                Element ae = (Element) j.next();
                String name = ae.getAttributeValue("name");
                // The options are a map keyed by name, so a repeated argument name keeps only its
                // last value.
                op.getOptions().put(name, new FileArgument(name, ae.getAttributeValue("value")));
            }
            operations.add(op);
        }
    }

    /**
     * The live list in file order, not a copy.
     */
    public List getOperations() {
        return operations;
    }
}
