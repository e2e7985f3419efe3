package com.miretra.seaview.browser.graphlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.PatternFactory;

import java.util.List;

/**
 * The pattern groups (orphans, tangles) found among the items of one level of a scope.
 */
public class SliceInfo extends PatternFactory {

    /** All groups of the level; empty when the level has no structure to show. */
    public final List entries;

    public SliceInfo(Graph levelGraph, HiNode scope) {
        super(levelGraph, scope, false, true, false);
        // Refers to the inherited groups list as it stands at construction; it is not copied.
        this.entries = groups;
    }
}
