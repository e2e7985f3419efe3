package com.miretra.util.xml;

import org.jdom.Element;

/** A served page: its definition's collectors fill the settings it is given. */
public class XmlPage extends XmlBuilder {

    public XmlPage(Element definition) {
        super(definition);
    }

    public void setSettings(XmlBase settings) throws Exception {
        // The definition's collectors run again on every call.
        attach(settings);
    }
}
