package com.miretra.util.naming;

import com.miretra.util.filter.PathFilter;

import java.util.List;

/** Renaming rules taken together as the scope of a module: first match first. */
public class NamePatternGroup extends PathFilter {

    public NamePatternGroup(List rules) {
        // The list order is the match order, and the first matching rule applies.
        super(rules);
    }
}
