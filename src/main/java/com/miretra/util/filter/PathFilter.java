package com.miretra.util.filter;

import com.miretra.util.naming.NameTransform;
import com.miretra.util.rules.PatternRule;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of renaming rules: a name takes the output of the first rule that matches it. */
public class PathFilter implements NameTransform {
    private final List<PatternRule> rules = new ArrayList<PatternRule>();

    public PathFilter(List rules) {
        for (Object r : rules) {
            // Every element must be a PatternRule; any other type throws ClassCastException here.
            this.rules.add((PatternRule) r);
        }
    }

    public int size() {
        return this.rules.size();
    }

    public PatternRule get(int index) {
        return this.rules.get(index);
    }

    /** The name given by the first matching rule, or the name unchanged. */
    public String mapName(String name, Object artifact) {
        for (PatternRule r : this.rules) {
            String mapped = r.apply(name, artifact);
            // A null result means the rule did not match; list order matters because the first
            // match wins.
            if (mapped != null) {
                return mapped;
            }
        }
        return name;
    }

    public Object transform(String name, Object element) {
        return mapName(name, element);
    }
}
