package com.miretra.util.match;

import com.miretra.util.rules.PatternRule;
import com.miretra.util.rules.RuleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Matches names against a list of patterns, given as rules or as text with '.'-separated parts. */
public class PatternMatcher {
    private static final RuleFactory DOTTED = new RuleFactory() {
        public char getSeparator() {
            return '.';
        }
    };

    private final List<Object> patterns = new ArrayList<Object>();

    public PatternMatcher(List patterns) {
        for (Object p : patterns) {
            if (p instanceof PatternRule) {
                this.patterns.add(p);
            } else if (p != null) {
                // Other entries are compiled from their text with '.' as separator; null entries
                // are skipped.
                this.patterns.add(DOTTED.compile(p.toString()));
            }
        }
    }

    /** True when any pattern matches the whole name. */
    public boolean matches(String name) {
        // The first hit wins; an empty list matches nothing.
        for (Object p : this.patterns) {
            // Entries that are not rules are used as regex Patterns; matches() needs the whole
            // name.
            boolean hit = p instanceof PatternRule ? ((PatternRule) p).matches(name) : ((Pattern) p).matcher(name).matches();
            if (hit) {
                return true;
            }
        }
        return false;
    }
}
