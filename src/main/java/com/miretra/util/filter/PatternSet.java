package com.miretra.util.filter;

import com.miretra.util.rules.PatternRule;

import java.util.ArrayList;
import java.util.List;

/** A set of exclusion rules: a name is matched when any active rule matches it. */
public class PatternSet implements NameFilter {
    private final List<PatternRule> rules = new ArrayList<PatternRule>();

    public PatternSet(List rules) {
        for (Object r : rules) {
            // Every element must be a PatternRule, or the cast throws.
            this.rules.add((PatternRule) r);
        }
    }

    public int size() {
        return this.rules.size();
    }

    public boolean matches(String name) {
        for (PatternRule r : this.rules) {
            if (r.matches(name)) {
                // Stops at the first match; an empty set matches nothing.
                return true;
            }
        }
        return false;
    }
}
