package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.navigatable.MetricValue;
import com.miretra.foundation.navigatable.NavigatableMetricsItem;
import com.miretra.seaview.LanguagePack;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** Lists the offenders of a published offenders file as items to navigate to. */
public class OffendersCollector {

    /**
     * One item per offender at location: its name, type and model path, with its XS value as data and
     * its XS ("Value"), "Size" and each metric's value and threshold under the metric's name.
     *
     * @param root the model the offenders are shown for (the plug-in hands an empty one)
     */
    public List collect(URL location, LanguagePack languagePack, HiNode root) throws Exception {
        // The file is zlib-compressed XML. If openStream fails, there is nothing to close.
        InputStream in = new InflaterInputStream(location.openStream());
        List result = new ArrayList();
        try {
            SAXBuilder builder = new SAXBuilder();
            // External DTDs and entities are switched off, so parsing fetches no other files or
            // URLs.
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            for (Iterator i = builder.build(in).getRootElement().getChildren("node").iterator(); i.hasNext();) {
                Element e = (Element) i.next();
                // "xs" is required: if it is missing, Double.valueOf throws NullPointerException,
                // and a non-number throws NumberFormatException.
                Double xs = Double.valueOf(e.getAttributeValue("xs"));
                NavigatableMetricsItem item = new NavigatableMetricsItem(e.getAttributeValue("xs-name"),
                    e.getAttributeValue("xs-type"), e.getAttributeValue("path"), xs);
                // intValue truncates toward zero, e.g. xs 12.7 gives Value 12 and -3.9 gives -3.
                item.put("Value", Integer.valueOf(xs.intValue()));
                // "size" must be an integer attribute; if it is absent or not a number, the whole
                // read fails.
                item.put("Size", Integer.valueOf(e.getAttributeValue("size")));
                for (Iterator m = e.getChildren("metric").iterator(); m.hasNext();) {
                    Element metric = (Element) m.next();
                    item.put(metric.getAttributeValue("name"), new MetricValue(Double.parseDouble(metric.getAttributeValue("value")),
                        Double.parseDouble(metric.getAttributeValue("threshold"))));
                }
                result.add(item);
            }
        } finally {
            // The stream is closed even when a node fails to parse.
            in.close();
        }
        return result;
    }
}
