package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.navigatable.NavigatableItem;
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
     * One item per offender at location: its name, type and model path, with its XS value as data.
     *
     * @param root the model the offenders are shown for (the plug-in hands an empty one)
     */
    public List collect(URL location, LanguagePack languagePack, HiNode root) throws Exception {
        InputStream in = new InflaterInputStream(location.openStream());
        List result = new ArrayList();
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            for (Iterator i = builder.build(in).getRootElement().getChildren("node").iterator(); i.hasNext();) {
                Element e = (Element) i.next();
                result.add(new NavigatableItem(e.getAttributeValue("xs-name"), e.getAttributeValue("xs-type"),
                    e.getAttributeValue("path"), Double.valueOf(e.getAttributeValue("xs"))));
            }
        } finally {
            in.close();
        }
        return result;
    }
}
