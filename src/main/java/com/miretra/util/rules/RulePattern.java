package com.miretra.util.rules;

/** The text of one side of a rule. */
public class RulePattern {
    private final String expression;

    /**
     * Holds the text as given; nothing is compiled.
     */
    public RulePattern(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return this.expression;
    }

    public String toString() {
        return this.expression;
    }
}
