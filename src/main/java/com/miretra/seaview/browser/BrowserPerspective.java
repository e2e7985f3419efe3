package com.miretra.seaview.browser;

import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.perspective.PerspectiveHost;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.ReflectiveFactory;
import com.miretra.widgets.view.View;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import org.jdom.Element;

/**
 * A perspective of the main window that browses the model with one Browser: its views are built
 * from the "view" elements of its configuration and shown as tabs.
 */
public class BrowserPerspective implements PerspectiveItem {

    private final Element config;

    private final Browser browser;

    /**
     * The tabs sit at the bottom of the perspective.
     */
    private final JTabbedPane component = new JTabbedPane(JTabbedPane.BOTTOM);

    public BrowserPerspective(Element config, PerspectiveHost host, ReflectiveFactory factory, Browser browser)
            throws ConfigException {
        this.config = config;
        this.browser = browser;
        // Each "view" child becomes one tab, in document order; a ConfigException from the factory
        // fails the whole perspective.
        for (Iterator it = config.getChildren("view").iterator(); it.hasNext();) {
            View view = factory.createView((Element) it.next());
            component.addTab(view.getName(), view.getComponent());
        }
    }

    public String getName() {
        // The name attribute wins; without it the id is shown, and the result is null when both
        // are absent.
        String name = config.getAttributeValue("name");
        return name != null ? name : config.getAttributeValue("id");
    }

    /** The browser that drives this perspective. */
    public Browser getController() {
        return browser;
    }

    /** The perspective's views, one tab each. */
    public Component getComponent() {
        return component;
    }
}
