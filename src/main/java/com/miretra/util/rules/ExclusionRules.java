package com.miretra.util.rules;

import com.miretra.util.filter.NameFilter;

import java.util.ArrayList;
import java.util.List;

/** A project's exclusions: the rules, in order, and whether any active one matches a name. */
public class ExclusionRules extends ArrayList<PatternRule> implements NameFilter {

    public ExclusionRules(List rules) {
        for (Object r : rules) {
            // Each item must be a PatternRule; anything else throws ClassCastException.
            add((PatternRule) r);
        }
    }

    public boolean matches(String name) {
        for (PatternRule r : this) {
            // Inactive rules never match, so switching one off lets its names through.
            if (r.matches(name)) {
                return true;
            }
        }
        return false;
    }
}
