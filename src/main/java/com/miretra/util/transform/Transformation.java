package com.miretra.util.transform;

import com.miretra.util.rules.Rule;
import com.miretra.util.rules.RuleFactory;

/**
 * A project transformation: renames the names its input pattern matches. The one rule type of a
 * project's transformations, whether read from its file or made by its pages.
 */
public class Transformation extends Rule {

    public Transformation(RuleFactory factory, String input, String output) {
        super(factory, input, output);
    }

    /** A copy of the other transformation made with this factory. */
    public Transformation(TransformationsFactory factory, Transformation other) {
        // The copy takes the other's expression and output, but its patterns are made by this
        // factory.
        super(factory, other.getExpression(), other.getOutput());
        // The active flag is carried over, so an inactive transformation stays inactive in the
        // copy.
        setActive(other.isActive());
    }
}
