package com.miretra.util.xml;

import org.jdom.output.XMLOutputter;

/** The outputter exports are written with: indented, UTF-8. */
public final class XmlOutput {
    /**
     * This is the same instance as XmlUtils.OUTPUTTER, so a change to its format affects both.
     */
    public static final XMLOutputter OUTPUTTER = XmlUtils.OUTPUTTER;

    private XmlOutput() {
    }
}
