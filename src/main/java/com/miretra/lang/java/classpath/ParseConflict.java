/*
 * Records a class path entry whose class file declares a different class than its place implies,
 * and renders it as a message for the user.
 */
package com.miretra.lang.java.classpath;

import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.AbstractClassPathEntry;

/**
 * A class file found under one class name that declares another.
 */
public class ParseConflict {

    private final AbstractClassPathEntry entry;
    private final ArtifactRef expected;
    private final ArtifactRef found;

    public ParseConflict(AbstractClassPathEntry entry, ArtifactRef expected, ArtifactRef found) {
        this.entry = entry;
        this.expected = expected;
        this.found = found;
    }

    @Override
    public String toString() {
        // Names both classes by display name and points at the class path root, since the root is
        // what file paths are turned into expected class names against.
        return "Class file " + entry + " was expected to hold " + expected.getDisplayName()
            + " but declares " + found.getDisplayName()
            + ". Is the class path root set to the right folder?";
    }
}
