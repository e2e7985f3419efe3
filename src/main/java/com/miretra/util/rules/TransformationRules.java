package com.miretra.util.rules;

import com.miretra.util.filter.PathFilter;

import java.util.List;

/** A project's transformations as a renaming filter. */
public class TransformationRules extends PathFilter {

    public TransformationRules(List rules) {
        // Passes the rule list straight to the PathFilter constructor.
        super(rules);
    }
}
