/*
 * Drives a SAX parse whose element callbacks reach an XmlSerializable. A target that already is an
 * XmlHandler is given to the parser as is. Any other target gets an anonymous handler that
 * forwards each start with its attributes, and each end, by element name.
 */
package com.miretra.util.xml;

import com.miretra.util.XmlHandler;
import com.miretra.util.props.PropertyMap;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/** Parses an XML document and hands its elements to an XmlSerializable. */
public final class XmlParser {

    private XmlParser() {
    }

    public static void parse(InputSource source, final XmlSerializable target) throws Exception {
        XmlHandler handler;
        if (target instanceof XmlHandler) {
            handler = (XmlHandler) target;
        } else {
            handler = new XmlHandler() {
                public void startElement(String name, PropertyMap attributes) throws Exception {
                    target.startElement(name, attributes);
                }

                public void endElement(String name) throws Exception {
                    target.endElement(name);
                }
            };
        }
        SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
    }

    public static void parse(String path, XmlSerializable target) throws Exception {
        // A file URI as the system id lets relative references in the document resolve against the
        // file's folder.
        parse(new InputSource(new File(path).toURI().toString()), target);
    }
}
