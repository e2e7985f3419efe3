package com.miretra.seaview.browser;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.frames.TabHost;

import org.jdom.Element;

/**
 * A perspective tab of the browser, whose view is the browser showing its model.
 */
public abstract class Perspective extends TabComponent {

    /**
     * The perspective is built from its configuration element, under its parent node, in the given
     * tab host.
     */
    public Perspective(Element element, ElementNode parent, TabHost host) {
        super(element, parent, host);
    }

    /** The browser that shows this perspective's model. */
    public abstract Browser getView();
}
