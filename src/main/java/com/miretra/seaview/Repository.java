package com.miretra.seaview;

import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.seaview.metrics.config.ConfigItem;
import com.miretra.seaview.metrics.config.XSConfigStore;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A store of depots (one per published project), each holding dated snapshots. The layout is
 * described by an index file at the repository root that lists every depot and snapshot.
 */
public abstract class Repository {

    /** Name of the index file at the root of every repository. */
    public static final String INDEX_FILENAME = "repository.xml";

    protected final LanguagePack languagePack;
    /**
     * Holds Depot objects in index order; readIndex replaces the contents.
     */
    protected final List depots = new ArrayList();
    protected String name;
    /**
     * Kept as read, so that writeIndex can copy it back unchanged.
     */
    protected Element xsConfig;

    protected Repository(LanguagePack languagePack) {
        this.languagePack = languagePack;
    }

    /** Root of the repository; always ends with '/' so relative paths resolve beneath it. */
    public abstract URL getLocation();

    public final LanguagePack getLanguagePack() {
        return languagePack;
    }

    public String getName() {
        // Without a name attribute, the location URL serves as the name.
        return name != null ? name : getLocation().toString();
    }

    /** Resolves a path relative to the repository root. */
    public URL resolve(String path) throws java.net.MalformedURLException {
        // A path beginning with '/' resolves against the host root rather than the repository
        // root.
        return new URL(getLocation(), path);
    }

    /** Re-reads the index from the repository root. */
    protected void readIndex() throws Exception {
        InputStream in = resolve(INDEX_FILENAME).openStream();
        try {
            SAXBuilder builder = new SAXBuilder();
            // External DTDs and entities are not loaded, so parsing reads nothing beyond the index
            // stream.
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            readIndex(builder.build(in).getRootElement());
        } finally {
            // Closed even when parsing fails.
            in.close();
        }
    }

    protected void readIndex(Element root) throws ParseException {
        // Depots from the previous read are dropped first. If a later attribute fails to parse,
        // only the depots completed before it remain.
        depots.clear();
        name = root.getAttributeValue("name");
        xsConfig = root.getChild("xs-configuration");
        for (Iterator i = root.getChildren("depot").iterator(); i.hasNext();) {
            Element de = (Element) i.next();
            Depot depot = new Depot(this, de.getAttributeValue("name"), de.getAttributeValue("dir"));
            for (Iterator j = de.getChildren("snapshot").iterator(); j.hasNext();) {
                Element se = (Element) j.next();
                Snapshot s = new Snapshot(depot, se.getAttributeValue("label"),
                        new Date(Long.parseLong(se.getAttributeValue("date"))), se.getAttributeValue("dir"));
                // When the attribute is absent, size defaults to 0 and detail to true. detail is
                // true only for "true" in any case, so "yes" reads as false.
                s.setSize(Integer.parseInt(se.getAttributeValue("size", "0")));
                s.setDetail(Boolean.valueOf(se.getAttributeValue("detail", "true")).booleanValue());
                // Snapshots keep their document order.
                depot.add(s);
            }
            depots.add(depot);
        }
    }

    /** Builds the index document from the depots held. */
    protected Document writeIndex() {
        Element root = new Element("repository");
        if (name != null)
            root.setAttribute("name", name);
        if (xsConfig != null)
            root.addContent((Element) xsConfig.clone());
        for (Iterator i = depots.iterator(); i.hasNext();) {
            Depot d = (Depot) i.next();
            Element de = new Element("depot");
            de.setAttribute("name", d.getName());
            de.setAttribute("dir", d.getDirName());
            for (int k = 0; k < d.getNumSnapshots(); k++) {
                Snapshot s = d.getSnapshotAt(k);
                Element se = new Element("snapshot");
                se.setAttribute("label", s.getLabel());
                // Written in epoch milliseconds, the form readIndex parses.
                se.setAttribute("date", String.valueOf(s.getDate().getTime()));
                se.setAttribute("dir", s.getDirName());
                se.setAttribute("size", String.valueOf(s.getSize()));
                se.setAttribute("detail", String.valueOf(s.hasDetail()));
                de.addContent(se);
            }
            root.addContent(de);
        }
        return new Document(root);
    }

    /**
     * getNumDepots and getDepotCount return the same count.
     */
    public int getNumDepots() {
        return depots.size();
    }

    public int getDepotCount() {
        return depots.size();
    }

    public Depot getDepotAt(int i) {
        return (Depot) depots.get(i);
    }

    public Depot getDepot(int i) {
        return getDepotAt(i);
    }

    /** The first depot, or null for an empty repository. */
    public Depot getDepot() {
        return depots.isEmpty() ? null : getDepotAt(0);
    }

    public int indexOf(Depot depot) {
        return depots.indexOf(depot);
    }

    /** The depot of that name (exact match), or null. */
    public Depot findDepot(String depotName) {
        for (int i = 0; i < depots.size(); i++) {
            // A null depotName never matches.
            if (getDepotAt(i).getName().equals(depotName))
                return getDepotAt(i);
        }
        return null;
    }

    /**
     * findDepotByName, findProject and getDepot(String) are all findDepot under other names.
     */
    public Depot findDepotByName(String depotName) {
        return findDepot(depotName);
    }

    public Depot findProject(String depotName) {
        return findDepot(depotName);
    }

    public Depot getDepot(String depotName) {
        return findDepot(depotName);
    }

    /**
     * The XS configuration the repository was created with, read against the metric bounds of the
     * given store, or the store's first configuration if the repository has none.
     */
    public ThresholdMetricValue getXsConfiguration(XSConfigStore store) throws Exception {
        // This branch needs the store to hold at least one configuration.
        if (xsConfig == null)
            return store.getConfiguration(0).toXsModel();
        ConfigItem item = new ConfigItem(store);
        item.loadFrom(xsConfig);
        return item.toXsModel();
    }

    @Override
    public String toString() {
        return getName();
    }
}
