package com.miretra.seaview.pages;

import com.miretra.util.xml.XmlCollector;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Generates the summary report: the report definition (conf/report.xml) names the collectors that
 * fill the report settings, and the stylesheet (conf/report.xsl) turns them into HTML.
 */
public class ReportGenerator {

    private final Element definition;
    private final Transformer transformer;

    public ReportGenerator(InputStream definition, URL stylesheet) throws Exception {
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            this.definition = (Element) builder.build(definition).getRootElement().detach();
        } finally {
            definition.close();
        }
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
        Element e = (Element) definition.clone();
        if (!withCollectors)
            e.removeChildren("collector");
        return new ReportContext(e, out);
    }

    /** Runs every collector of the definition over the settings. */
    public void generate(XmlSettingsElement settings) throws Exception {
        for (Iterator i = definition.getChildren("collector").iterator(); i.hasNext();) {
            String className = ((Element) i.next()).getAttributeValue("class");
            Object c = Class.forName(className).getDeclaredConstructor().newInstance();
            if (!(c instanceof XmlCollector))
                throw new IllegalArgumentException(className + " is not a collector");
            ((XmlCollector) c).process(settings);
        }
    }
}
