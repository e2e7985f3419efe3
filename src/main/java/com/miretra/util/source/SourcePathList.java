package com.miretra.util.source;

import java.util.Iterator;

import org.jdom.Element;

/** A project's source folders, kept as "sourcepath" children of a settings element. */
public class SourcePathList extends SourceLocator {

    public void add(String path) {
        addPath(path);
    }

    public void copyFrom(SourcePathList other) {
        // Cleared and refilled in place, so other's order is kept exactly.
        getPaths().clear();
        getPaths().addAll(other.getPaths());
    }

    /** Replaces the paths with the "path" attributes of the element's "sourcepath" children. */
    public void readFrom(Element element) {
        getPaths().clear();
        for (Iterator it = element.getChildren("sourcepath").iterator(); it.hasNext();) {
            // A child without a "path" attribute gives null, which add drops.
            add(((Element) it.next()).getAttributeValue("path"));
        }
    }

    public void writeTo(Element element) {
        // This appends after whatever the element already holds. Writing twice to the same element
        // repeats every path.
        for (String p : getPaths()) {
            Element child = new Element("sourcepath");
            child.setAttribute("path", p);
            element.addContent(child);
        }
    }
}
