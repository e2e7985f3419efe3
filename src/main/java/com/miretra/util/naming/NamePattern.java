package com.miretra.util.naming;

import com.miretra.util.filter.PatternSet;
import com.miretra.util.rules.PatternRule;
import com.miretra.util.rules.RuleFactory;

import java.util.Collections;

/** A single name pattern with '.'-separated parts and '*' and '?' wildcards, as a pattern set. */
public class NamePattern extends PatternSet {
    static final RuleFactory DOTTED = new RuleFactory() {
        public char getSeparator() {
            return '.';
        }
    };

    private final String expression;

    public NamePattern(String expression) {
        // The set holds exactly one rule; the expression is kept only for toString.
        super(Collections.singletonList(new PatternRule(DOTTED, expression)));
        this.expression = expression;
    }

    public String toString() {
        return this.expression;
    }
}
