package com.miretra.util.source;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/** A project's source folders, kept as "sourcepath" children of a settings element. */
public class SourcePathList {
    private final List<String> paths = new ArrayList<String>();

    public void add(String path) {
        if (path != null && !this.paths.contains(path)) {
            this.paths.add(path);
        }
    }

    public List<String> getPaths() {
        return this.paths;
    }

    public void copyFrom(SourcePathList other) {
        this.paths.clear();
        this.paths.addAll(other.paths);
    }

    /** Replaces the paths with the "path" attributes of the element's "sourcepath" children. */
    public void readFrom(Element element) {
        this.paths.clear();
        for (Iterator it = element.getChildren("sourcepath").iterator(); it.hasNext();) {
            add(((Element) it.next()).getAttributeValue("path"));
        }
    }

    public void writeTo(Element element) {
        for (String p : this.paths) {
            Element child = new Element("sourcepath");
            child.setAttribute("path", p);
            element.addContent(child);
        }
    }
}
