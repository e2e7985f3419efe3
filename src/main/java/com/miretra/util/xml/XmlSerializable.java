package com.miretra.util.xml;

import com.miretra.util.props.PropertyMap;

/** Receives the elements of an XML document from XmlParser, with each element's attributes. */
public interface XmlSerializable {

    /**
     * The element's attributes arrive with its start. The end carries only the name.
     */
    void startElement(String name, PropertyMap attributes) throws Exception;

    void endElement(String name) throws Exception;
}
