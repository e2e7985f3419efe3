package com.miretra.seaview.pages.engine;

import com.miretra.foundation.structure.ScopeRegistry;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.render.PageView;
import com.miretra.seaview.pages.render.TemplateView;
import com.miretra.util.path.PathLocator;
import com.miretra.util.xml.XmlBuilder;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Builds pages from the definitions in a pages directory: "name.xml" lists what the page collects
 * and "name.xsl" renders it; the request's last token names the page.
 */
public class PageEngine {

    /**
     * The first view that accepts the extension wins. The "" entry renders requests with no
     * extension as HTML.
     */
    private static final PageView[] VIEWS = {
        new TemplateView("text/html", new String[] { "html", "htm", "" }),
        new TemplateView("text/xml", new String[] { "xml" }),
        new TemplateView("text/plain", new String[] { "txt", "csv" }) };

    protected final LanguagePack languagePack;
    private final File pagesDir;
    private XSConfigStore xsConfig;

    public PageEngine(LanguagePack languagePack, PathLocator pages) {
        this.languagePack = languagePack;
        this.pagesDir = pages.getDirectory();
    }

    /**
     * For subclasses that already have the directory, without going through a PathLocator.
     */
    protected PageEngine(File pagesDir, LanguagePack languagePack) {
        this.languagePack = languagePack;
        this.pagesDir = pagesDir;
    }

    public LanguagePack getLanguagePack() {
        return languagePack;
    }

    /** The definition of the page the request names; throws when there is none. */
    protected Element getDefinition(PageRequest request) throws Exception {
        // The last token becomes a file name in pagesDir, e.g. "summary" reads summary.xml.
        File f = new File(pagesDir, request.getLastToken() + ".xml");
        if (!f.isFile())
            throw new IOException("No page called '" + request.getLastToken() + "'");
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The root is detached so it can be added to another document; JDOM refuses elements that
        // still have a parent.
        return (Element) builder.build(f).getRootElement().detach();
    }

    /** The XSL template of that name, or null. */
    public File getTemplate(String name) {
        File f = new File(pagesDir, name + ".xsl");
        return f.isFile() ? f : null;
    }

    public XmlBuilder createBuilder(PageRequest request) throws Exception {
        return new XmlBuilder(getDefinition(request));
    }

    /** Fresh page settings holding the language pack, the request and the default XS measure (conf/xs.xml). */
    public XmlSettingsElement createSettings(PageRequest request) throws Exception {
        XmlSettingsElement settings = new XmlSettingsElement(new Element("settings"));
        settings.setLangPack(languagePack);
        settings.setRequest(request);
        // xs.xml is read from the class path once per engine and reused for every later page.
        if (xsConfig == null)
            xsConfig = new XSConfigStore(languagePack.getMetricFactory(), (ScopeRegistry) languagePack.getScopeFactory(),
                    new SAXBuilder().build(PageEngine.class.getResource("/conf/xs.xml")).getRootElement());
        // The first configuration serves as the default measure.
        settings.setMetric(new ThresholdMetric(xsConfig.getConfiguration(0).toXsModel(), 0.0));
        return settings;
    }

    /** The view for the request's extension, or null when none serves it. */
    public PageView getView(PageRequest request) {
        for (int i = 0; i < VIEWS.length; i++)
            if (VIEWS[i].accepts(request.getExtension()))
                return VIEWS[i];
        return null;
    }

    public PageView getRenderer(PageRequest request) {
        PageView view = getView(request);
        // Unlike getView, which returns null, a missing view is an error here.
        if (view == null)
            throw new IllegalArgumentException("No view for ." + request.getExtension() + " pages");
        return view;
    }
}
