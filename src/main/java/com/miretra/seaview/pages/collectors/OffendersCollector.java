package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.LanguagePack;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/** Finds the nodes of a current model that were offenders in a published offenders file. */
public class OffendersCollector {

    /** The nodes under root whose path is listed in the offenders file at location. */
    public List collect(URL location, LanguagePack languagePack, HiNode root) throws Exception {
        Map published = new OffendersReader().read(new InflaterInputStream(location.openStream()), null, null);
        List result = new ArrayList();
        for (Iterator i = published.keySet().iterator(); i.hasNext();) {
            HiNode node = root.getTree().findByPath((String) i.next(), root.getTree().metadata.getPathSeparator());
            if (node != null)
                result.add(node);
        }
        return result;
    }
}
