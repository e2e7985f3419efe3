/*
 * A yes-or-no test on a name; PatternSet says yes when any of its rules matches.
 */
package com.miretra.util.filter;

/** Chooses names. */
public interface NameFilter {

    boolean matches(String name);
}
