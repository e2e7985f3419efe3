package com.miretra.seaview.pages;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Element;

/**
 * Generates the summary report: the report definition (conf/report.xml) names the collectors that
 * fill the report settings, and the stylesheet (conf/report.xsl) turns them into HTML.
 */
public class ReportGenerator {

    private final Element definition;
    private final Transformer transformer;

    public ReportGenerator(InputStream definition, URL stylesheet) throws Exception {
        // Read once here; every context and every generate call works from this same definition.
        this.definition = PublishSettings.load(definition);
        // The stylesheet is given as a URL system id, so relative includes and imports in it
        // resolve against its location.
        this.transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(stylesheet.toExternalForm()));
    }

    /** The stylesheet transformer; callers set its parameters before rendering. */
    public Transformer getTransformer() {
        return transformer;
    }

    /**
     * Report settings started from the definition, writing messages to out.
     *
     * @param application the program the report runs in (not read here)
     * @param withCollectors keeps the collector list in the settings element
     */
    public ReportContext createContext(Object application, OutputStream out, boolean withCollectors) {
        // application is not read; withCollectors only decides what the context's settings element
        // contains.
        return new ReportContext(PublishSettings.copy(definition, withCollectors), out);
    }

    /** Runs every collector of the definition over the settings. */
    public void generate(XmlSettingsElement settings) throws Exception {
        // Collectors are taken from the definition, not from the settings passed in.
        PublishSettings.runCollectors(definition, settings);
    }
}
