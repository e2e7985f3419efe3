package com.miretra.seaview.pages.collectors;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** Reads an offenders file back into a map from node path to its published XS value. */
public class OffendersReader {

    /**
     * @param in the offenders component, already decompressed
     * @param hierarchy the hierarchy the offenders are compared with (not needed to read)
     * @param thresholds the thresholds in use (not needed to read)
     */
    public Map read(InputStream in, Object hierarchy, Object thresholds) throws Exception {
        // If two nodes share a key, the later one overwrites the earlier.
        Map result = new HashMap();
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Element root = builder.build(in).getRootElement();
            for (Iterator i = root.getChildren("node").iterator(); i.hasNext();) {
                Element e = (Element) i.next();
                // The path is preferred; xs-name is the key only for nodes that have no path.
                String key = e.getAttributeValue("path") != null ? e.getAttributeValue("path") : e.getAttributeValue("xs-name");
                String xs = e.getAttributeValue("xs");
                // Nodes with no key or no xs are skipped rather than failing the read.
                if (key != null && xs != null)
                    result.put(key, Double.valueOf(xs));
            }
        } finally {
            // The stream is closed here even though the caller opened it.
            in.close();
        }
        return result;
    }
}
