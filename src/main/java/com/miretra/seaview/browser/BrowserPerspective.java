package com.miretra.seaview.browser;

import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.perspective.PerspectiveHost;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.ReflectiveFactory;
import com.miretra.widgets.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A perspective of the main window that browses the model with one Browser: its views are built
 * from the "view" elements of its configuration.
 */
public class BrowserPerspective implements PerspectiveItem {

    private final Element config;

    private final PerspectiveHost host;

    private final Browser browser;

    private final List views = new ArrayList();

    public BrowserPerspective(Element config, PerspectiveHost host, ReflectiveFactory factory, Browser browser)
            throws ConfigException {
        this.config = config;
        this.host = host;
        this.browser = browser;
        for (Iterator it = config.getChildren("view").iterator(); it.hasNext();) {
            views.add(factory.createView((Element) it.next()));
        }
    }

    public String getName() {
        String name = config.getAttributeValue("name");
        return name != null ? name : config.getAttributeValue("id");
    }

    public Browser getBrowser() {
        return browser;
    }

    /** The views of the perspective, in configuration order. */
    public List getViews() {
        return Collections.unmodifiableList(views);
    }

    /** Makes this the host's active perspective. */
    public void activate() {
        host.activate(this);
    }
}
