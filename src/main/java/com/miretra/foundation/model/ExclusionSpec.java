package com.miretra.foundation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The items excluded from a model, given as name patterns.
 */
public class ExclusionSpec {

    private final List patterns;

    public ExclusionSpec(Collection patterns) {
        // Copied, then wrapped: the caller's collection can change afterwards without effect, and
        // getPatterns is read-only.
        this.patterns = Collections.unmodifiableList(new ArrayList(patterns));
    }

    public List getPatterns() {
        return patterns;
    }
}
