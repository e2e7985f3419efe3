package com.miretra.util.exclusion;

import com.miretra.util.rules.PatternRule;
import com.miretra.util.rules.RuleFactory;

/** An item excluded by its qualified name; equal to the exclusion rule with the same expression. */
public class ExcludeId extends PatternRule {

    public ExcludeId(RuleFactory factory, String name) {
        super(factory, name);
    }

    public String getLabel() {
        // The label is the rule's expression as it stands.
        return getExpression();
    }
}
