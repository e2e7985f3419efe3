package com.miretra.seaview.pages;

import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.util.xml.XmlCollector;
import com.miretra.util.xml.XmlException;
import com.miretra.widgets.filechooser.AppDefaults;
import com.miretra.widgets.filechooser.ChooserContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The publish configuration (conf/publish.xml): the settings element a publish starts from and the
 * collectors, by class name, that fill it before the model is written.
 */
public class PublishSettings {

    private final Element root;

    public PublishSettings(URL resource) throws Exception {
        root = load(resource.openStream());
    }

    /** Reads the root element of a configuration (without loading its DTD) and closes the stream. */
    static Element load(InputStream in) throws Exception {
        try {
            SAXBuilder builder = new SAXBuilder();
            // The external DTD is not fetched, so reading needs neither network nor a DTD file.
            // Parsing does not validate.
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Detached so the element can be kept and cloned without its document.
            return (Element) builder.build(in).getRootElement().detach();
        } finally {
            in.close();
        }
    }

    /** A copy of the configuration, with or without its collector list. */
    static Element copy(Element root, boolean withCollectors) {
        // Cloned so that each publish changes its own copy and the loaded configuration stays as
        // it was read.
        Element e = (Element) root.clone();
        if (!withCollectors)
            e.removeChildren("collector");
        return e;
    }

    /** A settings element for one publish, copied from the configuration and writing to out. */
    public XmlSettingsElement createContext(ChooserContext chooser, OutputStream out, boolean includeCollectors) {
        XmlSettingsElement context = new XmlSettingsElement(copy(root, includeCollectors), out);
        // The program's first XS configuration is what the published XS figures are measured by.
        Object store = chooser instanceof AppDefaults ? ((AppDefaults) chooser).lookup(XSConfigStore.class) : null;
        // Without a store, or with an empty one, no XS metric is set on the context.
        if (store instanceof XSConfigStore && ((XSConfigStore) store).getConfigurationCount() > 0)
            context.setMetric(new ThresholdMetric(((XSConfigStore) store).getConfiguration(0).toXsModel(), 0.0));
        return context;
    }

    /** Runs every configured collector over the settings. */
    public void configure(XmlSettingsElement settings) throws Exception {
        runCollectors(root, settings);
    }

    /** Runs every collector (by class name) that the configuration lists over the settings; one missing its input is skipped. */
    static void runCollectors(Element root, XmlSettingsElement settings) throws Exception {
        // Collectors run in the order the configuration lists them.
        for (Iterator i = root.getChildren("collector").iterator(); i.hasNext();) {
            String className = ((Element) i.next()).getAttributeValue("class");
            // Each class is created through its no-argument constructor. A missing class or
            // constructor stops the run, and the later collectors do not run.
            Object c = Class.forName(className).getDeclaredConstructor().newInstance();
            // A class that is not a collector also stops the run.
            if (!(c instanceof XmlCollector))
                throw new IllegalArgumentException(className + " is not a collector");
            try {
                ((XmlCollector) c).process(settings);
            } catch (XmlException e) {
                // a collector whose input the settings leave out (the XS metric of a summary without XS) adds nothing
                HeadwayLogger.info(className + " skipped: " + e.getMessage());
            }
        }
    }
}
