package com.miretra.util.transform;

import com.miretra.util.rules.PatternRule;
import com.miretra.util.rules.RuleFactory;

/** A restructuring action as a name transform, from one pattern to another. */
public class Transform extends PatternRule {

    public Transform(RuleFactory factory, String from, String to) {
        // The from and to patterns are passed straight to PatternRule.
        super(factory, from, to);
    }
}
