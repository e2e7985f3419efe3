package com.miretra.util.source;

/** A source that might be the one the user wants to see. */
public interface SourceCandidate {

    /**
     * SourceFile returns itself as its own location.
     */
    SourceLocation getLocation();
}
