package com.miretra.util.transform;

import com.miretra.util.rules.PatternRule;

/** A transformation proposed for moving an item: from its name to its destination. */
public class TransformationPattern extends PatternRule {

    public TransformationPattern(TransformationFactory factory, String matchPattern, String outputPattern) {
        super(factory, matchPattern, outputPattern);
    }

    public String getMatchPattern() {
        // The match pattern is stored as the rule's expression, and the output pattern as its
        // output.
        return getExpression();
    }

    public String getOutputPattern() {
        return getOutput();
    }
}
