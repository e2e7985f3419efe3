package com.miretra.util.xml;

import com.miretra.util.props.Properties2;

/** Receives the elements of an XML document from XmlParser, with each element's attributes. */
public interface XmlSerializable {

    void startElement(String name, Properties2 attributes) throws Exception;

    void endElement(String name) throws Exception;
}
