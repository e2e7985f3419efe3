package com.miretra.util.source;

import java.util.ArrayList;
import java.util.List;

/** The folders source files are looked for in, in the order they were added. */
public class SourceLocator {
    private final List<String> paths = new ArrayList<String>();

    public void addPath(String path) {
        // Nulls and repeats are dropped, so each path keeps the position of its first add.
        if (path != null && !this.paths.contains(path)) {
            this.paths.add(path);
        }
    }

    public List<String> getPaths() {
        // This returns the live list, not a copy. Subclasses clear and refill it through here.
        return this.paths;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SourceLocator && this.paths.equals(((SourceLocator) other).paths);
    }

    @Override
    public int hashCode() {
        return this.paths.hashCode();
    }
}
