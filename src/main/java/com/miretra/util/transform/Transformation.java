package com.miretra.util.transform;

import com.miretra.util.rules.PatternRule;

/** A project transformation: renames the names its input pattern matches. */
public class Transformation extends PatternRule {

    public Transformation(TransformationsFactory factory, String input, String output) {
        super(factory, input, output);
    }

    /** A copy of the other transformation made with this factory. */
    public Transformation(TransformationsFactory factory, Transformation other) {
        super(factory, other.getExpression(), other.getOutput());
        setActive(other.isActive());
    }
}
